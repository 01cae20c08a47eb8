// Stand-in for the Baidu map's gesture settings: nothing to drive.
package com.baidu.mapapi.map;

public class UiSettings {
	public void setAllGesturesEnabled(boolean enabled) {
	}

	public void setZoomGesturesEnabled(boolean enabled) {
	}
}
