package com.pelnelor.tina.android.ipc.framework;

import android.app.Application;
import android.os.Handler;

/**
 * An application that is one side of the bridge: once onCreate has run (the subclass's included),
 * it binds its own bridge, bindBridge(this), to the service answering remoteBootAction().
 */
public abstract class BaseApp extends Application implements IBridge {

	private BaseBridge bridge;

	@Override
	public void onCreate() {
		super.onCreate();
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				bridge = bindBridge(BaseApp.this);
				if (bridge != null) {
					bridge.startBind(remoteBootAction());
				}
			}
		});
	}
}
