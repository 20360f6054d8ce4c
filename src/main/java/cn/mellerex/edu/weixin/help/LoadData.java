/*
 * Sends an HTTP GET or POST through FinalHttp with parameters taken from a list of name/value
 * pairs, and reports the outcome to the caller only through an Android Handler. Each call builds
 * its own FinalHttp and AjaxParams, so calls share no state. On a transport failure the handler
 * gets handlerFail, with the error text in obj. If the response's "ret_code" is "-201" or "-202",
 * the handler gets a message with what = -202. Otherwise it gets handlerSuccess, with the raw body
 * in the message Bundle under "success".
 */
package cn.mellerex.edu.weixin.help;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.edu.weixin.utils.LogUtil;
import cn.mellerex.util.Utils;

import com.httpframework.RequestParameter;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 读取网络数据的工具类
 *
 *
 */
public class LoadData {

	/**
	 * 读取网络数据，请求方式Get
	 * @param context
	 * @param handler
	 * @param handlerSuccess
	 * @param handlerFail
	 * @param paramList
	 * @param url
	 */
	public static void load(final Context context,
			final Handler handler, 
			final int handlerSuccess,
			final int handlerFail, 
			List<RequestParameter> paramList,
			String url) {
		// A new client is created per call, and nothing is reused between requests.
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		// paramList must not be null; an empty list sends the request with no parameters.
		for (int i = 0; i < paramList.size(); i++) {
			params.put(paramList.get(i).getName(), paramList.get(i)
					.getValue());
		}
		// The logged address is assembled from the same params object, so it shows exactly the
		// parameters this GET carries.
		LogUtil.Log("loaddata请求地址=", FinalHttp.getUrlWithQueryString(url, params));
		finalHttp.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = handlerFail;
				// A null or empty error text leaves obj null, so the failure handler cannot assume
				// obj is present.
				if (!Utils.isEmpty(strMsg))
					msg.obj = strMsg;
				LogUtil.Log("onFailure ", "onFailure");
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				// The ret_code check runs before the success message is built. If the body is not
				// a JSON object or lacks "ret_code", the JSONException is swallowed and control
				// falls through to the normal success path.
				try {
					JSONObject data = new JSONObject(o.toString());
					String error_code = data.getString("ret_code");
					if ("-201".equals(error_code) || "-202".equals(error_code)) {
						Message msg = new Message();
						// Both codes send the fixed value -202, whatever handlerSuccess and
						// handlerFail are. If a caller picked -202 as one of its own codes, the
						// cases could not be told apart.
						msg.what = -202;
						handler.sendMessage(msg);
						// Returning here ensures the handler gets only this message and never a
						// second success message for the same response.
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = handlerSuccess;
				Bundle mBundle = new Bundle();
				// The handler reads the body back with getData().getString("success").
				mBundle.putString("success", ((String) o).toString());
				msg.setData(mBundle);
				LogUtil.Log("onSuccess", o.toString());
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 请求方式Post
	 * @param context
	 * @param handler
	 * @param handlerSuccess
	 * @param handlerFail
	 * @param paramList
	 * @param url
	 */
	public static void loadPost(final Context context,
			final Handler handler, 
			final int handlerSuccess,
			final int handlerFail, 
			List<RequestParameter> paramList,
			String url) {
		// Delegates with a null object, so msg.obj is null in the success message of this
		// overload.
		loadPost(context, handler, null, handlerSuccess, handlerFail, paramList, url);
	}

	/**
	 * Works like load, but the request is a POST, nothing is logged in the callbacks, and the
	 * caller's object is passed through as msg.obj on success.
	 */
	public static void loadPost(final Context context,
			final Handler handler, 
			final Object object,
			final int handlerSuccess,
			final int handlerFail, 
			List<RequestParameter> paramList,
			String url) {
		FinalHttp finalHttp = new FinalHttp();
		AjaxParams params = new AjaxParams();
		for (int i = 0; i < paramList.size(); i++) {
			params.put(paramList.get(i).getName(), paramList.get(i)
					.getValue());
		}
		LogUtil.Log("loaddata请求地址=", FinalHttp.getUrlWithQueryString(url, params));
		finalHttp.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = handlerFail;
				// On failure obj holds the error text, not the caller's object, so the handler
				// must look at what before reading obj.
				if (!Utils.isEmpty(strMsg))
					msg.obj = strMsg;
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				try {
					JSONObject data = new JSONObject(o.toString());
					String error_code = data.getString("ret_code");
					if ("-201".equals(error_code) || "-202".equals(error_code)) {
						Message msg = new Message();
						msg.what = -202;
						handler.sendMessage(msg);
						return;
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				Message msg = new Message();
				msg.what = handlerSuccess;
				// The success message carries the caller's object in obj and the body in the
				// Bundle at the same time.
				msg.obj = object;
				Bundle mBundle = new Bundle();
				mBundle.putString("success", ((String) o).toString());
				msg.setData(mBundle);
				handler.sendMessage(msg);
			}
		});
	}
}
