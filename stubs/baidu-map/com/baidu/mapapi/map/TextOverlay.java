// Stand-in for the Baidu map SDK (a renderer, not rebuilt here): named by the app, never used.
package com.baidu.mapapi.map;

public class TextOverlay extends Overlay {
}
