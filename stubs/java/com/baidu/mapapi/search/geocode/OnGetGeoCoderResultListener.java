// Stand-in for Baidu geocoding: receives the reverse geocoding result.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
	void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
