/*
 * Downloads one file over HTTP to a local path and records the outcome in a FileInfo passed in by
 * the caller. run opens a connection to the bundle's file_righturl, either directly or through an
 * HTTP proxy. It streams the body in 1 KB chunks to file_path while reporting progress to the
 * listener, then sets the record's status, path, size and media length. On every path the finally
 * block closes the streams, stores http_status in the bundle and commits a FileDownloadResult
 * carrying the same bundle and record.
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

public final class FileDownloadTask extends Task {
    public static final int SERIAL_NUMBER = -65604;
    private TransferProgressListener progressListener;
    private Bundle params;
    /**
     * Running byte count that feeds percent progress; totalLength is the server's Content-Length,
     * which is -1 when the server sends none.
     */
    private int downloadedBytes;
    private int totalLength;
    /**
     * Set only when the stream reaches end of data; it decides whether the file is kept or deleted
     * and which http_status is written in finally.
     */
    private boolean completed = false;
    private HttpURLConnection connection;
    private File targetFile;
    private FileInfo downloadRecord;

    private InputStream inputStream;

    private FileOutputStream fileOutput;

    private KernelService kernelService;


    public FileDownloadTask(KernelService kernelService, TransferProgressListener progressListener, Bundle params, FileInfo downloadRecord) {
        super(0);
        this.kernelService = kernelService;
        this.progressListener = progressListener;
        this.params = params;
        this.downloadedBytes = 0;
        this.completed = false;
        this.downloadRecord = downloadRecord;
    }

    @Override
    public final int getSerialNum() {
        return -65604;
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
            // A proxy host is used only when CommonUtil.isNeedSetProxyForNetRequest also agrees;
            // otherwise the connection goes out directly.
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
                // system properties are removed. System properties are process-wide, so this
                // affects every later connection that reads them.
                if (!file_url1.equals(params.getString("file_righturl"))) {
                    System.getProperties().remove("proxySet");
                    System.getProperties().remove("http.proxyHost");
                    System.getProperties().remove("http.proxyPort");
                }

            }

            connection.setRequestMethod("GET");
            // Connecting may take up to 20 s and each read up to 30 s; exceeding either raises
            // SocketTimeoutException, which is handled as a cancel rather than an error.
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
                // The caller's FileInfo is updated in place, so it shows each status change: 4
                // here, 5 on completion, 0 on cancel or timeout, and 6 on error.
                downloadRecord.status = 4;
                progressListener.onTaskProgressDelta(params, HttpTaskType.Download,
                        ITaskProgress.TaskProgressType.horizontal, totalLength);
                targetFile = new File(params.getString("file_path"));
                // Any earlier file at the path is replaced by an empty one, so no stale bytes
                // remain from a previous attempt.
                if (targetFile.exists()) {
                    targetFile.delete();
                }
                targetFile.createNewFile();

                fileOutput = new FileOutputStream(targetFile);
                inputStream = connection.getInputStream();
                byte[] buffer = new byte[1024];
                while (true) {
                    // Checked before every read: losing the SD card or the network ends the loop
                    // with completed still false.
                    if (!CommonUtil.isSDcardExist()
                            || !NetworkUtil2.isNetworkAvailable(kernelService)) {
                        break;
                    }

                    final int read = inputStream.read(buffer);
                    if (read == -1) {
                        completed = true;
                        break;
                    }
                    // A file removed from disk during the transfer also stops the loop and is
                    // handled as a cancel.
                    if (!targetFile.exists()) {
                        break;
                    }
                    fileOutput.write(buffer, 0, read);
                    downloadedBytes += read;

                    // Read sizes vary, but with full 1024-byte reads a 3000-byte body reports
                    // 1024/3000, 2048/3000 and then 3000/3000.
                    progressListener.onTaskProgressRange(params,
                            HttpTaskType.Download, ITaskProgress.TaskProgressType.percent,
                            downloadedBytes, totalLength);

                    Thread.yield();
                }
                long maidaLen = 0;
                if (completed) {
                    // Media length is measured only when the bundle's memiType passes
                    // MediaTypeUtil.isMediaType; otherwise it stays 0.
                    if (MediaTypeUtil
                            .isMediaType(Util.NullToString(params
                                    .getString("memiType")))) {
                        int duration = Util.getMediaLen(kernelService, targetFile);
                        maidaLen = duration;
                    }
                    downloadRecord.status = 5;
                    downloadRecord.filePath = targetFile.getPath();
                    downloadRecord.fileSize = targetFile.length();
                    downloadRecord.mediaLen = (int) maidaLen;
                    progressListener.onTaskProgress(params,
                            HttpTaskType.Download,
                            ITaskProgress.TaskProgressType.complete);
                } else {
                    // The incomplete file is deleted, so nothing is left at file_path after a
                    // cancel.
                    targetFile.delete();
                    downloadRecord.status = 0;
                    progressListener.onTaskProgress(params,
                            HttpTaskType.Download,
                            ITaskProgress.TaskProgressType.cancel);
                }
            } else {
                downloadRecord.status = 6;
                progressListener.onTaskProgress(params, HttpTaskType.Download,
                        ITaskProgress.TaskProgressType.error);
            }

        } catch (SocketTimeoutException e) {
            // A timeout is reported as a cancel with status 0; this handler must come before the
            // general one because SocketTimeoutException is also an Exception.
            e.printStackTrace();
            downloadRecord.status = 0;
            progressListener.onTaskProgress(params, HttpTaskType.Download,
                    ITaskProgress.TaskProgressType.cancel);
        } catch (Exception e) {
            e.printStackTrace();
            downloadRecord.status = 6;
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
            // http_status is 5 only for a completed download; a cancel or timeout still writes 6
            // here, although the record holds 0.
            if (completed) {
                params.putInt("http_status",
                        5);
            } else {
                params.putInt("http_status",
                        6);
            }
            // The result is committed on every path, including after a caught exception, with the
            // same bundle and record objects.
            FileDownloadResult result = new FileDownloadResult(this, params, downloadRecord);
            commitResult(result, ITaskRun.CommitAction.WAKE_UP);
        }
    }
}
