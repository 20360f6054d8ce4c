package cn.mellerex.activity.classesmember.INetRequest;

import android.os.Handler;

import com.httpframework.RequestParameter;

import java.util.ArrayList;

/**
 * 
 * 加载班级成员接口
 *
 */
public interface INetRequest {
	/**
	 * Get方式请求数据
	 * @param parameter 参数值
	 * @param handler 返回MessageHandle集合
	 * @param url 请求路径
	 */
	public void doGet(ArrayList<RequestParameter> parameter, Handler handler,
			String url);

	/**
	 * Post方式请求数据
	 * @param parameter 参数值
	 * @param handler 返回MessageHandle集合
	 * @param url 请求路径
	 */
	public void doPost(ArrayList<RequestParameter> parameter, Handler handler,
			String url);

}
