/*
 * Downloads APK installers and other files over HTTP into cache folders, keeping each App's status
 * and progress in AppDao and reporting to listeners. download() builds the target path and checks
 * that it stays inside the APK cache. It then deletes any old file and starts an asynchronous
 * FinalHttp download. The download's callbacks update the App, save it, notify the
 * AppBufferListener and pass the static down_count to the BufferCountListener. The target and
 * httpHandler fields hold only the most recent download, which is what stop() halts and deletes.
 * downloadFile() follows the same path for plain files but does no App, database or listener work.
 */
package cn.mellerex.istudy.utils;

import android.view.View;

import cn.mellerex.base.AppApplication;
import cn.mellerex.istudy.common.Const;
import cn.mellerex.istudy.dao.AppDao;
import cn.mellerex.istudy.model.App;
import cn.mellerex.util.FileUtils;

import java.io.File;
import java.io.IOException;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.HttpHandler;

public class DownloadUtil {

    public static final String TAG = "DownloadUtil";
    private BufferCountListener countListener;

    /**
     * Each callback receives the App after its new status and progress have been saved to AppDao.
     */
    public interface AppBufferListener {
        void onStartBuffing(App app);

        void onFailBuffing(App a);

        void onUpdateBuffing(App a);

        void onFinishBuffing(App a);

        void onInterrupt(App a);
    }

    /**
     * Receives down_count, the number of download() calls that have started and not yet ended in
     * success or failure, on every callback.
     */
    public interface BufferCountListener {
        void count(int count);
    }

    private AppBufferListener listener;
    public static final int DOWNLOAD_STATUS_START = 1000, // 进入下载过程
            DOWNLOAD_STATUS_DOWNLOADING = 1001, // 下载中
            DOWNLOAD_STATUS_SUCCESS = 1002, // 下载成功
            DOWNLOAD_STATUS_FAIL = 1003; // 下载失败

    private FinalHttp finalHttp = new FinalHttp();
    private AppDao appDao;
    private String target;
    /**
     * Each download or downloadFile call replaces target and httpHandler, so stop() reaches only
     * the latest one started.
     */
    private HttpHandler httpHandler;
    private String url;
    public static DownloadUtil self = null;

    /**
     * Creates the shared instance on first call. The constructor is public, so other instances can
     * exist, each with its own target and handler but all sharing the static down_count.
     */
    public static DownloadUtil getInstance() {
        if (self == null) {
            self = new DownloadUtil();
        }
        return self;
    }

    public DownloadUtil() {
        super();
        appDao = new AppDao(AppApplication.getInstance());
    }

    /**
     * Raised just before each download() request starts and lowered in onFailure and onSuccess.
     * The field is static, so the count covers all instances.
     */
    public static int down_count = 0;

