package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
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

public final class UploadFileTask extends Task {
	public static final int SERIAL_NUM = -65606;

	private Bundle params = null;
	private boolean success = false;
	/**
	 * Form fields sent before the file part; only "date" is ever added.
	 */
	private Map formFields;

	private FileInputStream fileInput;
	private File file;
	private DataOutputStream outputStream;
	private InputStream responseStream;
	private HttpURLConnection connection;
	private static final String BOUNDARY = "---------7d4a6d158c9";
	private int bytesSent;

	private KernelService	kernelService;

	public UploadFileTask(final KernelService	kernelService, final Bundle params) {
		super(SERIAL_NUM);
		this.kernelService	= kernelService;

		this.params = params;
		this.success = false;
		this.formFields = new HashMap();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
		formFields.put("date", sdf.format(new Date()));

		// params must hold file_path; a null path makes new File throw NullPointerException here,
		// in the constructor.
		this.file = new File(params.getString("file_path"));
		this.bytesSent = 0;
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

			final String host	= NetworkUtil2.getProxyHost();
			// A proxy host plus isNeedSetProxyForNetRequest gives an explicit HTTP proxy at
			// NetworkUtil2's port, and a proxy host alone gives a default connection. No proxy
			// host gives a default connection and, when file_url (null read as empty) differs from
			// file_righturl, removes the JVM-wide proxy system properties for the whole process.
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
			connection
					.setRequestProperty("Content-Type",	"multipart/form-data; boundary=" + BOUNDARY);

			StringBuilder builder = new StringBuilder();
			Iterator iterator = formFields.entrySet().iterator();
			// Each field becomes "--" + BOUNDARY, CRLF, a Content-Disposition line, a blank line,
			// the value and CRLF; the Content-Type header names BOUNDARY without the leading
			// dashes.
			while (iterator.hasNext()) {
				Map.Entry entry = (Map.Entry) iterator.next();
				builder.append("--");
				builder.append(BOUNDARY);
				builder.append("\r\n");
				builder.append("Content-Disposition: form-data; name=\""
						+ (String) entry.getKey() + "\"\r\n\r\n");
				builder.append((String) entry.getValue());
				builder.append("\r\n");
			}

			outputStream = new DataOutputStream(connection.getOutputStream());
			outputStream.write(builder.toString().getBytes());

			String boundary	= "--"	+	BOUNDARY;
			String header = "Content-Disposition: form-data;name=\"file2\";filename=\""
					+ file.getName() + "\"\r\n";
			boundary += "\r\n";
			String contentType	= "Content-Type: application/octet-stream\r\n\r\n";
			// The file part is sent under field name "file2" with a generic octet-stream type.
			outputStream.write((boundary+header+contentType).getBytes());

			fileInput = new FileInputStream(file);
			int readed;
			byte[] byffer = new byte[1024];
			// The file is streamed in 1024-byte chunks, so memory use does not grow with file
			// size; Thread.yield lets other threads run between chunks.
			while ((readed = fileInput.read(byffer)) != -1) {
				outputStream.write(byffer, 0, readed);
				bytesSent += readed;
				Thread.yield();
			}

			byte newLineWindows[] = "\r\n".getBytes();
			boundary = "--"+ BOUNDARY + "--\r\n";
			byte endBoundary[] = boundary.getBytes();
			// Under multipart rules the final delimiter must follow a CRLF, and the trailing "--"
			// marks it as the last one.
			outputStream.write(newLineWindows);
			outputStream.write(endBoundary);
			outputStream.flush();

			if (connection.getResponseCode() == 200) {
				responseStream = connection.getInputStream();
				String result	= readStream(responseStream);

				int status		= MessageAttachmentDao.getInstance(kernelService).getStatus(params.getInt("message_id"));
				if(result.startsWith("http://") && status != 2){
					this.success	= true;
					params.putString("file_url", result);
				}
			}

		} catch (SocketTimeoutException ex) {
			ex.printStackTrace();

		} catch (Exception ex) {
			ex.printStackTrace();

		} finally {
			// free memory.
			if (formFields != null) {
				formFields.clear();
				formFields = null;
			}
			if(file != null){
				file = null;
			}
			if (fileInput != null) {
				fileInput.close();
				fileInput = null;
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

			if (success) {
				params.putInt("http_status", 2);
			} else {
				params.putInt("http_status", 3);
			}
			commitResult(new UploadFileResultTask(this, params), ITaskRun.CommitAction.WAKE_UP);
		}
	}

	/**
	 * Joins the reply lines with no separator, so "a\nb" becomes "ab", decoding with the platform
	 * default charset.
	 */
	private static String readStream(InputStream is) throws IOException {

		StringBuilder builder = new StringBuilder();
		BufferedReader reader = new BufferedReader(
				new InputStreamReader(is), 1000);
		for (String line = reader.readLine(); line != null; line = reader
				.readLine()) {
			builder.append(line);
		}
		return builder.toString();
	}
}
