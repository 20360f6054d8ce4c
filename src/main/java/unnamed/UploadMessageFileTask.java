/*
 * Uploads a message attachment as an HTTP multipart POST and records the outcome against its
 * message_id. The constructor reads the whole file from params' file_path into an AttachmentData.
 * run connects, optionally through a proxy, sends a "date" field and the file part "file1", then
 * parses the reply. On success the attachment status becomes 2 and the URLs are stored. A failure
 * sets 3 and sends an error event to the TransferProgressListener, and a socket timeout sets 0 and
 * sends a cancel event. The finally block releases resources and commits an
 * UploadMessageFileResultTask in every one of these cases.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import logic.util.CommonUtil;
import logic.util.Util;

public final class UploadMessageFileTask extends Task{
	public static final int SERIAL_NUM = -65618;

	/**
	 * Notified only on failure or timeout; success is reported only through the committed result.
	 */
	private TransferProgressListener uploadStore;
	private Bundle params = null;
	private boolean success = false;
	private Map formFields;

	private AttachmentData filePart;
	private File file;
	private DataOutputStream outputStream;
	private InputStream responseStream;
	private HttpURLConnection connection;
	private static final String BOUNDARY = "---------7d4a6d158c9";
	private static final String MULTIPART_TYPE = "multipart/form-data";
	private static final String OCTET_STREAM_TYPE	= "application/octet-stream";
	private KernelService	kernelService;

	public UploadMessageFileTask(final KernelService	kernelService, final TransferProgressListener uploadStore, final Bundle params) {
		super(0);
		this.kernelService	= kernelService;
		this.uploadStore = uploadStore;
		this.params = params;
		this.success = false;
		this.formFields = new HashMap();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		formFields.put("date", sdf.format(new Date()));

		this.file = new File(params.getString("file_path"));
		// The file is read into filePart here, at construction, and written in one call in run, so
		// its bytes stay in memory until the finally block drops filePart; a missing file_path
		// makes new File throw NullPointerException.
		this.filePart = new AttachmentData("file1", file.getName(), Util.getFileForByte(file));
	}

	@Override
	public final void dispose() {
		super.dispose();
	}

	@Override
	public final int getSerialNum() {
		return SERIAL_NUM;
	}

	@Override
	public final void initTask() {
		this.isBloker = true;
		super.initTask();
	}

	@Override
	public final void run() throws IOException {
		try {
			String url = params.getString("file_righturl");
			AppLog.logDebugTagged("HTTP", "-------上传地址--" + url + "-----");

			final String host	= NetworkUtil2.getProxyHost();
			// An explicit HTTP proxy is used only when a proxy host exists and
			// isNeedSetProxyForNetRequest is true; with no proxy host and file_url differing from
			// file_righturl, the JVM-wide proxy system properties are removed for the whole
			// process.
			if	(host != null && host.length() > 0) {
				if	(CommonUtil.isNeedSetProxyForNetRequest()) {
					connection = (HttpURLConnection) new URL(url).openConnection(new Proxy(Proxy.Type.HTTP,
							new InetSocketAddress(host,	NetworkUtil2.getProxyPort())));
				} else {
					connection = (HttpURLConnection) new URL(url).openConnection();
				}
			} else {
				connection = (HttpURLConnection) new URL(url).openConnection();
				if	(!	Util.NullToString(params.getString("file_url")).equals(params.getString("file_righturl")))
				{
					AppLog.logDebugTagged("HTTP", "-------上传--remove QAS-----" );
					// 确保设置为false
					System.getProperties().remove("proxySet");
		            System.getProperties().remove("http.proxyHost");
		            System.getProperties().remove("http.proxyPort");
				}
			}

			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.setDoOutput(true);
			connection.setUseCaches(false);
			connection.setRequestProperty("Connection", "Keep-Alive");
			connection.setRequestProperty("Charset", "UTF-8");
			connection.setRequestProperty("Content-Type", MULTIPART_TYPE + "; boundary=" + BOUNDARY);

			StringBuilder builder = new StringBuilder();
			Iterator iterator = formFields.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				builder.append("--");
				builder.append(BOUNDARY);
				builder.append("\r\n");
				builder.append("Content-Disposition: form-data; name=\""+ (String) entry.getKey() + "\"\r\n\r\n");
				builder.append((String) entry.getValue());
				builder.append("\r\n");
			}

			outputStream = new DataOutputStream(connection.getOutputStream());
			outputStream.write(builder.toString().getBytes());

			AppLog.logDebugTagged("HTTP", "-------开始发送数据------" );
			String boundary	= "--"	+	BOUNDARY;
			String header = "Content-Disposition: form-data;name=\"file1\";filename=\""
					+ file.getName() + "\"\r\n";
			boundary += "\r\n";
			String contentType	= "Content-Type: " + OCTET_STREAM_TYPE + "\r\n\r\n";
			outputStream.write((boundary+header+contentType).getBytes());

			// The whole in-memory file is written in one call, with no progress callbacks.
			outputStream.write(filePart.content, 0, filePart.content.length);

			byte newLineWindows[] = "\r\n".getBytes();
			boundary = "--"+ BOUNDARY + "--\r\n";
			byte endBoundary[] = boundary.getBytes();
			// The final delimiter must follow a CRLF, and the trailing "--" marks it as the last
			// part.
			outputStream.write(newLineWindows);
			outputStream.write(endBoundary);
			outputStream.flush();
			
			AppLog.logDebugTagged("HTTP", "-------数据已发送------" );
			int response = connection.getResponseCode();
			AppLog.logDebugTagged("HTTP", "-------服务器响应--" + response + "-----" );

			if (response == 200) {
				responseStream = connection.getInputStream();
				String result	= readStream(responseStream);

				int status = MessageAttachmentDao.getInstance(kernelService).getStatus(params.getInt("message_id"));
				if(result.startsWith("http://") && status != 2){
					String big_url	= null;

					final String type = Util.NullToString(params.getString("type"));
					// For this share type the reply is split on commas: the longer of the first
					// two pieces becomes result and the other becomes big_url, so "a,bb" gives
					// result "bb" and big_url "a". A one-piece reply fills both, while other types
					// keep big_url null, so file_url is set to null below.
					if (type.equals(ShareType.Weibo_TYPE.getValue())){
						// the server returns two comma-separated urls; the shorter one goes first
						String[] resultArray = result.split(",");
						if(resultArray.length >= 2){
							if(resultArray[0].length() >resultArray[1].length()){
								result = resultArray[0];
								big_url = resultArray[1];
							}else{
								result = resultArray[1];
								big_url = resultArray[0];
							}
						}else{
							big_url = resultArray[0];
							result = resultArray[0];
						}
					}

					success	= true;
					// Status 2 is written before the URLs; then file_url in params gets big_url,
					// which the committed result carries.
					MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 2);
					MessageAttachmentDao.getInstance(kernelService).updateFileUrls(params.getInt("message_id"), big_url, result);
					params.putString("file_url", big_url);
				}else{
					// A 200 reply that fails the check above is treated like a non-200 reply:
					// status 3 and an error event.
					MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
					uploadStore.onTaskProgress(params, HttpTaskType.Upload, ITaskProgress.TaskProgressType.error);
				}
			}else {
				MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
				uploadStore.onTaskProgress(params, HttpTaskType.Upload, ITaskProgress.TaskProgressType.error);
			}

		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();
			// A timeout resets the status to 0 and reports a cancel rather than an error;
			// http_status still becomes 3 in finally.
			MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 0);
			uploadStore.onTaskProgress(params, HttpTaskType.Upload, ITaskProgress.TaskProgressType.cancel);

		} catch (Exception ex) {
			ex.printStackTrace();
			MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
			uploadStore.onTaskProgress(params, HttpTaskType.Upload, ITaskProgress.TaskProgressType.error);

		} finally {
			// free memory.
			if (formFields != null) {
				formFields.clear();
				formFields = null;
			}
			if(file != null){
				file = null;
			}
			if(filePart != null){
				filePart	= null;
			}
			if (responseStream != null) {
				responseStream.close();
				responseStream = null;
			}
			if (outputStream != null) {
				outputStream.close();
				outputStream = null;
			}
			if (connection != null) {
				connection.disconnect();
				connection = null;
			}

			// success is set only on the success path, so every failure, timeout or caught
			// exception commits http_status 3.
			if (success) {
				params.putInt("http_status", 2);
			} else {
				params.putInt("http_status", 3);
			}
			commitResult(new UploadMessageFileResultTask(this, params), ITaskRun.CommitAction.WAKE_UP);
		}
	}

	/**
	 * Concatenates reply lines without separators, so a two-line reply joins into one string; uses
	 * the platform default charset.
	 */
	private static String readStream(InputStream is) throws IOException {
		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is), 1000);
		for (String line = reader.readLine(); line != null; line = reader.readLine()) {
			builder.append(line);
		}
		return builder.toString();
	}
}
