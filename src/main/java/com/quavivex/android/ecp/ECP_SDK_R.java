/*
 * Looks up three string resources by name at runtime with getIdentifier in the calling context's
 * package, so the host app supplies the permission and service start action values.
 */
package com.quavivex.android.ecp;

import android.content.Context;

public class ECP_SDK_R {

	public static String actionCPermission(Context context){
		return context.getString(context.getResources().getIdentifier("permission_client", "string", context.getPackageName()));
	}
	
	public static String actionSPermission(Context context){
		return context.getString(context.getResources().getIdentifier("permission_service", "string", context.getPackageName()));
	}
	
	public static String remoteBootAction(Context context){
		return context.getString(context.getResources().getIdentifier("action_protect_service_start", "string", context.getPackageName()));
	}
}
