/*
 * Wraps a FinalHttp POST that parses the JSON reply and turns it into a status code delivered to
 * an ObtianData callback. Callers set a GetNetData converter and an ObtianData receiver, then call
 * loadNetDataList or loadNetDataBean. The network callbacks only post codes and payloads to an
 * internal Handler, whose handleMessage forwards the code to obData, together with msg.obj for
 * LIST_SUCCESS and BEAN_SUCCESS.
 */
package cn.mellerex.activity.findfriend;

import android.os.Handler;
import android.os.Message;

import cn.mellerex.activity.findfriend.inface.GetNetData;
import cn.mellerex.util.LogUtil;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 加载网络获取数据封装
 * 
 * 
 */
public class LoadNetData<T> {

	/* 返回的结果是一个空结果集 */
	public final static int NO_DATA = 100001;
	/* 返回的结果是一个集合结果 */
	public final static int LIST_SUCCESS = 100002;
	/* 返回的结果是一个实体对象 */
	public final static int BEAN_SUCCESS = 100003;
	/* 返回数据出错 */
	public final static int LIST_FAIL = 100004;
	/* 返回数据出错 */
	public final static int BEAN_FAIL = 100005;
	/**
	 * Converts result_list into List<T>; if it is null when a list reply with ret_code "0"
	 * arrives, the NullPointerException is caught and LIST_FAIL is sent.
	 */
	private GetNetData<T> getNetData;
	/* 需要 调用处实现 */
	private ObtianData obtainData;
	/**
	 * Created with the no-argument constructor, so it is bound to the Looper of the thread that
	 * constructs this object, and obData runs on that thread.
	 */
	private Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// -567 is sent by both onFailure callbacks when the HTTP request itself fails; obData
			// receives it with null.
			case -567:
				/* 请求网络回来的数据出错，调用出需要用error的狀態值做盘断 */
				if(obtainData != null) obtainData.obData(msg.what, null);
				break;
			case -202:
				if(obtainData != null) obtainData.obData(msg.what, null);
				break;
			case NO_DATA:
				/* 返回的结果是一个空结果集 */
				if(obtainData != null) obtainData.obData(msg.what, null);
				break;
			case LIST_SUCCESS:
				/* 返回的结果是一个集合结果 */
				if(obtainData != null) obtainData.obData(msg.what, msg.obj);
				break;
			case BEAN_SUCCESS:
				/* 返回的结果是一个实体对象 */
				if(obtainData != null) obtainData.obData(msg.what, msg.obj);
				break;
			case LIST_FAIL:
				/* 返回数据出错 */
				if(obtainData != null) obtainData.obData(msg.what, null);
				break;
			case BEAN_FAIL:
				/* 返回数据出错 */
				if(obtainData != null) obtainData.obData(msg.what, null);
				break;
			default:
				break;
			}
		}


	};

	/**
	 * With no receiver set, every handled code is dropped silently.
	 */
	public void setObtainData(ObtianData obtainData) {
		this.obtainData = obtainData;
	}

	public void setGetNetData(GetNetData<T> getData) {
		this.getNetData = getData;
	}

	/**
	 * ret_code "0" maps result_list to List<T>. A null or empty list gives NO_DATA, otherwise
	 * LIST_SUCCESS with the list. Any other code gives LIST_FAIL.
	 */
	public void loadNetDataList(AjaxParams params,final String url,
			final String tag){
		FinalHttp http = new FinalHttp();
		LogUtil.Log(tag, FinalHttp.getUrlWithQueryString(url, params));
		http.post(url, params, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LogUtil.Log(tag, strMsg);
				mHandler.sendEmptyMessage(-567);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogUtil.Log(tag, t.toString());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(t.toString());
					// optString yields an empty string when ret_code is absent, which fails the
					// "0" test and leads to LIST_FAIL.
					String retCode = jsonObj.optString("ret_code");
					// 請求成功
					if ("0".equals(retCode)) {
						JSONArray json = jsonObj.optJSONArray("result_list");
						List<T> result = getNetData
								.jsonObject2List(json);
						if (result != null) {
							if(result.size() == 0){
								/* 集合里的数据为空，直接返回 */
								mHandler.sendEmptyMessage(NO_DATA);
							}else{
								/* 返回的数据不为空，发送到 actvity模块做数据处理*/
								Message msg = Message.obtain();
								msg.what = LIST_SUCCESS;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						} else {
							mHandler.sendEmptyMessage(NO_DATA);
						}
					}
					// Exactly one of the two ret_code checks matches, so each parsed reply sends
					// one message; a JSON parse error skips both and sends LIST_FAIL from the
					// catch.
					if (!"0".equals(retCode)) {
						mHandler.sendEmptyMessage(LIST_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(LIST_FAIL);
				}

			}

		});
	}

	/**
	 * Only ret_code "1" or a parse failure produces a message, BEAN_FAIL; any other ret_code,
	 * including "0", sends no message from this method.
	 */
	public void loadNetDataBean(AjaxParams params,final String url,
			final String tag){
		FinalHttp http = new FinalHttp();
		LogUtil.Log(tag, FinalHttp.getUrlWithQueryString(url, params));
		http.post(url, params, new AjaxCallBack<Object>(){

			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				LogUtil.Log(tag, strMsg);
				mHandler.sendEmptyMessage(-567);
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				LogUtil.Log(tag, t.toString());
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(t.toString());
					String retCode = jsonObj.optString("ret_code");
					if ("1".equals(retCode)) {
						mHandler.sendEmptyMessage(BEAN_FAIL);
					}
				} catch (Exception e) {
					e.printStackTrace();
					mHandler.sendEmptyMessage(BEAN_FAIL);
				}

			}

		});
	}
	// 对象暴露给 调用处实现
	public interface ObtianData{
		/**
		 * DATA_FLAG is one of the codes above or -567; obj is the List<T> for LIST_SUCCESS and
		 * null for the other codes this class sends.
		 */
		public void obData(final int DATA_FLAG,Object obj);
	}

}
