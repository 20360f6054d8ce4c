/*
 * Runs HTTP requests through FinalHttp and reports each outcome to the caller's Handler as a
 * Message whose what is one of the codes declared here. loadData sends a GET and postData a POST.
 * Both first check the network, then parse the reply as JSON and let checkTokenAvailable turn
 * account errors into their own messages. Otherwise they send the caller's success code with the
 * JSON object, or its failure code.
 */
package cn.mellerex.vsquare.data;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.util.LogUtil;
import cn.mellerex.util.NetIOUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 数据加载
 */
public class DataLoad
{
	public static final String TAG = "DataLoad";
	
	/**
	 * Success codes are positive and their failure partners are the same number negated, e.g. 14
	 * and -14 for GET_MY_TAOCAN. All int codes in this class are distinct, so one handler can
	 * receive any of them.
	 */
	public static final int LOAD_DATA_SUCCESS = 1;
	public static final int LOAD_DATA_FAIL = -1;  
	/**
	 * Sent in place of either caller code when no network is available, and no request is made.
	 */
	public static final int NO_NETWORK = -567; 	
	
	public static final int GET_USER_SCHOOL_SUCCESS = 2;//获取用户所在学校成功
	public static final int GET_USER_SCHOOL_FAIL = -2; //获取用户所在学校失败
	
	public static final int LOGIN_SUCCESS = 3;//登录成功
	public static final int LOGIN_FAIL = -3; //登录失败
	/**
	 * 发送获取我的套餐请求成功、失败
	 */
	public static final int GET_MY_TAOCAN_SUCCESS = 14;//发送获取我的套餐请求成功
	public static final int GET_MY_TAOCAN_FAIL = -14; // 发送获取我的套餐请求失败
	public static final int GET_MY_TAOCAN_NODATA = -20; // 我的套餐为空
	
	/**
	 * 发送获取套餐详情请求成功、失败
	 */
	public static final int GET_TAOCAN_DETAIL_SUCCESS = 15;//发送获取套餐详情请求成功
	public static final int GET_TAOCAN_DETAIL_FAIL = -15; //发送获取套餐详情请求失败
	
	/**
	 * 发送获取我的套餐（往期提醒）请求成功失败
	 */
	public static final int GET_MY_RECORD_SUCCESS = 16;//发送获取我的套餐（往期提醒）请求成功
	public static final int GET_MY_RECORD_FAIL = -16; // 发送获取我的套餐（往期提醒）请求失败
	
	public static final int ADD_ORDER_SUCCESS = 17;//增加订单成功
	public static final int ADD_ORDER_FAIL = -17; // 增加订单失败
	
	public static final int PAY_BY_TAOCAN_SUCCESS = 18;//套餐包支付成功
	public static final int PAY_BY_TAOCAN_FAIL = -18; // 套餐包支付失败
	
	public static final int CANCEL_ORDER_SUCCESS = 19;//订单取消成功
	public static final int CANCEL_ORDER_FAIL = -19; // 订单取消失败
	
	public static final int ADD_COLLECT_SUCCESS = 21;//收藏订单成功
	public static final int ADD_COLLECT_FAIL = -21; // 收藏订单失败

	public static final int DEL_COLLECT_SUCCESS = 22;//删除收藏订单成功
	public static final int DEL_COLLECT_FAIL = -22; // 删除收藏订单失败
	
	/**
	 * Server ret_code values that checkTokenAvailable compares as strings, each mapped to an int
	 * message code declared at the end of the class.
	 */
	public static final String CODE_TOKEN_FALI = "-201"; // token过期
	public static final String CODE_TOKEN_NOT_EXIST = "-202"; // token不存在
	public static final String CODE_NONE_USER = "-204"; // 当前手机号没有关联号码、
	public static final String CODE_WRONG_PASSWORD = "-206"; // 密码错误
	
	/**
	 * 发送请求成功
	 */
	public static final int LOAD_COURSE_LIST_SUCCESS =9;
	/**
	 * 发送请求失败
	 */
	public static final int LOAD_COURSE_LIST_FAIL = -9;

	/**
	 * 发送获取年级请求成功
	 */
	public static final int LOAD_GRADE_SUCCESS =7;
	/**
	 * 发送获取年级请求失败
	 */
	public static final int LOAD_GRADE_FAIL =-7;

	/**
	 * 发送获取科目请求成功
	 */
	public static final int LOAD_SUBJECT_SUCCESS =6;
	/**
	 * 发送获取科目请求失败
	 */
	public static final int LOAD_SUBJECT_FAIL =-6;
	/**
	 * 获取地址请求成功
	 */
	public static final int URL_GET_TAOCANS_SUCCESS =13;
	/**
	 * 获取地址请求失败
	 */
	public static final int URL_GET_TAOCANS_FAIL =-13;
	/**
	 * 请求播放地址成功
	 */
	public static final int PLAY_SUCCESS =10;
	/**
	 * 请求播放地址失败
	 */
	public static final int PLAY_FAIL =-10;
	
	/**
	 * 请求下载地址成功
	 */
	public static final int DOWNLOAD_SUCCESS =11;
	/**
	 * 请求下载地址失败
	 */
	public static final int DOWNLOAD_FAIL =-11;
	
	/**
	 * 分享课程成功
	 */
	public static final int SHARE_COURSE_SUCCESS =12;
	/**
	 * 分享课程失败
	 */
	public static final int SHARE_COURSE_FAIL =-12;
	
