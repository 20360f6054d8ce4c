/*
 * Downloads a message attachment over HTTP to a local path and records progress in the message
 * attachment store, keyed by the bundle's message_id. run connects to file_righturl, directly or
 * through an HTTP proxy, and streams the body in 1 KB chunks to file_path while reporting progress
 * to the listener. On completion it stores the path, size and media length for the message. On
 * every path the finally block closes the streams, writes http_status into the bundle and commits
 * a MessageFileDownloadResult with that bundle.
 */
package unnamed;

import android.os.Bundle;

import base.tina.core.task.Task;
import base.tina.core.task.infc.ITaskProgress;
import base.tina.core.task.infc.ITaskRun;

import com.quavivex.android.ecp.KernelService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.net.URL;

import logic.util.CommonUtil;
import logic.util.Util;

public final class MessageFileDownloadTask extends Task {
    public static final int SERIAL_NUMBER = -65594;
    private TransferProgressListener progressListener;
    private Bundle params;
    /**
     * Bytes written so far; totalLength is the Content-Length, which is -1 when the server omits
     * it, and both feed percent progress.
     */
    private int downloadedBytes;
    private int totalLength;
    /**
     * True only after end of stream; it decides between keeping and deleting the file and sets the
     * http_status written in finally.
     */
    private boolean completed = false;
    private HttpURLConnection connection;
    private File targetFile;

    private InputStream inputStream;

    private FileOutputStream fileOutput;

    private KernelService kernelService;


    public MessageFileDownloadTask(KernelService kernelService, TransferProgressListener progressListener, Bundle params) {
        super(0);
        this.kernelService = kernelService;
        this.progressListener = progressListener;
        this.params = params;
        this.downloadedBytes = 0;
        this.completed = false;
    }

    @Override
    public final int getSerialNum() {
        return -65594;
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
            String proxyHost = NetworkUtil2.getProxyHost();
            // A set proxy host is used only when CommonUtil.isNeedSetProxyForNetRequest also
            // agrees.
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
                // With no proxy host and a file_url that differs from file_righturl, the proxy
                // system properties are removed; they are process-wide, so later connections lose
                // them too.
                if (!file_url1.equals(params.getString("file_righturl"))) {
                    System.getProperties().remove("proxySet");
                    System.getProperties().remove("http.proxyHost");
                    System.getProperties().remove("http.proxyPort");
                }

            }

            connection.setRequestMethod("GET");
            // Connecting waits up to 20 s and each read up to 30 s; a timeout lands in the
            // SocketTimeoutException handler as a cancel.
            connection.setConnectTimeout(20 * 1000);
            connection.setReadTimeout(30 * 1000);
            connection.setDoInput(true);
            connection.setDoOutput(false);
            connection.setUseCaches(false);
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Charset", "UTF-8");

            int serverResponseCode = connection.getResponseCode();
            if (serverResponseCode == HttpURLConnection.HTTP_OK) {
                totalLength = connection.getContentLength();
                // Attachment status moves to 4 here, then to 5 on completion, 0 on cancel or
                // timeout, and 6 on a non-200 reply or any other failure.
                MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 4);
                progressListener.onTaskProgressDelta(params, HttpTaskType.Download,
                        ITaskProgress.TaskProgressType.horizontal, totalLength);
                targetFile = new File(params.getString("file_path"));
                // Any earlier file at the path is replaced by an empty one, so no bytes from a
                // previous attempt remain.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                targetFile.createNewFile();

                fileOutput = new FileOutputStream(targetFile);
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    // Checked before every read: a missing SD card or network ends the loop with
                    // completed still false, which leads to the file being deleted.
                    if (!CommonUtil.isSDcardExist()
                            || !NetworkUtil2.isNetworkAvailable(kernelService)) {
                        break;
                    }

                    final int read = inputStream.read(buffer);
                    if (read == -1) {
                        completed = true;
                        break;
                    }
                    // A file deleted from disk during the transfer also stops the loop and counts
                    // as a cancel.
                    if (!targetFile.exists()) {
                        break;
                    }
                    fileOutput.write(buffer, 0, read);
                    downloadedBytes += read;

                    // Called once per chunk: a 2500-byte body read in full 1024-byte chunks
                    // reports 1024/2500, 2048/2500 and then 2500/2500.
                    progressListener.onTaskProgressRange(params,
                            HttpTaskType.Download, ITaskProgress.TaskProgressType.percent,
                            downloadedBytes, totalLength);

                    Thread.yield();
                }
                long maidaLen = 0;
                if (completed) {
                    // Media length is measured only for a memiType that MediaTypeUtil.isMediaType
                    // accepts; otherwise 0 is stored.
                    if (MediaTypeUtil
                            .isMediaType(Util.NullToString(params
                                    .getString("memiType")))) {
                        int duration = Util.getMediaLen(kernelService, targetFile);
                        maidaLen = duration;
                    }
                    MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 5);
                    // The path, file length and media length are stored for the message after the
                    // status update.
                    MessageAttachmentDao.getInstance(kernelService).updateFileInfo(params.getInt("message_id"), targetFile.getPath(), targetFile.length(), (int) maidaLen);
                    progressListener.onTaskProgress(params,
                            HttpTaskType.Download,
                            ITaskProgress.TaskProgressType.complete);
                } else {
                    // Deleting the incomplete file leaves nothing at file_path after a cancel.
                    targetFile.delete();
                    MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 0);
                    progressListener.onTaskProgress(params,
                            HttpTaskType.Download,
                            ITaskProgress.TaskProgressType.cancel);
                }
            } else {
                MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 6);
                progressListener.onTaskProgress(params, HttpTaskType.Download,
                        ITaskProgress.TaskProgressType.error);
            }

        } catch (SocketTimeoutException e) {
            // Timeouts are caught ahead of the general handler because SocketTimeoutException is
            // an Exception too.
            e.printStackTrace();
            MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 0);
            progressListener.onTaskProgress(params, HttpTaskType.Download,
                    ITaskProgress.TaskProgressType.cancel);
        } catch (Exception e) {
            e.printStackTrace();
            MessageAttachmentDao.getInstance(kernelService).updateStatus(params.getInt("message_id"), 6);
            progressListener.onTaskProgress(params, HttpTaskType.Download,
                    ITaskProgress.TaskProgressType.error);
        } finally {
            if (null != fileOutput) {
                fileOutput.flush();
                fileOutput.close();
                fileOutput = null;
            }
            if (targetFile != null) {
                targetFile = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
            if (null != connection) {
                connection.disconnect();
                connection = null;
            }
            // Only a completed download writes 5; cancels and timeouts write 6 here, although the
            // store holds 0.
            if (completed) {
                params.putInt("http_status",
                        5);
            } else {
                params.putInt("http_status",
                        6);
            }
            // The result is committed on every path, including after a caught exception.
            MessageFileDownloadResult result = new MessageFileDownloadResult(this, params);
            commitResult(result, ITaskRun.CommitAction.WAKE_UP);
        }
    }
}
