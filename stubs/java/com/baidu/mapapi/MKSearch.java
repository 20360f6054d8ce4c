// Stand-in for the Baidu map SDK (com.baidu.mapapi): search, here reverse geocoding computed from the coordinates alone.
package com.baidu.mapapi;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Locale;

/**
 * reverseGeocode answers onGetAddrResult (error 0) on the main thread with the point written out as an
 * address ("39.915000N, 116.404000E") and as POI names at coarser precision (4 and 2 decimals).
 */
public class MKSearch {

	private MKSearchListener listener;

	public void init(BMapManager manager, MKSearchListener listener) {
		this.listener = listener;
	}

	public void reverseGeocode(GeoPoint point) {
		final MKAddrInfo info = new MKAddrInfo();
		info.strAddr = format(point, 6);
		info.poiList = new ArrayList<MKPoiInfo>();
		for (int digits = 4; digits >= 2; digits -= 2) {
			MKPoiInfo poi = new MKPoiInfo();
			poi.name = format(point, digits);
			info.poiList.add(poi);
		}
		final MKSearchListener target = listener;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				target.onGetAddrResult(info, 0);
			}
		});
	}

	private static String format(GeoPoint point, int digits) {
		double lat = point.latitudeE6 / 1E6, lon = point.longitudeE6 / 1E6;
		return String.format(Locale.US, "%." + digits + "f%s, %." + digits + "f%s", Math.abs(lat), lat < 0 ? "S" : "N",
				Math.abs(lon), lon < 0 ? "W" : "E");
	}
}