	/**
	 * 加载广场分类成功
	 */
	public static final int LOAD_SQUARE_TYPE_SUCCESS =23;
	/**
	 * 加载广场分类失败
	 */
	public static final int LOAD_SQUARE_TYPE_FAIL =-23;
	
	/**
	 * @Title: loadData
	 * @Description: get请求方式加载数据
	 * @param: @param context
	 * @param: @param handler
	 * @param: @param successMsg
	 * @param: @param failMsg
	 * @param: @param params
	 * @param: @param url
	 * @return: void
	 */
	public static void loadData(final Context context, final Handler handler, final int successMsg, final int failMsg, AjaxParams params, String url) {
		// Checked before any request, so an offline call returns at once after sending NO_NETWORK.
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
			return;
		}	
		
		FinalHttp f = new FinalHttp();
		// Logs the url with the parameters appended as a query string.
		LogUtil.Log("DataLoad 请求地址=", FinalHttp.getUrlWithQueryString(url,params));
		f.get(url, params, new AjaxCallBack<Object>() {
			// On a network or HTTP failure, the caller's failure code is sent with no object
			// attached.
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = failMsg;
				handler.sendMessage(msg);
				LogUtil.Log("DataLoad onFail:", strMsg + "");
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				try {
					// The reply body is parsed as one JSON object, and a body that is not valid
					// JSON lands in the catch below and is reported with failMsg.
					JSONObject object = new JSONObject(o.toString());
					LogUtil.Log("NET_Log", "response:" + (String) o);
					// If the reply carries a token or account error, checkTokenAvailable has
					// already sent its own message, and nothing else is sent for this reply.
					if(checkTokenAvailable(object, handler)){
						// Only ret_code "0" counts as success, and the parsed JSONObject travels
						// in msg.obj for the handler to read.
						if("0".equals(object.optString("ret_code"))){
							Message msg = new Message();
							msg.obj = object;
							msg.what = successMsg;
							handler.sendMessage(msg);
						}
						else{
							// Any other ret_code reports failMsg, including a missing one, which
							// optString reads as an empty string.
							handler.sendEmptyMessage(failMsg);
						}
					}
				} catch (JSONException e) {
					// Captures the full stack trace as text so that it can be logged through
					// LogUtil.
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log("DataLoad 报错:", sw.toString());
					handler.sendEmptyMessage(failMsg);
				}
			}
		});
	}

	/**
	 * @Title: postData
	 * @Description: post请求方式获取数据
	 * @param: @param context
	 * @param: @param handler
	 * @param: @param successMsg
	 * @param: @param failMsg
	 * @param: @param params
	 * @param: @param url
	 * @return: void
	 */
	public static void postData(final Context context, final Handler handler, final int successMsg, final int failMsg, AjaxParams params, String url) {
		// Same flow as loadData, but the parameters are sent with POST instead of GET.
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(NO_NETWORK);
			return;
		}	
		
		FinalHttp f = new FinalHttp();
		// The logged url shows the parameters as a query string even though they are posted.
		LogUtil.Log("DataLoad 请求地址=", FinalHttp.getUrlWithQueryString(url,params));
		f.post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onFailure(Throwable t, String strMsg) {
				super.onFailure(t, strMsg);
				Message msg = new Message();
				msg.what = failMsg;
				handler.sendMessage(msg);
				LogUtil.Log("DataLoad onFail:", strMsg + "");
			}

			@Override
			public void onSuccess(Object o) {
				super.onSuccess(o);
				try {
					JSONObject object = new JSONObject(o.toString());
					LogUtil.Log("NET_Log", "response:" + (String) o);
					if(checkTokenAvailable(object, handler)){
						if("0".equals(object.optString("ret_code"))){
							Message msg = new Message();
							msg.obj = object;
							msg.what = successMsg;
							handler.sendMessage(msg);
						}
						else{
							handler.sendEmptyMessage(failMsg);
						}
					}
				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					LogUtil.Log("DataLoad 报错:", sw.toString());
					handler.sendEmptyMessage(failMsg);
				}
			}
		});
	}
	
	/**
	 * Returns false, after sending one message to the handler, when ret_code names one of the
	 * known account errors. Returns true for every other code, including "0" and unlisted errors,
	 * which the caller then handles.
	 */
	public static boolean checkTokenAvailable(JSONObject object, Handler handler){
		boolean b = true;
		String retCode = object.optString("ret_code");
		LogUtil.Log(TAG, "===="+retCode);
		// Both "-201" and "-202" send TOKEN_VERIFY_FAIL (-202), so the handler gets the same code
		// for both.
		if(CODE_TOKEN_FALI.equals(retCode) || CODE_TOKEN_NOT_EXIST.equals(retCode)){
			LogUtil.Log(TAG, "==TOKEN_VERIFY_FAIL==");
			Message msg = new Message();
			msg.what = TOKEN_VERIFY_FAIL;
			handler.sendMessage(msg);
			b = false;
		}else if(CODE_NONE_USER.equals(retCode)){
			Message msg = new Message();
			msg.what = NONE_USER;
			handler.sendMessage(msg);
			b = false;
		}else if(CODE_WRONG_PASSWORD.equals(retCode)){
			Message msg = new Message();
			msg.what = WRONG_PASSWORD;
			handler.sendMessage(msg);
			b = false;
		}
		return b;
	}
	
	/**
	 * Int message codes sent by checkTokenAvailable. They are static constants, so being declared
	 * after the method makes no difference to it.
	 */
	public static final int NONE_USER = -204; // 当前手机号没有关联号码、
	public static final int WRONG_PASSWORD = -206; // 密码错误
	public static final int TOKEN_VERIFY_FAIL = -202;
}
