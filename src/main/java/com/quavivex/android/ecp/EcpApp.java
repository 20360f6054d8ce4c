/*
 * Host object for the IPC framework and the open SDK. It answers permission, boot-action and
 * bridge queries from compiled string resources, and it exposes vote and consult endpoints built
 * from the shared scheme and domain strings. onCreate runs the base setup, then AppInit and screen
 * info, and only then fills bootAction.
 */
package com.quavivex.android.ecp;

import android.content.Context;

import cn.mellerex.weibo.R;

import com.pelnelor.tina.android.ipc.framework.BaseApp;
import com.pelnelor.tina.android.ipc.framework.BaseBridge;
import com.pelnelor.tina.android.ipc.framework.opensdk.ThirdParty;

import logic.extenal.android.bean.Message_History;
import logic.ui.util.ScreenUtil;

import unnamed.AppInit;
import unnamed.ServiceBridge;

public class EcpApp extends BaseApp implements ThirdParty{
	
	/**
	 * Null until onCreate fills it from action_protect_service_start; setBootAction can replace it
	 * afterwards.
	 */
	private String bootAction;
	@Override
	public String actionCPermission() {
		return getString(R.string.permission_client);
	}

	@Override
	public String actionSPermission() {
		return getString(R.string.permission_service);
	}

	@Override
	public BaseBridge bindBridge(Context context) {
		return createBridge(context);
	}
	
	private ServiceBridge createBridge(Context context){
		// Passes null as the third argument, whereas the client Bridge hands its Handler to
		// UpdateBridge.
		return new ServiceBridge(context, this, null);
	}

	@Override
	public String remoteBootAction() {
		return bootAction;
	}
	
	@Override
	public void setBootAction(String bootAction) {
		this.bootAction = bootAction;
	}

	@Override
	public boolean isServiceRemote() {
		return true;
	}
	
	public int counter = 0;
	public Message_History messageHistory;

	@Override
	public String getVoteAction() {
		return getString(R.string.action_opensdk_vote);
	}

	@Override
	public String getVoteData() {
		return getString(R.string.sdk_scheme)+"://"+getString(R.string.sdk_domain);
	}

	@Override
	public String getVotePermission() {
		return getString(R.string.permission_vote);
	}

	@Override
	public String getConsultResultAction() {
		return getString(R.string.action_opensdk_consult);
	}

	@Override
	public String getConsultResultScheme() {
		return getString(R.string.sdk_scheme);
	}

	@Override
	public String getConsultResultAuthority() {
		return getString(R.string.sdk_domain);
	}

	@Override
	public String getConsultResultPermission() {
		return getString(R.string.permission_vote);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		AppInit.init();

		ScreenUtil.GetInfo(this);
		bootAction = getString(R.string.action_protect_service_start);
	}

}
