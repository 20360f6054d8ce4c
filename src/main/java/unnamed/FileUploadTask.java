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
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import logic.util.CommonUtil;
import logic.util.Util;

public final class FileUploadTask extends Task {
    public static final int SERIAL_NUMBER = -65595;
    private static final String CONTENT_TYPE_MULTIPART = "multipart/form-data";
    private static final String CONTENT_TYPE_OCTET_STREAM = "application/octet-stream";
    /**
     * The same boundary must appear in the Content-Type header and before every part; the closing
     * delimiter adds a trailing --.
     */
    private static final String BOUNDARY = "---------" + "7d4a6d158c9";
    private TransferProgressListener progressListener;
    private Bundle params;
    private int retries;

    private AttachmentData filePart;
    private boolean uploaded = false;


    /**
     * Raw map from form field names to String values; each entry becomes its own part ahead of the
     * file part.
     */
    private Map formFields;

    private HttpURLConnection connection;

    private File targetFile;

    private InputStream inputStream;

    private DataOutputStream outputStream;
    private KernelService kernelService;


    public FileUploadTask(KernelService kernelService, TransferProgressListener progressListener, Bundle params) {
        super(0);
        this.kernelService = kernelService;
        this.progressListener = progressListener;
        this.params = params;
        this.uploaded = false;

        this.formFields = new HashMap();
        // hh is the 12-hour field, so 14 o'clock and 2 o'clock both format as 02.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddhhmmssSSS");
        formFields.put("date", sdf.format(new Date()));

        targetFile = new File(params.getString("file_path"));
        // The file content is read here, at construction, so run sends the bytes as they were at
        // that moment, whole from memory.
        filePart = new AttachmentData("file1", targetFile.getName(),
                Util.getFileForByte(targetFile));

        retries = 0;

    }

    /**
     * Joins the reply lines without their terminators, so a body of two lines a and b comes back
     * as ab; decoding uses the platform default charset.
     */
    private static String readStream(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        BufferedReader r = new BufferedReader(new InputStreamReader(in), 1000);
        for (String line = r.readLine(); line != null; line = r.readLine()) {
            b.append(line);
        }
        return b.toString();
    }

    @Override
    public final int getSerialNum() {
        return -65595;
    }

    @Override
    public final void initTask() {
        isBloker = true;
        super.initTask();
    }

    @Override
    public final void dispose() {
        super.dispose();
    }

