// Stand-in for the Baidu map SDK (com.baidu.mapapi): the map engine, here only a location source.
package com.baidu.mapapi;

import android.content.Context;

/** Between start() and stop() its location manager delivers the device's locations. */
public class BMapManager {

	private final MKLocationManager locationManager;

	public BMapManager(Context context) {
		locationManager = new MKLocationManager(context);
	}

	/** The stand-in needs no key. */
	public void init(String key, MKGeneralListener listener) {
	}

	public MKLocationManager getLocationManager() {
		return locationManager;
	}

	public void start() {
		locationManager.start();
	}

	public void stop() {
		locationManager.stop();
	}
}
