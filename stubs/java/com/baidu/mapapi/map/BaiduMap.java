// Stand-in for the Baidu map (a renderer, not rebuilt): keeps its status and markers.
package com.baidu.mapapi.map;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private final MapView view;
	private final UiSettings uiSettings = new UiSettings();
	private final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	private MapStatusUpdate mapStatus;

	BaiduMap(MapView view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMapStatus(MapStatusUpdate update) {
		// Stores only the last update, so zoomTo loses the centre; the real map keeps its centre.
		mapStatus = update;
		view.invalidate();
	}

	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(MarkerOptions options) {
		markers.add(options);
		view.invalidate();
	}

	public MapStatusUpdate getMapStatus() {
		return mapStatus;
	}

	public List<MarkerOptions> getMarkers() {
		return markers;
	}
}
