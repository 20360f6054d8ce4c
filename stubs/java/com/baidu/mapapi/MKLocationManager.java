// Stand-in for the Baidu map SDK (com.baidu.mapapi): location manager returned by BMapManager.getLocationManager().
package com.baidu.mapapi;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * While started, passes the device LocationManager's locations (on start the newest last known one of the
 * enabled providers but the passive one, then their updates) to the registered listeners on the main
 * thread. A provider the app may not use (no permission) is skipped.
 */
public class MKLocationManager {

	private final LocationManager system;
	private final List<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean started;

	private final android.location.LocationListener relay = new android.location.LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	MKLocationManager(Context context) {
		system = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void requestLocationUpdates(LocationListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeUpdates(LocationListener listener) {
		listeners.remove(listener);
	}

	void start() {
		if (started) {
			return;
		}
		started = true;
		Location newest = null;
		for (String provider : system.getProviders(true)) {
			if (LocationManager.PASSIVE_PROVIDER.equals(provider)) {
				continue; // it repeats the other providers' locations
			}
			try {
				system.requestLocationUpdates(provider, 0, 0, relay, Looper.getMainLooper());
				Location last = system.getLastKnownLocation(provider);
				if (last != null && (newest == null || last.getTime() > newest.getTime())) {
					newest = last;
				}
			} catch (SecurityException e) {
				// not permitted: skipped
			}
		}
		final Location first = newest;
		if (first != null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					deliver(first);
				}
			});
		}
	}

	void stop() {
		started = false;
		system.removeUpdates(relay);
	}

	private void deliver(Location location) {
		if (started) {
			for (LocationListener listener : new ArrayList<LocationListener>(listeners)) {
				listener.onLocationChanged(location);
			}
		}
	}
}
