/*
 * Sends the payment module's network requests: the consume record list, placing an order and
 * cancelling an order. Each public request method first checks connectivity, then builds GET
 * parameters including the token from SharedPreferencesUtil. It runs an AsyncHttpGet on
 * DefaultThreadPool and reports back only through Messages posted to the handler given to the
 * constructor. Every success callback first runs checkTokenAvailable; on a token error only -202
 * is posted and the request's own result message is skipped. JsonToApp turns one record object
 * into an App for getMyRecord.
 */
package cn.mellerex.istudy.activity.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cn.mellerex.istudy.model.App;
import cn.mellerex.istudy.utils.LogUtil;
import cn.mellerex.istudy.utils.SharedPreferencesUtil;
import cn.mellerex.util.NetIOUtils;
import cn.mellerex.util.Utils;

import com.httpframework.AsyncHttpGet;
import com.httpframework.DefaultThreadPool;
import com.httpframework.RequestParameter;
import com.httpframework.RequestResultCallback;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络层，请求数据处理的类，调用时构造函数，传入context和handler .这是处理支付模块购买功能的网络
 * 
 * 
 */
public class AppPayData {

	public static final String TAG = "CourseData";
	// --------------------接口地址-----------------------------------//
	public static final String MAIN_URL = "http://203.0.113.1"
			+ "/eip-platform-openapi-server/rest";

	/** 获取套餐列表的接口地址 */
	public static final String URL_GET_TAOCANS = MAIN_URL
			+ "/productspec/list_product_spec";

	/** 获取我的套餐的接口 */
	public static final String URL_GET_MY_TAOCAN = MAIN_URL
			+ "/productinst/list_my_package";

	/** 获取我的消费记录的接口 */
	public static final String URL_GET_MY_RECORD = MAIN_URL
			+ "/productinst/list_my_consume";

	/** 订购单个资源或者套餐 接口 */
	public static final String URL_ADD_ORDER = MAIN_URL
			+ "/productaccept/add_order";

	/** 取消订单接口 */
	public static final String URL_CANCEL_ORDER = MAIN_URL
			+ "/productaccept/cancel_order";

	/** 获取某一个套餐下的内容列表 */
	public static final String URL_GET_TAOCAN_DETAIL = MAIN_URL
			+ "/productinst/list_package_consume";

	/**
	 * Receives every result Message from the request callbacks; the caller reads msg.what and, on
	 * success, msg.obj.
	 */
	Handler handler;
	Context context;

	/**
	 * Source of the stored token that each request sends; a missing token is sent as null.
	 */
	SharedPreferencesUtil spu;

	public AppPayData(Context context, Handler handler) {
		this.spu = SharedPreferencesUtil.getInstance(context);
		this.context = context;
		this.handler = handler;
	}

	// -----------------------------下面是请求网络---------------------------------

