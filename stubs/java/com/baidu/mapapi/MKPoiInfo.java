// Stand-in for the Baidu map SDK (com.baidu.mapapi): a point of interest.
package com.baidu.mapapi;

public class MKPoiInfo {

	public String name;
}
