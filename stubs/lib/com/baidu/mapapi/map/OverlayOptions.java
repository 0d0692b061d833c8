// Stand-in for Baidu Map SDK's OverlayOptions (not served): what BaiduMap.addOverlay takes.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