	/**
	 * 获取我的消费记录
	 * 
	 */
	public void getMyRecord() {
		// With no network, -567 is posted and no request is made, so the callback messages below
		// never arrive.
		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(-567);
			return;
		}

		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",
				null)));
		parameterList.add(new RequestParameter("resource_type", "2"));
		System.out.println("getMyRecord参数=token=***");
		RequestResultCallback getMyRecord = new RequestResultCallback() {
			@Override
			public void onFail(Exception ex) {
				Message msg = new Message();
				msg.what = GET_MY_RECORD_FAIL;
				handler.sendMessage(msg);

				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw, true));
				System.out.println(TAG + "getMyRecord onFail:" + sw.toString());
			}

			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());

					// On a token error checkTokenAvailable has already posted -202, so returning
					// here means no record message is sent.
					if (!AppPayData.this.checkTokenAvailable(jsonObject)) {
						return;
					}

					// 存放用户的消费记录
					JSONArray list = jsonObject.optJSONArray("result_list");
					ArrayList<App> apps = new ArrayList<App>();
					// A missing result_list leaves the list empty rather than throwing. A
					// non-object element makes getJSONObject throw, which sends the whole request
					// to the catch below.
					for (int i = 0; list != null && i < list.length(); i++) {
						JSONObject j = list.getJSONObject(i);
						apps.add(JsonToApp(j));
					}

					LogUtil.LogD(TAG, "消费记录数=" + apps.size());
					// An empty result is reported as GET_MY_RECORD_FAIL, the same code as a failed
					// request. On success msg.obj holds an ArrayList of App.
					if (!Utils.listIsNullOrEmpty(apps)) {
						Message msg = new Message();
						msg.obj = apps;
						msg.what = GET_MY_RECORD_SUCCESS;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(GET_MY_RECORD_FAIL);
					}

				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println(TAG + "getMyRecord报错:" + sw.toString());

					handler.sendEmptyMessage(GET_MY_RECORD_FAIL);
				}
			}
		};
		// The request runs on a DefaultThreadPool thread. The callbacks above communicate with the
		// caller only through the handler.
		AsyncHttpGet httpGet = new AsyncHttpGet(null, URL_GET_MY_RECORD,
				parameterList, getMyRecord);

		DefaultThreadPool.getInstance().execute(httpGet);
	}

	/**
	 * 添加使用本应用的订单
	 * 
	 * @param productdata
	 *            : product_spec_id, pay_type, pay_mobile, data_id
	 */

	public void addOrder(final String... productdata) {

		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(-567);
			return;
		}

		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",
				null)));
		// productdata must hold at least four values in the order product_spec_id, pay_type,
		// pay_mobile, data_id; fewer throws ArrayIndexOutOfBoundsException before any request is
		// sent.
		parameterList.add(new RequestParameter("product_spec_id",
				productdata[0]));
		parameterList.add(new RequestParameter("pay_type", productdata[1]));
		parameterList.add(new RequestParameter("pay_mobile", productdata[2]));
		parameterList.add(new RequestParameter("data_id", productdata[3]));
		// order_source and resource_type are sent as fixed values for every order.
		parameterList.add(new RequestParameter("order_source", "4"));
		parameterList.add(new RequestParameter("resource_type", "2"));
		System.out.println("addOrder参数=token=*** product_spec_id="
				+ productdata[0] + " product_type=" + productdata[1]
				+ " pay_type=" + productdata[2] + " pay_mobile=");

		RequestResultCallback addOrderCallback = new RequestResultCallback() {
			@Override
			public void onFail(Exception ex) {
				Message msg = new Message();
				// A failed transport posts -17, the same code used for a parse error or missing
				// order below.
				msg.what = -17;
				handler.sendMessage(msg);

				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw, true));
				System.out
						.println(TAG + "addOrder onFail:" + sw.toString());
			}

			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());

					if (!AppPayData.this.checkTokenAvailable(jsonObject)) {
						return;
					}

					// getJSONObject throws when "order" is absent or not an object, so that case
					// goes to the catch and posts -17.
					JSONObject order = jsonObject.getJSONObject("order");
					LogUtil.LogD(TAG, result.toString());

					if (order != null) {
						App app = new App();

						app.orderNum = order.optString("order_number");
						app.productId = order.optString("product_spec_id");
						app.userId = order.optString("user_id");
						app.orderId = order.optString("order_id");

						// A missing or non-numeric order_price defaults to 0 and stays 0. A
						// positive value is divided by 100; for example, 1500 becomes 15.0.
						Double price = order.optDouble("order_price", 0);

						// 转化为：元
						if (price > 0) {
							price = price / 100f;
						}

						app.orderPrice = price;

						Message msg = new Message();
						// On success msg.obj carries an App holding only the order number,
						// product, user, order id and price.
						msg.what = 17;
						msg.obj = app;
						handler.sendMessage(msg);
					} else {
						handler.sendEmptyMessage(-17);
					}

				} catch (JSONException e) {
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println(TAG + "addOrder报错:"
							+ sw.toString());
					handler.sendEmptyMessage(-17);
				}
			}
		};
		AsyncHttpGet httpGet = new AsyncHttpGet(null, URL_ADD_ORDER,
				parameterList, addOrderCallback);

		DefaultThreadPool.getInstance().execute(httpGet);
	}

	/**
	 * 取消订单
	 * 
	 * @param orderid
	 *            :要取消的订单id
	 */

	public void cancelOrder(final String... orderid) {

		if (!NetIOUtils.isNetworkAvailable(context)) {
			handler.sendEmptyMessage(-567);
			return;
		}

		List<RequestParameter> parameterList = new ArrayList<RequestParameter>();
		parameterList.add(new RequestParameter("token", spu.getString("token",
				null)));
		// Only the first argument is used, and at least one must be passed.
		parameterList.add(new RequestParameter("order_id", orderid[0]));
		System.out.println("cancelOrder参数=token=*** order_id=" + orderid[0]);
		RequestResultCallback cancelOrderCallback = new RequestResultCallback() {

			@Override
			public void onFail(Exception ex) {
				// 取消订单失败
				Message msg = new Message();
				msg.what = CANCEL_ORDER_FAIL;
				handler.sendMessage(msg);

				StringWriter sw = new StringWriter();
				ex.printStackTrace(new PrintWriter(sw, true));
				System.out.println(TAG + "cancelOrder onFail:"
						+ sw.toString());
			}

			@Override
			public void onSuccess(Object result) {
				try {
					JSONObject jsonObject = new JSONObject(result.toString());

					if (!AppPayData.this.checkTokenAvailable(jsonObject)) {
						return;
					}

					// optInt returns 0 when "result" is missing or not numeric, so only a positive
					// result counts as cancelled.
					int orderCancel = jsonObject.optInt("result");
					if (orderCancel > 0) {
						// 取消订单成功
						handler.sendEmptyMessage(CANCEL_ORDER_SUCCESS);
					} else {
						// 取消订单失败
						handler.sendEmptyMessage(CANCEL_ORDER_FAIL);
					}

				} catch (JSONException e) {

					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw, true));
					System.out.println(TAG + "cancelOrder报错:"
							+ sw.toString());

					// 取消订单失败
					handler.sendEmptyMessage(CANCEL_ORDER_FAIL);
				}
			}
		};
		AsyncHttpGet httpGet = new AsyncHttpGet(null, URL_CANCEL_ORDER,
				parameterList, cancelOrderCallback);

		DefaultThreadPool.getInstance().execute(httpGet);
	}

	// ---------------------------------网络请求结束--------------------------------
	// ---------------------------------JSON to
	// Bean------------------------------------------

	/**
	 * 将json格式的数据转换成app对象{@link App}
	 * 
	 * @param json
	 * @return
	 */

	public static App JsonToApp(JSONObject json) {
		// Every field is read with an opt method, so missing keys give defaults ("" or 0) instead
		// of exceptions. The returned App is never null.
		App app = new App();

		try {
			app.setAppName(json.optString("product_name", ""));
			app.setIconUrl(json.optString("thumb_url"));
			app.setAppId(json.optString("resource_id"));
			// The price is stored unconverted; AppSearchResultAdapter divides chargeFee by 100
			// when it displays it.
			app.setChargeFee(json.optLong("price", 0));

			app.orderId = json.optString("order_id");
			app.orderNum = json.optString("order_number");
			app.payType = json.optInt("pay_type");// 支付类型
			app.orderTime = json.optLong("create_time");// 交易时间

		} catch (Exception e) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw, true));
			System.out.println(TAG + "JsonToCourse报错:" + sw.toString());
		}

		return app;
	}

	// ---------------------检测 toekn是否可用------------------
	/**
	 * token 验证失败，判断token是否过期
	 * 
	 * @param jsonObject
	 * @return true, token可用
	 */
	public boolean checkTokenAvailable(JSONObject jsonObject) {
		boolean tokenAvailable = true;

		// ret_code is compared as a string. optString also turns a numeric -201 or -202 into the
		// same text, and returns an empty string when the key is missing, which counts as a valid
		// token.
		String ret_code = jsonObject.optString("ret_code");

		if ("-201".equals(ret_code) || "-202".equals(ret_code)) {
			tokenAvailable = false;
			LogUtil.LogD(TAG, "checkTokenAvailable TOKEN_VERIFY_FAIL");
			Message msg = new Message();
			// -202 is posted for both token codes, so the handler cannot tell them apart.
			msg.what = -202;
			handler.sendMessage(msg);
		}

		return tokenAvailable;
	}

	/**
	 * Message codes posted to the handler. getMyRecord and cancelOrder use the GET_MY_RECORD and
	 * CANCEL_ORDER codes here, while addOrder posts the literals 17 and -17.
	 */
	public static final int GET_TAOCANS_SUCCESS = 21;
	public static final int GET_TAOCANS_FAIL = 22;

	public static final int ADD_ORDER_SUCCESS = 11;
	public static final int ADD_ORDER_FAIL = 12;

	public static final int GET_MY_TAOCAN_SUCCESS = 23;
	public static final int GET_MY_TAOCAN_FAIL = 24;
	public static final int GET_MY_TAOCAN_NODATA = 240;

	public static final int CANCEL_ORDER_SUCCESS = 43;
	public static final int CANCEL_ORDER_FAIL = 44;

	public static final int GET_TAOCAN_DETAIL_SUCCESS = 25;
	public static final int GET_TAOCAN_DETAIL_FAIL = 26;
	public static final int GET_TAOCAN_DETAIL_NODATA = 260;

	public static final int GET_MY_RECORD_SUCCESS = 31;
	public static final int GET_MY_RECORD_FAIL = 22;
	public static final int GET_MY_RECORD_NODATA = 220;

}
