package com.pelnelor.tina.android.ipc.framework;

import android.content.Context;

/**
 * One side of the client/service bridge: the permissions and the action that bind it, and the
 * factory of its BaseBridge.
 */
public interface IBridge {

	/** Permission held by the client side. */
	String actionCPermission();

	/** Permission held by the service side. */
	String actionSPermission();

	BaseBridge bindBridge(Context context);

	boolean isServiceRemote();

	/** Intent action that binds (and starts) the service. */
	String remoteBootAction();

	void setBootAction(String action);
}
