/*
 * Sends HTTP requests with the afinal FinalHttp client and turns every outcome into a Handler
 * message. Callers pass the success and failure codes they want, and on success the response JSON
 * travels in msg.obj. loadData issues a GET and postData a POST; both share the same callback
 * logic, which first runs checkTokenAvailable so that token and login errors get their own codes
 * instead of the caller's. The class holds no state, and the integer constants are the message
 * vocabulary that callers' Handlers switch on.
 */
package cn.mellerex.istudy.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.util.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;


public class DataLoad {
	/**
	 * Server ret_code values, compared as strings against the response. The int constants below
	 * carry the same numbers as Handler codes.
	 */
	public static final String CODE_TOKEN_FALI = "-201";
	public static final String CODE_TOKEN_NOT_EXIST = "-202";
	public static final String CODE_NONE_USER = "-204";
	public static final String CODE_WRONG_PASSWORD = "-206";
	public static final int NONE_USER = -204;
	public static final int WRONG_PASSWORD = -206;

	
	/**
	 * Sent instead of any request when NetIOUtils reports no network, so callers handle it apart
	 * from their own failure code.
	 */
	public static final int NO_NETWORK = -567;
	
	public static final String TAG = "DataLoad";
	
	/**
	 * Sent for both ret_code -201 and -202; numerically it equals CODE_TOKEN_NOT_EXIST.
	 */
	public static final int TOKEN_VERIFY_FAIL = -202;
	
	/**
	 * Most pairs share a magnitude with opposite signs, such as SHARE_COURSE_SUCCESS 12 and
	 * SHARE_COURSE_FAIL -12. The NULL codes break that pattern and are never sent from this class.
	 */
	public static final int LOAD_DATA_SUCCESS = 1;
	public static final int LOAD_DATA_FAIL = -1;
	public static final int GET_USER_SCHOOL_SUCCESS = 2;
	public static final int GET_USER_SCHOOL_FAIL = -2;
	public static final int LOGIN_SUCCESS = 3;
	public static final int LOGIN_FAIL = -3;
	public static final int LOAD_APP_TYPE_SUCCESS = 4;
	public static final int LOAD_APP_TYPE_FAIL = -4;
	public static final int LOAD_APP_REVIEW_SUCCESS = 5;
	public static final int LOAD_APP_REVIEW_FAIL = -5;
	public static final int LOAD_SUBJECT_SUCCESS = 6;
	public static final int LOAD_SUBJECT_FAIL = -6;
	public static final int LOAD_GRADE_SUCCESS = 7;
	public static final int LOAD_GRADE_FAIL = -7;
	public static final int LOAD_APP_LIST_SUCCESS = 8;
	public static final int LOAD_APP_LIST_FAIL = -8;
 
	public static final int LOAD_COURSE_LIST_SUCCESS = 9;
	public static final int LOAD_COURSE_LIST_FAIL = -9;
	public static final int PLAY_SUCCESS = 10;
	public static final int PLAY_FAIL = -10;
	public static final int DOWNLOAD_SUCCESS = 11;
	public static final int DOWNLOAD_FAIL = -11;
	public static final int SHARE_COURSE_SUCCESS = 12;
	public static final int SHARE_COURSE_FAIL = -12;
	
	public static final int URL_GET_TAOCANS_SUCCESS = 13;
	public static final int URL_GET_TAOCANS_FAIL = -13;
	public static final int GET_MY_TAOCAN_SUCCESS = 14;
	public static final int GET_MY_TAOCAN_FAIL = -14;
	public static final int GET_TAOCAN_DETAIL_SUCCESS = 15;
	public static final int GET_TAOCAN_DETAIL_FAIL = -15;
	public static final int GET_MY_RECORD_SUCCESS = 16;
	public static final int GET_MY_RECORD_FAIL = -16;
	public static final int ADD_ORDER_SUCCESS = 17;
	public static final int ADD_ORDER_FAIL = -17;
	public static final int PAY_BY_TAOCAN_SUCCESS = 18;
	public static final int PAY_BY_TAOCAN_FAIL = -18;
	public static final int CANCEL_ORDER_SUCCESS = 19;
	public static final int CANCEL_ORDER_FAIL = -19; 
	public static final int GET_MY_TAOCAN_NODATA = -20;
	
