// Stand-in for the Baidu map SDK (com.baidu.mapapi): result of a reverse geocode.
package com.baidu.mapapi;

import java.util.ArrayList;

public class MKAddrInfo {

	public String strAddr;

	public ArrayList<MKPoiInfo> poiList;
}
