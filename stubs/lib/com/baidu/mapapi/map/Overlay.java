// Stand-in for Baidu Map SDK's Overlay (not served): what BaiduMap.addOverlay returns.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