    public void download(final App app) {

        url = app.getDownloadUrl();
        File file = new File(Const.APK_CACHE_MAIN);
        // mkdir creates only the last path level, and its result is ignored.
        if (!file.exists()) {
            file.mkdir();// 创建文件夹
            LogUtil.LogI("DownloadUtil", "--创建--" + Const.APK_CACHE_MAIN);
        }
        // 没有根文件夹就创建
        File file1 = new File(Const.APK_CACHE_PATH);
        if (!file1.exists()) {
            file1.mkdir();// 创建文件夹
            LogUtil.LogI("DownloadUtil", "--创建--" + Const.APK_CACHE_PATH);
        }
        // The app name goes into the path unchanged, so a name containing ../ could point outside
        // the cache. The check below rejects such a path before any file is touched.
        final String apkPath = Const.APK_CACHE_PATH + app.getAppName() + ".apk";
        if (!isInsideFolder(Const.APK_CACHE_PATH, apkPath)) {
            LogUtil.LogE(TAG, "-invalid target-" + apkPath);
            // Status 3 is the same value onFailure stores, so a rejected path looks like a failed
            // download to the database and the listener. down_count is not raised on this path.
            app.setAppStatus(3);
            appDao.addApp(app);
            if (listener != null) {
                listener.onFailBuffing(app);
            }
            return;
        }
        target = apkPath;
        // Removes any earlier file at this path so the download writes a fresh file. The result is
        // only logged.
        boolean b = FileUtils.deleteFile(target);
        LogUtil.LogE(TAG, "-deleteFile-" + b);
        LogUtil.LogI(TAG, "---target---" + target);

        down_count++;
        httpHandler = finalHttp.download(url, target, false,
                new AjaxCallBack<File>() {

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        LogUtil.LogE(TAG, "-onFailure-" + strMsg);
                        // Deletes apkPath, which is fixed for this call, so a later download that
                        // changes target does not change which file is removed here.
                        boolean b = FileUtils.deleteFile(apkPath);
                        LogUtil.LogE(TAG, "-deleteFile-" + b);
                        app.setAppStatus(3);
                        appDao.addApp(app);
                        listener.onFailBuffing(app);
                        down_count--;
                        if (countListener != null) {
                            countListener.count(down_count);
                        }
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        // The multiplication is done in long before the division; for example,
                        // count 2000 and current 500 give 100*500/2000 = 25.
                        int progress = (int) (100 * current / count);
                        app.setProgress(progress);
                        // Status 0 is stored on start and on every progress step, and the App is
                        // saved to AppDao each time.
                        app.setAppStatus(0);
                        appDao.addApp(app);
                        listener.onUpdateBuffing(app);
                        if (countListener != null) {
                            countListener.count(down_count);
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogUtil.LogI(TAG, "--onStart--" + isProgress());
                        app.setAppStatus(0);
                        appDao.addApp(app);
                        listener.onStartBuffing(app);
                        if (countListener != null) {
                            countListener.count(down_count);
                        }
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        LogUtil.LogI(TAG, "--onSuccess--");
                        app.setAppStatus(1);
                        // Records the completion time in epoch milliseconds.
                        app.downloadTime = System.currentTimeMillis();
                        appDao.addApp(app);
                        listener.onFinishBuffing(app);
                        down_count--;
                        if (countListener != null) {
                            countListener.count(down_count);
                        }
                    }

                    @Override
                    public int getRate() {
                        return super.getRate();
                    }

                });
    }

    /**
     * Halts the handler of the most recent request and deletes target, which is whatever path
     * download or downloadFile last set. down_count is not changed here.
     */
    public void stop(View v) {
        httpHandler.stop();
        boolean b = FileUtils.deleteFile(target);
        LogUtil.LogE(TAG, "-deleteFile-" + b);
    }

    public void setOnAppBufferListener(AppBufferListener listener) {
        this.listener = listener;

    }

    public void setOnBufferCountListener(BufferCountListener l) {
        countListener = l;
    }

    /**
     * Resolves both paths with getCanonicalPath, which removes .. and symlinks, then checks the
     * prefix with a trailing separator. For example, folder /c/apk with path /c/apk/../x.apk gives
     * /c/x.apk, which does not start with /c/apk/, so the result is false. The added separator
     * also keeps /c/apkx/y from matching /c/apk. An IOException counts as outside.
     */
    private static boolean isInsideFolder(String folder, String path) {
        try {
            String base = new File(folder).getCanonicalPath();
            String child = new File(path).getCanonicalPath();
            return child.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Downloads into FILE_CACHE_PATH under the given name with the same path check. It updates no
     * App, database, counter or listener, and on failure it only deletes the file.
     */
    public void downloadFile(String fileName, String downloadUrl) {
        // 没有文件夹就创建
        File file = new File(Const.FILE_CACHE_PATH);
        if (!file.exists()) {
            file.mkdir();
        }

        String filePath = Const.FILE_CACHE_PATH + fileName;
        if (!isInsideFolder(Const.FILE_CACHE_PATH, filePath)) {
            LogUtil.LogE(TAG, "-invalid target-" + filePath);
            return;
        }
        target = filePath;
        LogUtil.LogI(TAG, "---target---" + target);

        httpHandler = finalHttp.download(downloadUrl, target, false,
                new AjaxCallBack<File>() {

                    @Override
                    public void onFailure(Throwable t, String strMsg) {
                        super.onFailure(t, strMsg);
                        LogUtil.LogE(TAG, "-onFailure-" + strMsg);
                        boolean b = FileUtils.deleteFile(target);
                        LogUtil.LogE(TAG, "-deleteFile-" + b);
                    }

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                        int progress = (int) (100 * current / count);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        LogUtil.LogI(TAG, "--onStart--" + isProgress());
                    }

                    @Override
                    public void onSuccess(File file) {
                        super.onSuccess(file);
                        LogUtil.LogI(TAG, "--onSuccess--");
                    }

                    @Override
                    public int getRate() {
                        return super.getRate();
                    }
                });
    }

}
