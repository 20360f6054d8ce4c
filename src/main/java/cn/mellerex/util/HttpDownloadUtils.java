/*
 * Starts downloads on new threads and tracks the ones started through downloadApp in a shared
 * static list. Each thread removes itself from the list when it finishes, and the query methods
 * scan the list by TrainData id.
 */
package cn.mellerex.util;

import android.content.Context;
import android.widget.Toast;

import cn.mellerex.weibo.bean.TrainData;

import java.util.ArrayList;
import java.util.List;

public class HttpDownloadUtils {


	/**
	 * Shared with HttpDownloadThread.run, which removes each entry when its download ends.
	 */
	public static List<HttpDownloadThread> httpDownloadThreads = new ArrayList<HttpDownloadThread>();

	public static HttpDownloadThread downloadApp(Context context, TrainData appInfo, boolean showNotification, boolean showToast, OnHttpDownloadFinishListener httpdownloadfinishlistener) {

		HttpDownloadThread httpDownloadThread = null;
		// A TrainData whose id is already in the list is not downloaded again; the caller gets
		// null and a long toast instead.
		if (isDownloading(appInfo)) {
			Toast.makeText(context, "已存在下载 " + appInfo.getFileName(), Toast.LENGTH_LONG).show();
		} else {
			Toast.makeText(context, "开始下载 " + appInfo.getFileName(), Toast.LENGTH_SHORT).show();
			httpDownloadThread = new HttpDownloadThread(context, appInfo, showNotification, showToast, httpdownloadfinishlistener);
			new Thread(httpDownloadThread).start();

			httpDownloadThreads.add(httpDownloadThread);
		}
		return httpDownloadThread;
	}

	/**
	 * Unlike downloadApp, this does not add the thread to the list, so isDownloading and
	 * downloadingCount never see it and no duplicate check is made.
	 */
	public static HttpDownloadThread download(Context context, String URL, String toPath, String fileName, String fileDescription, boolean showNotification, boolean showToast, OnHttpDownloadFinishListener httpdownloadfinishlistener) {
		HttpDownloadThread httpDownloadThread = null;
		httpDownloadThread = new HttpDownloadThread(context, URL, toPath, fileName, fileDescription, showNotification, showToast, httpdownloadfinishlistener);
		new Thread(httpDownloadThread).start();
		return httpDownloadThread;
	}

	public static int downloadingCount() {
		int result = 0;
		for (HttpDownloadThread thread : httpDownloadThreads) {
			if (!thread.isDone()) {
				result++;
			}
		}
		return result;
	}

	public static boolean isDownloading(TrainData appInfo) {
		boolean result = false;
		for (HttpDownloadThread thread : httpDownloadThreads) {
			if (thread.getTrainData().getId() == appInfo.getId()) {
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Returns the first entry with a matching id, or null when no such download is in the list.
	 */
	public static HttpDownloadThread getHttpDownloadThread(TrainData appInfo) {
		HttpDownloadThread result = null;
		for (HttpDownloadThread thread : httpDownloadThreads) {
			if (thread.getTrainData().getId() == appInfo.getId()) {
				result = thread;
				break;
			}
		}
		return result;
	}

}
