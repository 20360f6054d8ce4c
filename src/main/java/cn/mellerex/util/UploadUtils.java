/*
 * Uploads photos, videos and a user icon to HTTP endpoints, each on its own background thread.
 * Each upload reports its outcome to the caller through fixed Handler message codes. Every request
 * carries the token read from SharedPreferencesUtil at send time, so a token saved after
 * construction is still picked up. The progress variants build a ProgressMultipartEntity whose
 * listener writes a 0 to 100 percent into the Album or Video object while bytes go out. The shared
 * lastTime field throttles progress logging across all running uploads, and uploadWeiboVideo keeps
 * its client in a field so cancelUploadWeiboVideo can shut that client's connections down.
 */
package cn.mellerex.util;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.activity.album.bean.Album;
import cn.mellerex.activity.album.dao.AlbumDao;
import cn.mellerex.istudy.utils.ProgressMultipartEntity;
import cn.mellerex.model.Video;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.httpclient.NameValuePair;
import org.apache.commons.httpclient.methods.PostMethod;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class UploadUtils{
	Context context;
	Handler handler;
	SharedPreferencesUtil spu;
	Thread weiboVideoThread;
	AlbumDao albumDao;

	/**
	 * The handler stored here serves only uploadPhoto; every other upload method takes its own
	 * Handler parameter, which shadows this field inside it.
	 */
	public UploadUtils(Context context, Handler handler) {
		this.spu = SharedPreferencesUtil.getInstance(context);
		this.context = context;
		this.handler = handler;
	}
	
	/**
	 * 上传照片
	 * @param album
	 */
	public void uploadPhoto(final Album album)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try {
					// 创建一个新的POST请求
					PostMethod post = new PostMethod("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/photo/add_photo");

					// Text fields: info is sent only when the description is non-empty, while
					// open_flag and notice_type are always fixed at 1 and 2.
					List<NameValuePair> strList = new ArrayList<NameValuePair>();
					// When no token is stored, spu yields null and that null is passed on
					// unchanged.
					strList.add(new NameValuePair("token",spu.getString("token", null)));
					strList.add(new NameValuePair("album_id", album.ownAlbumId));
					strList.add(new NameValuePair("name", album.name));
					if(!Utils.isEmpty(album.description))
					{
						strList.add(new NameValuePair("info", album.description));
					}
					strList.add(new NameValuePair("open_flag", "1"));
					strList.add(new NameValuePair("notice_type", "2"));

					List<NameValuePair> fList = new ArrayList<NameValuePair>();
					// The local path is derived from album.url: the URL becomes a file name, its
					// directory is looked up, and the two are joined as dir/fileName.
					String fileName = ImageUtils.convertUrlToFileName(album.url);
					String dir = ImageUtils.getDirectory(fileName);
					String pathFileName = dir + "/" + fileName;
					fList.add(new NameValuePair("img", pathFileName));
					System.out.println("上传图片pathFileName=" + pathFileName  + "ownAlbumId="  + album.ownAlbumId + "name=" + album.name);
					// HttpUtil.getResource receives text fields and file fields as separate lists;
					// each file pair holds the form field name and a local path.
					String response = HttpUtil.getResource(post, strList, fList,
							"utf-8");
					JSONObject json = new JSONObject(response.toString());

					// optInt yields 0 when result is missing or not numeric, so only a positive
					// result sends 43; anything else, including any exception thrown above, sends
					// 44.
					int returnNum = json.optInt("result");
					if (returnNum > 0) {
						handler.sendEmptyMessage(43);
					} else {
						handler.sendEmptyMessage(44);
					}
					// response为返回的String
					System.out.println("uploadPhoto response=" + response);
				} catch (Exception e) {
					handler.sendEmptyMessage(44);
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("uploadPhoto报错:" + sw.toString());
				}
			}
			
		};
		// Returns at once; the outcome reaches the caller only later, as a message on the handler.
		t.start();
	}
	
	/**
	 * Shared by every progress listener of this instance to throttle log output, so concurrent
	 * uploads reset each other's timer.
	 */
	long lastTime = 0L;
	
	/**
	 * 上传照片(带进度)
	 * @param album
	 */
	Charset CHAR_SET;
	HttpClient httpClient;
	public void uploadPhotoByProgress(final Album album,
			final Handler handler, final String url) {
		Thread t = new Thread() {

			@Override
			public void run() {
				try {
					LogUtil.Log("uploadPhotoByProgress", "开始上传");
					Charset CHAR_SET = Charset.forName("UTF-8");
					// These locals shadow the CHAR_SET and httpClient fields, so this upload is
					// not reached by cancelUploadWeiboVideo.
					HttpClient httpClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost(url);
					// Publishes the request on the album so code holding the album can reach the
					// in-flight HttpPost.
					album.httpPost = httpPost;

					ProgressMultipartEntity entity = new ProgressMultipartEntity();

					entity.addPart("token",
							new StringBody(spu.getString("token", null),
									CHAR_SET));
					// Each optional text part is added only when its value is non-empty, so the
					// server sees the field absent rather than blank.
					if (!Utils.isEmpty(album.ownAlbumId)) {
						entity.addPart("album_id", new StringBody(
								album.ownAlbumId, CHAR_SET));
					}
					if (!Utils.isEmpty(album.activeId)) {
						entity.addPart("active_id", new StringBody(
								album.activeId, CHAR_SET));
					}
					if (!Utils.isEmpty(album.name)) {
						entity.addPart("name", new StringBody(album.name,
								CHAR_SET));
					}
					if(!Utils.isEmpty(album.description))
					{
						entity.addPart("info", new StringBody(album.description,
								CHAR_SET));
					}
					
					entity.addPart("open_flag", new StringBody("1", CHAR_SET));
					entity.addPart("notice_type", new StringBody("2", CHAR_SET));
					
					String fileName = ImageUtils.convertUrlToFileName(album.url);
					String dir = ImageUtils.getDirectory(fileName);
					String pathFileName = dir + "/" + fileName;
					// The file part name depends on the endpoint: attach for URLs ending in the
					// active upload_picture path, and img for the exact add_photo URL. For any
					// other URL no file is attached at all.
					if(url.endsWith("/eip-platform-openapi-server/rest/active/upload_picture"))	{
						entity.addPart("attach", new FileBody(new File(pathFileName)));
					}
					else if(url.equals("http://203.0.113.10/eip-platform-openapi-server/rest/weibo/photo/add_photo")) {
						entity.addPart("img", new FileBody(new File(pathFileName)));
					}
					// The total length is captured before the listener is set and used as the
					// divisor. For example, 512 of 2048 bytes sent gives 25, and the int cast
					// truncates, so 2047 of 2048 still shows 99.
					final long entityLength = entity.getContentLength();
					
					entity.setListener(new ProgressMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							album.uploadPercent = (int)((double)num / entityLength * 100d);
							if(System.currentTimeMillis() - lastTime > 1000)
							{
								lastTime = System.currentTimeMillis();
								LogUtil.Log("uploadPhotoByProgress", "上传进度改变=" + album.uploadPercent);
							}
							// The callback runs on the upload thread, and every callback that
							// computes exactly 100 sends 684, before the server's reply arrives.
							if(album.uploadPercent == 100)
							{
								handler.sendEmptyMessage(684);
							}
						}
					});

					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String response = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					LogUtil.Log("uploadPhotoByProgress", response);
					JSONObject json = new JSONObject(response.toString());

					// Here result is read as a boolean, true or the string "true"; a missing or
					// numeric result counts as failure and sends 44.
					boolean returnBoolean = json.optBoolean("result", false);
					if (returnBoolean) {
						handler.sendEmptyMessage(43);
					} else {
						handler.sendEmptyMessage(44);
					}
					// response为返回的String
					System.out.println("uploadPhoto response=" + response);
				} catch (Exception e) {
					handler.sendEmptyMessage(44);
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("url=" + url + "uploadPhoto报错:" + sw.toString());
				}
			}
		};
		t.start();
	}
	
	/**
	 * 上传视频
	 * @param album
	 */
	public void uploadVideo(final Album album, final Handler handler, final String url)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					LogUtil.Log("uploadPhotoByProgress", "开始上传");
					Charset CHAR_SET = Charset.forName("UTF-8");
					HttpClient httpClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost(url);
					album.httpPost = httpPost;

					ProgressMultipartEntity entity = new ProgressMultipartEntity();

					entity.addPart("token",
							new StringBody(spu.getString("token", null),
									CHAR_SET));
					if (!Utils.isEmpty(album.ownAlbumId)) {
						entity.addPart("album_id", new StringBody(
								album.ownAlbumId, CHAR_SET));
					}
					if (!Utils.isEmpty(album.activeId)) {
						entity.addPart("active_id", new StringBody(
								album.activeId, CHAR_SET));
					}
					// Unlike the photo upload, the description goes out under desc, and no name
					// part is sent.
					if(!Utils.isEmpty(album.description))
					{
						entity.addPart("desc", new StringBody(album.description,
								CHAR_SET));
					}
					
					entity.addPart("open_flag", new StringBody("1", CHAR_SET));
					entity.addPart("notice_type", new StringBody("2", CHAR_SET));
					
					// album.url is used directly as the local file path here, with no ImageUtils
					// lookup.
					entity.addPart("attach", new FileBody(
							new File(album.url)));
					
					String video_name = "";
					if(!Utils.isEmpty(album.url))
					{
						// video_name is the text between the last slash and the last dot, so
						// /sdcard/DCIM/clip.mp4 gives clip. A path without a dot makes substring
						// throw, which lands in the catch and sends 46.
						int start = album.url.lastIndexOf("/");
						int end = album.url.lastIndexOf(".");
						video_name = album.url.substring(start+1, end);
						entity.addPart("video_name", new StringBody(
								video_name, CHAR_SET));
					}
					
					final long entityLength = entity.getContentLength();
					
					entity.setListener(new ProgressMultipartEntity.ProgressListener() {

						@Override
						public void transferred(long num) {
							album.uploadPercent = (int)((double)num / entityLength * 100d);
							if(System.currentTimeMillis() - lastTime > 1000)
							{
								lastTime = System.currentTimeMillis();
								LogUtil.Log("uploadPhotoByProgress", "上传进度改变=" + album.uploadPercent);
							}
							if(album.uploadPercent == 100)
							{
								handler.sendEmptyMessage(684);
							}
						}
					});

					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String response = EntityUtils.toString(
							httpResponse.getEntity(), "UTF-8");
					LogUtil.Log("activeId=" , album.activeId + " video_name=" + video_name + " url=" + album.url);
					JSONObject json = new JSONObject(response.toString());

					// Success is a positive integer result, reported as 45; zero, missing or any
					// exception reports 46.
					int returnNum = json.optInt("result",0);
					if (returnNum > 0) {
						handler.sendEmptyMessage(45);
					} else {
						handler.sendEmptyMessage(46);
					}
					// response为返回的String
					System.out.println("uploadPhoto response=" + response);
				} catch (Exception e) {
					handler.sendEmptyMessage(46);
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("url=" + url + "uploadPhoto报错:" + sw.toString());
				}
			}
		};
		t.start();
	}
	
	
	public void uploadWeiboVideo(final Video video,final Handler handler,final String uploadUrl){
		
		// This thread is kept in a field and writes the CHAR_SET and httpClient fields rather than
		// locals, so cancelUploadWeiboVideo reaches the client of the most recently started call.
		weiboVideoThread = new Thread(){
			public void run() {
				super.run();
				try {
					LogUtil.Log("uploadVideoByProgress", "开始上传");
					CHAR_SET = Charset.forName("UTF-8");
					httpClient = HttpUtil.newClient();
					HttpPost httpPost = new HttpPost(uploadUrl);

					ProgressMultipartEntity entity = new ProgressMultipartEntity();

					entity.addPart("token", new StringBody(spu.getString("token", null),CHAR_SET));
					// video_name and desc are always sent as empty strings; only the file at
					// video.getFilePath() carries content.
					entity.addPart("video_name", new StringBody("",CHAR_SET));
					entity.addPart("desc", new StringBody("",CHAR_SET));
					entity.addPart("attach",new FileBody(new File(video.getFilePath())));
					
					final long entityLength = entity.getContentLength();
					
					entity.setListener(new ProgressMultipartEntity.ProgressListener() {
						@Override
						public void transferred(long num) {
							// Uses the same percentage formula as the album uploads and logs at
							// most about every 800 ms, and no message is sent at 100.
							video.uploadPercent = (int)((double)num / entityLength * 100d);
							if(System.currentTimeMillis() - lastTime > 800)
							{
								lastTime = System.currentTimeMillis();
								LogUtil.Log("uploadVideoByProgress", "上传进度改变=" + video.uploadPercent);
							}
						}
					});

					httpPost.setEntity(entity);
					HttpResponse httpResponse = httpClient.execute(httpPost);
					String response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
					System.out.println("uploadVideo response=" + response);
					JSONObject object = new JSONObject(response.toString());
					// A positive result is taken as the video's id and stored on the video before
					// 100 is sent; otherwise 101 is sent.
					if(object.optInt("result",0) > 0){
						video.setId(object.optInt("result",0));
						handler.sendEmptyMessage(100);
					}
					else{
						handler.sendEmptyMessage(101);
					}
				} catch (Exception e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("weiboVideoThread 报错:" + sw.toString());
					// Any failure, including an unparsable response, ends with 101 after the stack
					// trace is logged.
					handler.sendEmptyMessage(101);
				}
			}
			
		};
		weiboVideoThread.start();

	}
	
	/**
	 * Shuts down the connection manager of the last client created by uploadWeiboVideo. Before any
	 * such call the field is null and this does nothing, and the other upload methods use their
	 * own local clients, so they are unaffected.
	 */
	public void cancelUploadWeiboVideo(){
		if (httpClient != null) httpClient.getConnectionManager().shutdown();
	}
	
	/**
	 * 上传用户头像
	 */
	public void uploadUserIcon(final String pathFileName,final Handler handler,final String httpPostUrl)
	{
		Thread t = new Thread()
		{
			@Override
			public void run()
			{
				try {
					// 创建一个新的POST请求
					PostMethod post = new PostMethod(httpPostUrl);

					// Only the token goes as a text field, and the caller's path goes as the img
					// file field. A boolean true result sends 10, while anything else, or an
					// exception, sends 11.
					List<NameValuePair> strList = new ArrayList<NameValuePair>();
					strList.add(new NameValuePair("token",spu.getString("token", null)));

					List<NameValuePair> fList = new ArrayList<NameValuePair>();
					fList.add(new NameValuePair("img", pathFileName));
					System.out.println("上传图片pathFileName=" + pathFileName + " httpPostUrl=" + httpPostUrl);
					String response = HttpUtil.getResource(post, strList, fList,
							"utf-8");
					JSONObject json = new JSONObject(response.toString());

					boolean returnBool = json.optBoolean("result",false);
					if (returnBool) {
						handler.sendEmptyMessage(10);
					} else {
						handler.sendEmptyMessage(11);
					}
				} catch (Exception e) {
					handler.sendEmptyMessage(11);
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("url=" + httpPostUrl + "uploadPhoto报错:" + sw.toString());
				}
			}
		};
		t.start();
	}
}
