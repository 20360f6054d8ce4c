/*
 * Downloads one URL to a file on a worker thread, with an optional progress notification and
 * toasts. run() shows the notification and then calls Download. Download checks that the target
 * stays inside the folder, streams the HTTP body into a randomly named temporary file through
 * write2FileFromInput, and renames it to the final name only on success. Progress is kept in
 * downloadedSize and downloadedPercent and pushed to the notification from inside the copy loop.
 * Another thread can stop the copy through setCancelled. When finished, the instance removes
 * itself from HttpDownloadUtils.httpDownloadThreads and passes status 0 for success, or 1
 * otherwise, to the listener.
 */
package cn.mellerex.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.Toast;

import cn.mellerex.weibo.R;
import cn.mellerex.weibo.bean.TrainData;
import cn.mellerex.weibo.util.WeiboUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Random;

public class HttpDownloadThread implements Runnable {

	private String URL;
	private String path;
	private String fileName;
	private TrainData appInfo;
	private boolean showNotification;
	private Context context;
	private int fileSize = 0;
	private String fileDescription;
	private int downloadedSize = 0;
	private int downloadedPercent = 0;
	private boolean showToast;
	/**
	 * Polled after every buffer is written; set from another thread through setCancelled to stop
	 * the copy.
	 */
	private boolean cancelled = false;
	/**
	 * Set after Download returns, whatever the outcome; HttpDownloadUtils.downloadingCount counts
	 * the instances where it is still false.
	 */
	private boolean done = false;
	private OnHttpDownloadFinishListener onHttpDownloadFinishListener;
	private static final int BUFFERSIZE = 10 * 1024;

	/**
	 * Takes the URL and file names from the TrainData and the folder from WeiboUtil; the TrainData
	 * id also serves as the notification id.
	 */
	public HttpDownloadThread(Context context, TrainData appInfo, boolean showNotification, boolean showToast, OnHttpDownloadFinishListener onHttpDownloadFinishListener) {
		this.appInfo = appInfo;
		this.URL = appInfo.getFileUrl();
		this.path = WeiboUtil.getDownloadPath(context);
		this.fileName = appInfo.getOriFileName();
		fileDescription = appInfo.getFileName();
		this.showNotification = showNotification;
		this.context = context;
		this.onHttpDownloadFinishListener = onHttpDownloadFinishListener;
		this.showToast = showToast;
	}

	public HttpDownloadThread(Context context, String URL, String path, String fileName, String fileDescription, boolean showNotification, boolean showToast, OnHttpDownloadFinishListener onHttpDownloadFinishListener) {
		this.URL = URL;
		this.path = path;
		this.fileName = fileName;
		this.fileDescription = fileDescription;
		this.showNotification = showNotification;
		this.context = context;
		this.onHttpDownloadFinishListener = onHttpDownloadFinishListener;
		this.showToast = showToast;
	}

	@Override
	public void run() {
		// The notification must exist before Download starts, because refreshNotification, called
		// from the copy loop, updates its content view.
		if (showNotification)
			showNotification();
		int status = Download(URL, path, fileName);

		done = true;

		if (showNotification) {
			notificationManager.cancel(appInfo.getId());
		}
		// Removing the entry here means it stays in the shared list only while its download runs,
		// which lets HttpDownloadUtils.isDownloading accept the same item again afterwards.
		HttpDownloadUtils.httpDownloadThreads.remove(this);

		if (onHttpDownloadFinishListener != null) {
			onHttpDownloadFinishListener.onFinish(status);
		}
	}

