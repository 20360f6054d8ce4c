package cn.mellerex.edu.weixin.activity.contact;

import android.os.Handler;

import com.httpframework.RequestParameter;

import java.util.ArrayList;

/**
 * Neither call returns a value. Results reach the caller only as messages on the supplied Handler.
 */
public interface INetRequest {

	/**
	 * HttpGet “GET”方式请求数据
	 * 
	 * @param parameter
	 *            请求数据条件对象
	 * @param handler
	 *            上下文界面Handler实体
	 * @param url
	 *            请求出去URL
	 */
	public  void doGet(ArrayList<RequestParameter> parameter, Handler handler,
                             String url);

	/**
	 * HttpGet “POST”方式请求数据
	 * 
	 * @param parameter
	 *            请求数据条件对象
	 * @param handler
	 *            上下文界面Handler实体
	 * @param url
	 *            请求出去URL
	 */
	public  void doPost(ArrayList<RequestParameter> parameter, Handler handler,
                              String url);
}
