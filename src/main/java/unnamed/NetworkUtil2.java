package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;

/**
 * Network state: connectivity, the carrier of the mobile network and the APN's HTTP proxy.
 */
public final class NetworkUtil2 {
	/** getNetworkType values: none, Wi-Fi or other, and the carriers (telecom, unicom, mobile). */
	public static final byte TYPE_NONE = 0, TYPE_WIFI = 1, TYPE_OTHER = 2, TYPE_CTC = 10, TYPE_CUC = 11,
			TYPE_CMCC = 12;

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = activeNetwork(context);
		return info != null && info.isConnected();
	}

	/** The kind of the active network; on a mobile network, its carrier by the SIM's operator code. */
	public static byte getNetworkType(Context context) {
		NetworkInfo info = activeNetwork(context);
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return TYPE_WIFI;
		}
		String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
		if (op == null) {
			return TYPE_OTHER;
		}
		if (op.equals("46000") || op.equals("46002") || op.equals("46007") || op.equals("46008")) {
			return TYPE_CMCC;
		}
		if (op.equals("46001") || op.equals("46006") || op.equals("46009")) {
			return TYPE_CUC;
		}
		if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
			return TYPE_CTC;
		}
		return TYPE_OTHER;
	}

	/** The HTTP proxy host of the current APN (e.g. 10.0.0.200 on CTWAP), or null. */
	public static String getProxyHost() {
		return Proxy.getDefaultHost();
	}

	public static int getProxyPort() {
		return Proxy.getDefaultPort();
	}

	private static NetworkInfo activeNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}
}
