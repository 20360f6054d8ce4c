/*
 * Base INetRequest with empty doGet and doPost; DoAttentionPost overrides doPost and calls this
 * empty version first.
 */
package cn.mellerex.activity.findfriend.INetWork.impl;

import android.os.Handler;

import cn.mellerex.activity.findfriend.INetWork.INetRequest;

import net.tsz.afinal.http.AjaxParams;

public class NetWorkImpl implements INetRequest {

	@Override
	public void doGet(AjaxParams params, Handler handler,String url) {
	}

	@Override
	public void doPost(AjaxParams params, Handler handler,String url) {
		
	}

}
