/*
 * Client end of an IPC link: the constructor builds an UpdateBridge proxy, doBridge starts binding
 * to the remote service, and sendCMD forwards commands through that proxy. Permission and
 * boot-action strings are read from app resources by name through ECP_SDK_R.
 */
package com.quavivex.android.ecp;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.IBridge;

import unnamed.UpdateBridge;

/**
 * 本类是ECP SDK的客户端，内置了客户端Bridge与服务端之间的通信
 */
public class Bridge implements IBridge{

	/**
	 * 交给客户端Bridge使用的Handler
	 */
	private Handler handler;
	private Context context;
	/**
	 * 服务端-客户端代理
	 */
	private BaseBridge baseBridge;
	
	/**
	 * Static accessor that hands other classes the Handler given to the constructor.
	 */
	public static Handler getHandler(Bridge bridge){
		return bridge.handler;
	}
	
	@Override
	public String actionCPermission() {
		return ECP_SDK_R.actionCPermission(context);
	}

	@Override
	public String actionSPermission() {
		return ECP_SDK_R.actionSPermission(context);
	}

	@Override
	public BaseBridge bindBridge(Context context) {
		return new UpdateBridge(this, context, this, handler);
	}

	public Bridge(Context context, Handler handler){
		this.context = context;
		this.handler = handler;
		
		// Must stay after both assignments, because bindBridge passes the handler field to
		// UpdateBridge and would pass null if this ran first.
		this.baseBridge = bindBridge(this.context);
	}
	
	public void doBridge(){
		// Binds only when the proxy exists and is not already on, so repeated calls do not start a
		// second bind.
		if(baseBridge != null && !baseBridge.isBridgeOn()){
			baseBridge.startBind(remoteBootAction());
		}
	}
	
	@Override
	public boolean isServiceRemote(){
		return true;
	}
	
	@Override
	public String remoteBootAction() {
		return ECP_SDK_R.remoteBootAction(context);
	}

	@Override
	public void setBootAction(String action) {
	}
	
	/**
	 * 向Service端发送消息
	 * @param msg_type 消息类型
	 * @param data 发送给Service端的数据
	 */
	public void sendCMD(int msg_type, Bundle data){
		// There is no null check here, so this relies on the constructor having set baseBridge.
		baseBridge.sendCMD(msg_type, data);
	}
	
}