	public static final int ADD_COLLECT_SUCCESS = 21;
	public static final int ADD_COLLECT_FAIL = -21;
	public static final int DEL_COLLECT_SUCCESS = 22;
	public static final int DEL_COLLECT_FAIL = -22;
	public static final int LOAD_MY_COLLECT_SUCCESS = 23;
	public static final int LOAD_MY_COLLECT_NULL = 24;
	public static final int LOAD_MY_COLLECT_FAIL = -23;
	
	public static final int LOAD_MY_SHARE_NULL = -24;
	public static final int LOAD_MY_SHARE_SUCCESS = 25;
	public static final int LOAD_MY_SHARE_FAIL = -25;
	public static final int LOAD_MY_COURSE_SUCCESS = 26;
	public static final int LOAD_MY_COURSE_FAIL = -26;
	public static final int LOAD_MY_COURSE_NULL = -27;
	
	public static final int LOAD_NEWVIDEO_NULL = 27;
	public static final int LOAD_NEWVIDEO_SUCCESS = 28;
	public static final int LOAD_NEWVIDEO_FAIL = -28;
	public static final int LOAD_HOTVIDEO_SUCCESS = 29;
	public static final int LOAD_HOTVIDEO_FAIL = -29;
	public static final int LOAD_HOTVIDEO_NULL = -30; 
	public static final int OPERATE_APP_SUCCESS = 31;
	public static final int OPERATE_APP_FAIL = -31;
	public static final int REG_SUCCESS = 31;
	public static final int REG_FAIL = -31;
	public static final int USERNAME_SUCCESS = 32;
	public static final int USERNAME_FAIL = -32;
	public static final int LOAD_WB_USER_FAIL = -32;
	public static final int LOAD_WB_USER_SUCCESS = 32;
	public static final int ADD_ATTENTION_SUCCESS = 33;
	public static final int ADD_ATTENTION_FAIL = -33;
	public static final int NICKNAME_SUCCESS = 33;
	public static final int NICKNAME_FAIL = -33;
	public static final int REMOVE_ATTENTION_SUCCESS = 34;
	public static final int REMOVE_ATTENTION_FAIL = -34;

	public static final int LOAD_TEACHER_SUBJECT_SUCCESS = 35;
	public static final int LOAD_TEACHER_SUBJECT_FAIL = -35;
	public static final int LOAD_TEACHER_SUCCESS = 36;
	public static final int LOAD_TEACHER_FAIL = -36;
	
	public static final int SEARCH_SUCCESS = 108;
	public static final int SEARCH_FAIL = -108;
	
