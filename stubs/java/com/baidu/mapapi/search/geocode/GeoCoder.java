// Stand-in for Baidu geocoding (an outside service): hands on to Android's Geocoder, so that a run
// can set the address; the result arrives on the main thread.
package com.baidu.mapapi.search.geocode;

import android.app.ActivityThread;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	/** False when the lookup can't be started (no geocoder on the device). */
	@SuppressWarnings("deprecation")
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		if (!Geocoder.isPresent() || option.location == null)
			return false;
		String address = null, district = null;
		// Blocks the calling thread during the lookup; the real GeoCoder searches in the
		// background and returns at once.
		try {
			List<Address> found = new Geocoder(ActivityThread.currentApplication())
					.getFromLocation(option.location.latitude, option.location.longitude, 1);
			if (found != null && !found.isEmpty()) {
				address = found.get(0).getAddressLine(0);
				district = found.get(0).getSubLocality();
			}
		} catch (Exception e) {
			// no address: the result says so
		}
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(address, district);
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (listener != null)
					listener.onGetReverseGeoCodeResult(result);
			}
		});
		return true;
	}
}
