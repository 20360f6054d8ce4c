/*
 * Sends a local video or file to a server as a multipart POST on a new thread. The text parts
 * carry the saved login token, a name and a description, and the file itself goes in the attach
 * part. A ProgressMultipartEntity listener turns the bytes sent into a whole percent on the model
 * object and logs it at most once per 800 ms through the shared lastTime. When the JSON reply's
 * result field is above zero, it becomes the model's id. Each cancel method shuts down the client
 * of its own kind, so only the latest upload of that kind can be stopped.
 */
package cn.mellerex.istudy.utils;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.util.HttpUtil;
import cn.mellerex.istudy.model.Files;
import cn.mellerex.model.Video;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Uploads a video or a file as a multipart POST on its own thread. The result goes to the Handler
 * as 100/101 (video success/failure) or 102/103 (file). An exception is printed and reported as
 * the failure code.
 */
public class UploadUtils {
	/**
	 * Each upload call replaces its client and thread, so the matching cancel method acts only on
	 * the client from the latest call.
	 */
	HttpClient videoClient;
	Thread weiboVideoThread;
	HttpClient fileClient;
	Thread weiboFileThread;

	/**
	 * Set to UTF-8 inside each upload thread before the text parts are built.
	 */
	Charset CHAR_SET;// 编码方式
	Context context;
	/**
	 * Stored from the constructor, but both upload methods send results to the handler passed to
	 * them, whose parameter hides this field.
	 */
	Handler handler;

	SharedPreferencesUtil spu;

	public UploadUtils(Context context, Handler handler) {
		spu = SharedPreferencesUtil.getInstance(context);
		this.context = context;
		this.handler = handler;
	}

    /**
     * Time of the last progress log line. It is shared by video and file uploads, so running both
     * at once throttles their logs together.
     */
    long lastTime = 0;
	/**
	 * video_name and desc are sent empty, so only the token and the file carry data.
	 */
	public void uploadWeiboVideo(final Video video, final Handler handler, final String uploadUrl) {
		weiboVideoThread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					LogUtil.LogD("uploadVideoByProgress", "开始上传");
					CHAR_SET = Charset.forName("UTF-8");
					videoClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost(uploadUrl);

					ProgressMultipartEntity MRE = new ProgressMultipartEntity();

					// The token is read from preferences when the thread runs, not when this
					// method is called.
					StringBody token = new StringBody(spu.getString("token", null), CHAR_SET);
					MRE.addPart("token", token);
					
					StringBody videoName = new StringBody("", CHAR_SET);
					MRE.addPart("video_name", videoName);

					StringBody desc = new StringBody("", CHAR_SET);
					MRE.addPart("desc", desc);

					File f = new File(video.getFilePath());
					FileBody ffile = new FileBody(f);
					MRE.addPart("attach", ffile);

					// The length is taken after all parts are added and before sending, and
					// percent = num / entityLength * 100; for example, 1500 of 6000 bytes gives
					// 25.
					final long entityLength = MRE.getContentLength();
					MRE.setListener(new ProgressMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							video.uploadPercent = (int) ((num / (double) entityLength) * 100);
 							// Only the log line is throttled; uploadPercent is updated on every
 							// callback.
 							if (System.currentTimeMillis() - lastTime > 800) {
								lastTime = System.currentTimeMillis();
								LogUtil.LogD("uploadVideoByProgress", "上传进度改变=" + video.uploadPercent);
							}
						}
					});
					httpPost.setEntity(MRE);
					HttpResponse response = videoClient.execute(httpPost);
					String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
					System.out.println("uploadVideo response=" + strResult);
					JSONObject json = new JSONObject(strResult.toString());
					// optInt gives 0 when result is missing or not a number. A reply of
					// {"result":57} sets id 57 and sends 100, while {"result":0} sends 101.
					if (json.optInt("result", 0) > 0) {
						video.setId(json.optInt("result", 0));
						handler.sendEmptyMessage(100);
					} else {
						handler.sendEmptyMessage(101);
					}

				} catch (Exception e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("weiboVideoThread 报错:" + sw.toString());
					handler.sendEmptyMessage(101);
				}
			}
		};
		weiboVideoThread.start();
	}

	/**
	 * Shutting down the connection manager makes a running execute fail into the catch, which
	 * sends the failure message 101.
	 */
	public void cancelUploadWeiboVideo() {
		if (videoClient != null) videoClient.getConnectionManager().shutdown();
	}

	/**
	 * Same flow as the video upload, except that the file's name is sent as ziliao_name and the
	 * result goes to the passed handler.
	 */
	public void uploadWeiboFile(final Files file, final Handler handler, final String uploadUrl) {
		weiboFileThread = new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					LogUtil.LogD("uploadVideoByProgress", "开始上传");
					CHAR_SET = Charset.forName("UTF-8");
					fileClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost(uploadUrl);

					ProgressMultipartEntity MRE = new ProgressMultipartEntity();

					StringBody token = new StringBody(spu.getString("token", null), CHAR_SET);
					MRE.addPart("token", token);
					
					StringBody videoName = new StringBody(file.getName(), CHAR_SET);
					MRE.addPart("ziliao_name", videoName);

					StringBody desc = new StringBody("", CHAR_SET);
					MRE.addPart("desc", desc);

					File f = new File(file.getFilePath());
					FileBody ffile = new FileBody(f);
					MRE.addPart("attach", ffile);

					final long entityLength = MRE.getContentLength();
					MRE.setListener(new ProgressMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							file.uploadPercent = (int) ((num / (double) entityLength) * 100);
							if (System.currentTimeMillis() - lastTime > 800) {
								lastTime = System.currentTimeMillis();
								LogUtil.LogD("uploadVideoByProgress", "上传进度改变=" + file.uploadPercent);
							}
						}
					});
					httpPost.setEntity(MRE);
					HttpResponse response = fileClient.execute(httpPost);
					String strResult = EntityUtils.toString(response.getEntity(), "UTF-8");
					System.out.println("uploadVideo response=" + strResult);
					JSONObject json = new JSONObject(strResult.toString());
					if (json.optInt("result", 0) > 0) {
						file.setId(json.optInt("result", 0));
						handler.sendEmptyMessage(102);
					} else {
						handler.sendEmptyMessage(103);
					}
				} catch (Exception e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("weiboFileThread 报错:" + sw.toString());
					handler.sendEmptyMessage(103);
				}
			}
		};
		weiboFileThread.start();
	}

	/**
	 * Same as the video cancel: the upload ends in the catch and sends 103.
	 */
	public void cancelUploadWeiboFile() {
		fileClient.getConnectionManager().shutdown();
	}

}
