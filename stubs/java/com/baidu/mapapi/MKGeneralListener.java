// Stand-in for the Baidu map SDK (com.baidu.mapapi): listener given to BMapManager.init (the stand-in has no key or network state to report).
package com.baidu.mapapi;

public interface MKGeneralListener {
}