    @Override
    public final void run() throws IOException {
        try {
            String file_url = params.getString("file_righturl");
            AppLog.logDebugTagged("HTTP", "-------上传地址--" + file_url + "-----");
            String proxyHost = NetworkUtil2.getProxyHost();
            // The proxy is used only when a proxy host is set and
            // CommonUtil.isNeedSetProxyForNetRequest agrees.
            if (null != proxyHost && proxyHost.length() > 0) {
                if (CommonUtil.isNeedSetProxyForNetRequest()) {
                    SocketAddress proxySocketAddress = new InetSocketAddress(
                            proxyHost, NetworkUtil2.getProxyPort());
                    Proxy proxy = new Proxy(Proxy.Type.HTTP, proxySocketAddress);
                    connection = (HttpURLConnection) new URL(file_url)
                            .openConnection(proxy);

                } else {
                    connection = (HttpURLConnection) new URL(file_url)
                            .openConnection();
                }
            } else {
                connection = (HttpURLConnection) new URL(file_url)
                        .openConnection();
                String file_url1 = Util.NullToString(params
                        .getString("file_url"));
                // With no proxy host and a file_url that differs from file_righturl, the
                // process-wide proxy system properties are removed, which affects later
                // connections as well.
                if (!file_url1.equals(params.getString("file_righturl"))) {
                    AppLog.logDebugTagged("HTTP", "-------上传--remove QAS-----");
                    System.getProperties().remove("proxySet");
                    System.getProperties().remove("http.proxyHost");
                    System.getProperties().remove("http.proxyPort");
                }

            }
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoInput(true);
            // Output must be enabled before getOutputStream; with no method set, a request
            // carrying a body is sent as POST.
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");
            connection.setRequestProperty("Content-Type",
                    CONTENT_TYPE_MULTIPART + "; boundary=" + BOUNDARY);


            StringBuilder sb = new StringBuilder();

            String name = null;
            Map.Entry param = null;
            Set entrys = formFields.entrySet();
            Iterator it = entrys.iterator();
            while (it.hasNext()) {
                param = (Map.Entry) it.next();
                name = (String) (param.getKey());

                // Each field is written as --boundary, CRLF, a Content-Disposition line naming the
                // field, a blank line, the value and CRLF.
                sb.append("--").append(BOUNDARY);
                sb.append("\r\n");
                sb.append("Content-Disposition: form-data; name=\"" + name + "\"\r\n\r\n");
                sb.append((String) (param.getValue()));
                sb.append("\r\n");

            }

            outputStream = new DataOutputStream(
                    connection.getOutputStream());
            // getBytes uses the platform default charset for these headers and values.
            outputStream.write(sb.toString().getBytes());
            AppLog.logDebugTagged("HTTP", "-------开始发送数据------");
            StringBuilder sb2 = new StringBuilder();
            sb2.append("--").append(BOUNDARY).append("\r\n");
            sb2.append("Content-Disposition: form-data;name=\"file1\";filename=\"" + targetFile
                    .getName() + "\"" + "\r\n").append(
                    "Content-Type: " + CONTENT_TYPE_OCTET_STREAM + "\r\n\r\n");

            outputStream.write(sb2.toString().getBytes());
            // The whole file goes out in one write, so no progress callbacks are made while
            // sending.
            outputStream.write(filePart.content,
                    0, filePart.content.length);
            outputStream.write("\r\n".getBytes());

            byte[] end_data = ("--" + BOUNDARY + "--" + "\r\n").getBytes();

            outputStream.write(end_data);




            outputStream.flush();
            AppLog.logDebugTagged("HTTP", "-------数据已发送------");
            // getResponseCode completes the request, and only a 200 reply is read further.
            int serverResponseCode = connection.getResponseCode();
            AppLog.logDebugTagged("HTTP", "-------服务器响应--" + serverResponseCode + "-----");
            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
            	inputStream = connection.getInputStream();
                String response = readStream(inputStream);
                
            	// The stored status is read before deciding, so an attachment already at 2, the
            	// value written on success, goes to the failure branch.
            	int status=MessageAttachmentDao.getInstance(kernelService).getStatus(params.getInt("message_id"));
            	
            	if (response.startsWith("http://")&&status!=2) {
                    String url = null;
                    // Weibo uploads answer with two comma-separated URLs; the shorter one goes to "file_url"
                    if (Util.NullToString(params.getString("type")).equals
                            (ShareType.Weibo_TYPE.getValue())) {
                        String[] s = response.split(",");
                        if (s.length >= 2) {
                            if (s[0].length() <= s[1].length()) {
                                url = s[0];
                                response = s[1];
                            } else {
                                url = s[1];
                                response = s[0];
                            }
                        }
                    }
                    // For other share types url stays null, so null is stored as the short URL and
                    // put into file_url while the full reply is kept; this path makes no
                    // onTaskProgress call.
                    this.uploaded = true;
                    MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 2);
                    MessageAttachmentDao.getInstance(kernelService).updateFileUrls(params.getInt("message_id"), url, response);
                    params.putString("file_url", url);
                } else {
                    // Failure sets status 3 and reports an error; a timeout instead resets the
                    // status to 0 and reports a cancel.
                    MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
                    progressListener.onTaskProgress(params, HttpTaskType.Upload,
                            ITaskProgress.TaskProgressType.error);
                }
            } else {
                MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
                progressListener.onTaskProgress(params, HttpTaskType.Upload,
                        ITaskProgress.TaskProgressType.error);
            }
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // This handler sits before the general one because SocketTimeoutException is itself an
            // Exception.
            MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 0);
            progressListener.onTaskProgress(params, HttpTaskType.Upload,
                    ITaskProgress.TaskProgressType.cancel);
        } catch (Exception e) {
            e.printStackTrace();
            MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 3);
            progressListener.onTaskProgress(params, HttpTaskType.Upload,
                    ITaskProgress.TaskProgressType.error);
        } finally {
            // The form fields and file bytes are released here, so a task instance can run only
            // once.
            if (null != formFields) {
                formFields.clear();
                formFields = null;
            }
            if (targetFile != null) {
                targetFile = null;
            }
            if (filePart != null) {
                filePart = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (outputStream != null) {
                outputStream.close();
                outputStream = null;
            }
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }
            // http_status is 2 only when the reply was accepted; timeouts and failures both give
            // 3.
            if (uploaded) {
                params.putInt("http_status",
                        2);
            } else {
                params.putInt("http_status",
                        3);
            }
            // The result is committed on every path, after the attachment status has been written.
            FileUploadResult result = new FileUploadResult(this, params);
            commitResult(result, ITaskRun.CommitAction.WAKE_UP);
        }
    }
}
