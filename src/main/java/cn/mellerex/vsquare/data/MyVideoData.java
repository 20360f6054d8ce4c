/*
 * Fetches one page of the current user's video-square videos and reports the outcome to a
 * caller-supplied Handler as message codes. loadMyVideoList checks connectivity, then sends an
 * asynchronous GET carrying the stored token. The response callback first lets checkTokenAvailable
 * screen ret_code, then maps each entry of result_list through JsonToVideo into a list. Because
 * the request is asynchronous, results come back only as Handler messages: 31/32/33 from this
 * class, -567 when offline and -202 when the token is rejected.
 */
package cn.mellerex.vsquare.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.LogUtil;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.util.Utils;
import cn.mellerex.vsquare.model.ClassInfo;
import cn.mellerex.vsquare.model.Video;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoData {
	SharedPreferencesUtil spu;
	Context context;
	Handler handler;
	public static final String TAG = "MyVideoData";
	/**
	 * Rebuilds the same base as LoadUrls.URL from SERVER_ADDRESS, so a host change made there also
	 * applies to this endpoint.
	 */
	public static final String MAIN_URL = LoadUrls.SERVER_ADDRESS+"/eip-platform-openapi-server/rest";

	public static final String URL_MY_VIDEO_LIST = MAIN_URL+"/video_square/list_personal_video";

	public MyVideoData(Context context,Handler handler) {
		this.spu = SharedPreferencesUtil.getInstance(context);
		this.context = context;
		this.handler = handler;
	}

	/**
	 * The callers' Handler must tell these codes apart from -567 and -202, which this class also
	 * sends.
	 */
	public static final int LOAD_MY_VIDEOS_SUCCESS =31;
	public static final int LOAD_MY_VIDEOS_FAIL =32;
	public static final int LOAD_MY_VIDEOS_NULL =33;

	public void loadMyVideoList(int page_num,String catalog_id){

		// When offline no request is made and only -567 is sent, so none of the 31/32/33 codes
		// arrive for that call.
		if(!NetIOUtils.isNetworkAvailable(context)){
			handler.sendEmptyMessage(-567);
			return;
		}

		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// Reads the token from shared preferences, defaulting to null if it was never stored.
		params.put("token", spu.getString("token", null));
		params.put("catalog_id", catalog_id);
		// page_num is passed through unchecked; each page holds up to the fixed page_size of 20.
		params.put("page_num", String.valueOf(page_num));
		params.put("page_size", "20");
		// 只记录地址，不带 token 等参数
		LogUtil.Log("loadVideoList 请求地址=", URL_MY_VIDEO_LIST);

		finalHttp.get(URL_MY_VIDEO_LIST, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = LOAD_MY_VIDEOS_FAIL;
				// An empty or null strMsg sends nothing to the handler, so that failure appears
				// only in the console line below.
				if (!Utils.isEmpty(strMsg)) {
					handler.sendMessage(msg);
				}
				System.out.println("MyVideoData"+"loadVideoList onFail:" + strMsg);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				System.out.println("o = " + o.toString());
				try {
					JSONObject json = new JSONObject(o.toString());
					// On a rejected token, checkTokenAvailable has already sent -202 and this
					// branch sends no further message.
					if(checkTokenAvailable(json)){
						JSONArray array = json.optJSONArray("result_list");
						ArrayList<Video> list = new ArrayList<Video>();
						// A missing result_list is treated like an empty array and ends in
						// LOAD_MY_VIDEOS_NULL.
						if(array != null){
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								list.add(JsonToVideo(object));
							}
						}
						if (!Utils.listIsNullOrEmpty(list)) {
							Message msg = new Message();
							msg.obj = list;
							msg.what = LOAD_MY_VIDEOS_SUCCESS;
							handler.sendMessage(msg);
						}else{
							handler.sendEmptyMessage(LOAD_MY_VIDEOS_NULL);
						}
					}
				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println("MyVideoData"+"LOAD_MY_VIDEOS报错:" + sw.toString());
					handler.sendEmptyMessage(LOAD_MY_VIDEOS_FAIL);
				}
			}
		});
	}

	/**
	 * 检查token是否可用
	 * 
	 * @param openIdJson
	 */
	public boolean checkTokenAvailable(JSONObject openIdJson) {
		// optString returns "" for an absent ret_code, so such a response counts as available.
		String code = openIdJson.optString("ret_code");
		boolean available = true;
		// Both -201 and -202 become the single message code -202.
		if ("-201".equals(code) || "-202".equals(code)) {
			available = false;
			Message msg = new Message();
			msg.what = -202;
			handler.sendMessage(msg);
		}
		return available;
	}

	public boolean isSuccess(JSONObject json) {
		// Only the exact string "0" succeeds; an absent code gives "" and so returns false.
		String code = json.optString("ret_code");
		if("0".equals(code)){
			return true;
		}
		return false;
	}
	/**
	 * 将 JSON 解析为 Video
	 * 
	 * @param object
	 * @return
	 */
	private Video JsonToVideo(JSONObject object) {

		// Created before the try block, so a partly filled Video is still returned if parsing
		// throws midway.
		Video mInfo = new Video();
		try {

			mInfo.id = object.optString("file_id");
			mInfo.name = object.optString("file_name");
			mInfo.catalog_id = object.optString("catalog_id");
			mInfo.share_to = object.optInt("share_to");
			mInfo.catalog_name = object.optString("catalog_name");
			mInfo.info_type_name = object.optString("info_type_name");
			mInfo.type_id  = object.optString("info_type_id");
			JSONArray shareTos = object.optJSONArray("share_dtos");

			// shellDtos is assigned only when share_dtos is present; otherwise it keeps the value
			// Video gives it.
			if(shareTos != null){
				ArrayList<ClassInfo> mClassInfos = new ArrayList<>();
				for (int i = 0; i < shareTos.length(); i++) {
					JSONObject object_share = shareTos.optJSONObject(i);

					ClassInfo mClassInfo = new ClassInfo();
					mClassInfo.setShareId(object_share.optInt("share_id"));
					mClassInfo.setShareTo(object_share.optInt("share_to"));
					mClassInfo.setRelId(object_share.optInt("rel_id"));
					mClassInfo.setCreateTime(object_share.optLong("create_time"));
					mClassInfo.setName(object_share.optString("name"));
					mClassInfos.add(mClassInfo);
				}
				mInfo.shellDtos = mClassInfos;
			}
			// optLong and optInt give 0 for absent keys, and optString gives "", so missing fields
			// never throw here.
			mInfo.size  = object.optLong("file_length");
			mInfo.iconUrl = object.optString("thumb_url_client");
			mInfo.url = object.optString("play_file_url");
			mInfo.convert_state = object.optInt("convert_state");

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			LogUtil.Log(TAG,"JsonToVideo报错:" + sw.toString());
		}
		return mInfo;
	}

}