	/**
	 * Returns at once, and the result comes later as at most one message. That message is either
	 * success with the JSON in msg.obj, failMsg, NO_NETWORK, or a login code from
	 * checkTokenAvailable.
	 */
	public static void loadData(final Context context, final Handler handler, final int success,
			final int failMsg, AjaxParams params, String url) {
		// The check runs before any client is built. With no network, NO_NETWORK is queued from
		// the calling thread before this method returns.
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
			return;
		}
		FinalHttp fh = new FinalHttp();
		// only the base address is logged, the query string carries the token
		LogUtil.LogI(TAG+" 请求地址=", url); 
		// params become the query string of the GET.
		fh.get(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = failMsg;
				// When Utils.isEmpty(strMsg) is true no message is sent at all, so the caller's
				// Handler sees neither success nor failMsg for that request.
				if (!Utils.isEmpty(strMsg)) {
					handler.sendMessage(msg);				 
				}
				LogUtil.LogI(TAG+" onFail:", strMsg+"");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					// The body is parsed as a JSON object. A body that is not one throws
					// JSONException and ends in failMsg below.
					JSONObject jsonObject = new JSONObject(t.toString());
					LogUtil.LogI("NET_Log", "response:" + (String) t);
					// checkTokenAvailable sends its own message when it returns false, so nothing
					// more is sent here. For example, ret_code "-201" yields TOKEN_VERIFY_FAIL,
					// not failMsg.
					if (checkTokenAvailable(jsonObject, handler)) {
						String code = jsonObject.optString("ret_code");
						// Only ret_code "0" counts as success. A missing ret_code makes optString
						// return "", which ends in failMsg, as does any other code such as "5".
						if ("0".equals(code)) {
							Message msg = new Message();
							msg.obj = jsonObject;
							msg.what = success;
							handler.sendMessage(msg);	
						} else {
							handler.sendEmptyMessage(failMsg);
						}
					}
				} catch (JSONException e) {
					// The stack trace is written to the log as text, and the caller still gets
					// failMsg with msg.obj left null.
					StringWriter writer = new StringWriter();
					e.printStackTrace(new PrintWriter(writer, true));
					LogUtil.LogI(TAG+" 报错:", writer.toString()); 
					handler.sendEmptyMessage(failMsg);
				}
			}
		});
	}

	/**
	 * Has the same message contract as loadData, but sends params as a POST body. The two callback
	 * bodies are copies of each other, so behaviour matches only while both are edited together.
	 */
	public static void postData(final Context context, final Handler handler, final int success,
			final int failMsg, AjaxParams params, String url) {
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
			return;
		}
		FinalHttp fh = new FinalHttp();
		// only the base address is logged, the query string carries the token
		LogUtil.LogI(TAG+" 请求地址=", url); 
		fh.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = failMsg;
				if (!Utils.isEmpty(strMsg)) {
					handler.sendMessage(msg);				 
				}
				LogUtil.LogI(TAG+" onFail:", strMsg+"");
			}

			@Override
			public void onSuccess(Object t) {
				super.onSuccess(t);
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					LogUtil.LogI("NET_Log", "response:" + (String) t);
					if (checkTokenAvailable(jsonObject, handler)) {
						String code = jsonObject.optString("ret_code");
						if ("0".equals(code)) {
							Message msg = new Message();
							msg.obj = jsonObject;
							msg.what = success;
							handler.sendMessage(msg);	
						} else {
							handler.sendEmptyMessage(failMsg);
						}
					}
				} catch (JSONException e) {
					StringWriter writer = new StringWriter();
					e.printStackTrace(new PrintWriter(writer, true));
					LogUtil.LogI(TAG+" 报错:", writer.toString()); 
					handler.sendEmptyMessage(failMsg);
				}
			}
		});
	}
	

	 

	/**
	 * Maps the login-related ret_code values to Handler messages and returns false for them. For
	 * example, -204 sends NONE_USER and -206 sends WRONG_PASSWORD, each equal to the server
	 * number. Any other code, including a missing one, returns true and sends nothing.
	 */
	public static boolean checkTokenAvailable(JSONObject response, Handler handler) {
		boolean flag = true;
		String code = response.optString("ret_code");
		LogUtil.LogE(TAG, "===="+code+"");
		if (CODE_TOKEN_FALI.equals(code) || CODE_TOKEN_NOT_EXIST.equals(code)) {
			flag = false;
			LogUtil.LogE(TAG, "==TOKEN_VERIFY_FAIL==");
			Message msg = new Message();
			msg.what = TOKEN_VERIFY_FAIL;
			handler.sendMessage(msg);
		} else if (CODE_NONE_USER.equals(code)) {
			flag = false;
			Message msg = new Message();
			msg.what = NONE_USER;
			handler.sendMessage(msg);
		} else if (CODE_WRONG_PASSWORD.equals(code)) {
			flag = false;
			Message msg = new Message();
			msg.what = WRONG_PASSWORD;
			handler.sendMessage(msg);
		}
		return flag;
	}
}
