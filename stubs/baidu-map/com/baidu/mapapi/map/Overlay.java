// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): something a MapView holds.
package com.baidu.mapapi.map;

public class Overlay {
}
