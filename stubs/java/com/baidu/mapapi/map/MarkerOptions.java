// Stand-in for the Baidu map: a marker's place and icon (the rest is kept for nothing).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MarkerOptions {
	public LatLng position;
	public BitmapDescriptor icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor icon) {
		this.icon = icon;
		return this;
	}

	public MarkerOptions perspective(boolean perspective) {
		return this;
	}

	public MarkerOptions anchor(float x, float y) {
		return this;
	}

	public MarkerOptions rotate(float rotate) {
		return this;
	}

	public MarkerOptions zIndex(int zIndex) {
		return this;
	}
}
