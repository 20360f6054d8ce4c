// Stand-in for the Baidu map SDK (com.baidu.mapapi): receives device locations.
package com.baidu.mapapi;

import android.location.Location;

public interface LocationListener {

	void onLocationChanged(Location location);
}
