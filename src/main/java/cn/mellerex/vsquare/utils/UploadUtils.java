/*
 * Sends a video file and its metadata as a multipart HTTP POST on a background thread. While
 * sending, it stores the percentage sent on the Video, and it reports the outcome to a Handler as
 * message 100 (success) or 101 (failure). The token is read from shared preferences. The client
 * built by the worker thread is kept in a field so that cancelUploadWeiboVideo, called from
 * another thread, can shut down its connection manager. Each call overwrites the stored thread and
 * client, so only the latest upload can be cancelled.
 */
package cn.mellerex.vsquare.utils;

import android.content.Context;
import android.os.Handler;

import cn.mellerex.util.HttpUtil;
import cn.mellerex.istudy.utils.ProgressMultipartEntity;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.model.Video;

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
 * 上传工具类
 */
public class UploadUtils {

    // 配置
    SharedPreferencesUtil spu;
    /**
     * The constructor sets this field. Upload results go to the handler passed to uploadWeiboVideo
     * instead.
     */
    Handler handler;
    Context context;
    /**
     * The upload thread writes this field and cancelUploadWeiboVideo reads it. It stays null until
     * the first upload starts running.
     */
    HttpClient httpClient;
    /**
     * This holds the time in milliseconds of the last progress log line. It limits that logging to
     * about one line per 800 ms.
     */
    long lastTime = 0;
    Thread weiboVideoThread;
    Charset CHAR_SET;

    public UploadUtils(Context context, Handler handler) {
        this.spu = SharedPreferencesUtil.getInstance(context);
        this.context = context;
        this.handler = handler;
    }

    /**
     * 异步上传微博班班通视频(带进度显示)
     */
    public void uploadWeiboVideo(final Video video, final Handler handler, final String uploadUrl) {
        weiboVideoThread = new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    LogUtil.Log("uploadVideoByProgress", "开始上传");
                    CHAR_SET = Charset.forName("UTF-8");
                    httpClient = HttpUtil.newClient();
                    HttpPost httppost = new HttpPost(uploadUrl);

                    ProgressMultipartEntity multipartEntity = new ProgressMultipartEntity();

                    // 添加字段
                    multipartEntity.addPart("token", new StringBody(spu.getString("token", null), CHAR_SET));
                    // Part names are the form fields the server reads. The type id, name and the
                    // string form of is_share are encoded as UTF-8.
                    multipartEntity.addPart("info_type_id", new StringBody(video.type_id, CHAR_SET));
                    multipartEntity.addPart("video_name", new StringBody(video.name, CHAR_SET));
                    multipartEntity.addPart("is_share", new StringBody(video.is_share + "", CHAR_SET));
                    // When Utils.isEmpty reports rel_ids empty, an empty part is still sent, so
                    // the form always contains rel_ids.
                    if (Utils.isEmpty(video.rel_ids)) {
                        multipartEntity.addPart("rel_ids", new StringBody(""));
                    } else {
                        multipartEntity.addPart("rel_ids", new StringBody(video.rel_ids));
                    }

                    // 添加微博班班通上传参数
                    multipartEntity.addPart("catalog_id", new StringBody(video.catalog_id));

                    // 添加附件
                    File file = new File(video.getFilePath());
                    FileBody bab = new FileBody(file);
                    multipartEntity.addPart("attach", bab);
                    // 输出上传参数
                    LogUtil.Log("上传参数", "info_type_id=" + video.type_id + " video_name=" + video.name + " is_share=" + video.is_share + " rel_ids=" + video.rel_ids);

                    // 显示进度
                    final long entityLength = multipartEntity.getContentLength();
                    multipartEntity.setListener(new ProgressMultipartEntity.ProgressListener() {
                        @Override
                        public void transferred(long uploadSize) {
                            // For example, 512 KB sent of 2048 KB gives (int)(100 * 0.25) = 25.
                            // The cast truncates, so 99.9 % is stored as 99.
                            video.uploadPercent = (int) (100 * ((double) uploadSize / entityLength));
                            // Only the log output is throttled. uploadPercent itself is updated on
                            // every callback.
                            if ((System.currentTimeMillis() - lastTime) > 800) {
                                lastTime = System.currentTimeMillis();
                                LogUtil.Log("uploadVideoByProgress", "上传进度改变=" + video.uploadPercent);
                            }
                            int i = video.uploadPercent;
                        }
                    });

                    httppost.setEntity(multipartEntity);
                    HttpResponse response = httpClient.execute(httppost);
                    // The response body is decoded as UTF-8 and then parsed as JSON.
                    String retStr = EntityUtils.toString(response.getEntity(), "UTF-8");

                    System.out.println("uploadVideo response=" + retStr);
                    // 返回 认定id
                    JSONObject obj = new JSONObject(retStr.toString());
                    // On success the server's result field carries the new id. An absent result
                    // makes optInt return 0, which counts as failure, as does any value ≤ 0. For
                    // example, result=57 sets the video id to "57" and sends 100.
                    if (obj.optInt("result", 0) > 0) {
                        // 成功上传发送的消息
                        video.setId(String.valueOf(obj.optInt("result", 0)));
                        handler.sendEmptyMessage(100);
                    } else {
                        // 上传失败的消息
                        handler.sendEmptyMessage(101);
                    }
                } catch (Exception e) {
                    // Errors are logged and reported to the handler as a failure (101).
                    e.printStackTrace();
                    // The stack trace is copied into a string so the whole trace can be printed as
                    // a single line of output.
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw, true));
                    System.out.println("weiboVideoThread 报错:" + sw.toString());
                    handler.sendEmptyMessage(101);
                }
            }
        };
        // The method returns at once. The outcome arrives later as a Handler message.
        weiboVideoThread.start();
    }

    /**
     * 取消上传终止请求
     */
    public void cancelUploadWeiboVideo() {
        // httpClient is assigned on the worker thread; before that there is nothing to cancel.
        // Shutting down makes the pending execute fail and end in the catch block.
        HttpClient client = httpClient;
        if (client != null) {
            client.getConnectionManager().shutdown();
        }
    }

}