	public int Download(String URL, String path, String fileName) {

		// 1 covers a cancel, a failed copy and any exception; only a finished, uncancelled copy
		// sets 0.
		int status = 1;
		if (!path.endsWith("/")) {
			path += "/";
		}
		// Writing to a temporary name keeps a partial download from appearing under the final
		// name; for example, if nextInt gives 4217, the data goes to path + "4217" first.
		String tmpFileName = IDMaker();
		File file = new File(path + fileName);
		File tmpFile = new File(path + tmpFileName);
		try {
			// With path "/sdcard/dl/" and fileName "../x.apk", the canonical file is
			// "/sdcard/x.apk", which fails the check, so the exception branch runs and status
			// stays 1.
			if (!isInsideFolder(new File(path), file)) {
				throw new IOException("file name leads outside the download folder: " + fileName);
			}
			InputStream is = getInputStreamFromURL(URL);
			boolean success = write2FileFromInput(is, tmpFile);
			is.close();
			if (cancelled) {
				if (showToast)
					toastInThread(context, fileDescription + " 已取消下载", Toast.LENGTH_SHORT);
				tmpFile.delete();
			} else if (success) {
				if (showToast)
					toastInThread(context, fileDescription + " 下载成功", Toast.LENGTH_SHORT);
				tmpFile.renameTo(file);
				status = 0;
			} else {
				if (showToast)
					toastInThread(context, fileDescription + " 下载失败", Toast.LENGTH_SHORT);
				tmpFile.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (showToast)
				toastInThread(context, fileDescription + " 下载失败", Toast.LENGTH_SHORT);
			tmpFile.delete();
		}
		return status;
	}

	private static boolean isInsideFolder(File folder, File file) throws IOException {
		String base = folder.getCanonicalPath();
		// The trailing separator stops a sibling such as "/sdcard/dl2/x" from passing as inside
		// "/sdcard/dl".
		if (!base.endsWith(File.separator)) {
			base += File.separator;
		}
		return file.getCanonicalPath().startsWith(base);
	}

	private InputStream getInputStreamFromURL(String urlStr) {
		InputStream is = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConn = (HttpURLConnection) url.openConnection();
			// Stored for the percent calculation in write2FileFromInput.
			fileSize = urlConn.getContentLength();
			is = urlConn.getInputStream();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return is;
	}

	public boolean write2FileFromInput(InputStream in, File outFile) {
		FileOutputStream out = null;

		int refreshCount = 0;
		try {
			// Creates any missing parent folders so FileOutputStream can open the file.
			outFile.getParentFile().mkdirs();
			outFile.createNewFile();
			byte[] b = new byte[BUFFERSIZE];
			int len = 0;
			out = new FileOutputStream(outFile);

			while ((len = in.read(b)) != -1) {
				out.write(b, 0, len);
				downloadedSize += len;

				// Multiplying before dividing keeps integer precision: 512000 of 2048000 bytes
				// gives 51200000 / 2048000 = 25.
				downloadedPercent = downloadedSize * 100 / fileSize;

				if (showNotification) {
					refreshCount++;
					// Refreshing only on every 50th read, at most 50 × 10 KB = 500 KB apart,
					// limits how often the notification is re-posted.
					if (refreshCount == 50) {
						refreshCount = 0;
						refreshNotification();
					}
				}
				// Checked after the buffer is written; returning false makes Download delete the
				// temporary file and show the cancel toast.
				if (cancelled) {
					out.close();
					return false;
				}
			}
			out.flush();
			downloadedPercent = downloadedSize * 100 / fileSize;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return true;
	}

	private NotificationManager notificationManager;
	private Notification notification;

	private void showNotification() {
		notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification(android.R.drawable.stat_sys_download, "开始下载 " + fileDescription, System.currentTimeMillis());

		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
		notification.contentIntent = pendingIntent;

		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.notification_download);
		remoteViews.setTextViewText(R.id.textViewNotificationTitle, "正在下载 " + fileDescription);
		// The bar stays indeterminate until the first refresh switches it to a determinate value
		// from 0 to 100.
		remoteViews.setProgressBar(R.id.progressBarNotification, 100, 0, true);
		notification.contentView = remoteViews;

		// Posting again with the same id in refreshNotification updates this notification in
		// place, and run() cancels it by that id.
		notificationManager.notify(appInfo.getId(), notification);
	}

	private void refreshNotification() {
		RemoteViews remoteViews = notification.contentView;
		remoteViews.setTextViewText(R.id.textViewNotificationPercent, this.downloadedPercent + "%");
		remoteViews.setProgressBar(R.id.progressBarNotification, 100, downloadedPercent, false);

		notificationManager.notify(Integer.valueOf(appInfo.getId()), notification);
	}

	public TrainData getTrainData() {
		return appInfo;
	}

	public void setTrainData(TrainData appInfo) {
		this.appInfo = appInfo;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String uRL) {
		URL = uRL;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public boolean isShowNotify() {
		return showNotification;
	}

	public void setShowNotify(boolean showNotify) {
		this.showNotification = showNotify;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public int getDownloadedSize() {
		return downloadedSize;
	}

	public void setDownloadedSize(int downloadedSize) {
		this.downloadedSize = downloadedSize;
	}

	public int getDownloadedPercent() {
		return downloadedPercent;
	}

	public void setDownloadedPercent(int downloadedPercent) {
		this.downloadedPercent = downloadedPercent;
	}

	public Context getContext() {
		return context;
	}

	public void setContext(Context context) {
		this.context = context;
	}

	public OnHttpDownloadFinishListener getOnHttpDownloadFinishListener() {
		return onHttpDownloadFinishListener;
	}

	public void setOnHttpDownloadFinishListener(OnHttpDownloadFinishListener onHttpDownloadFinishListener) {
		this.onHttpDownloadFinishListener = onHttpDownloadFinishListener;
	}

	public boolean isShowToast() {
		return showToast;
	}

	public void setShowToast(boolean showToast) {
		this.showToast = showToast;
	}

	public boolean isCancelled() {
		return cancelled;
	}

	public void setCancelled(boolean cancelled) {
		this.cancelled = cancelled;
	}

	public boolean isDone() {
		return done;
	}

	public void setDone(boolean done) {
		this.done = done;
	}

	public String getFileDescription() {
		return fileDescription;
	}

	public void setFileDescription(String fileDescription) {
		this.fileDescription = fileDescription;
	}

	/**
	 * Gives a decimal number from 0 to 99999, which Download uses as the temporary file name.
	 */
	public static String IDMaker()
	{
	   return (String.valueOf(new Random().nextInt(100000)));
	}
	/**
	 * Toasts need a Looper thread, so the call is posted to the main looper, since Download runs
	 * on a worker thread.
	 */
	public static void toastInThread(final Context context, final String text, final int duration) {
		Handler handler = new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, text, duration).show();
			}
		});
	}

}
