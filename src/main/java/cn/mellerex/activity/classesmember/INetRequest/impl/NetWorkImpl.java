/*
 * Implements INetRequest with empty doGet and doPost bodies, so subclasses such as
 * DoClassMemberGet override only the request they need.
 */
package cn.mellerex.activity.classesmember.INetRequest.impl;

import android.os.Handler;

import cn.mellerex.activity.classesmember.INetRequest.INetRequest;

import com.httpframework.RequestParameter;

import java.util.ArrayList;

/**
 * 
 * 网络请求接口实现
 *
 */
public class NetWorkImpl implements INetRequest {

	@Override
	public void doGet(ArrayList<RequestParameter> parameter, Handler handler,
			String url) {
	}

	@Override
	public void doPost(ArrayList<RequestParameter> parameter, Handler handler,
			String url) {
	}


}
