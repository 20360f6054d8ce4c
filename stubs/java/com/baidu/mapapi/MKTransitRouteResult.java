// Stand-in for the Baidu map SDK (com.baidu.mapapi): search result type the stand-in never produces.
package com.baidu.mapapi;

public class MKTransitRouteResult {
}
