// Stand-in for the Baidu location SDK (a device): start() hands on Android's last known fix (or
// null when there is none) to the listeners, on the main thread.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		started = true;
		// Sends one fix per start(), whatever the scan span; the real client keeps sending fixes
		// when a scan span is set.
		handler.post(new Runnable() {
			public void run() {
				if (!started)
					return;
				BDLocation fix = lastKnown();
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners))
					listener.onReceiveLocation(fix);
			}
		});
	}

	public void stop() {
		started = false;
	}

	@SuppressWarnings("MissingPermission")
	private BDLocation lastKnown() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER };
		for (String provider : providers) {
			if (provider.equals(LocationManager.GPS_PROVIDER) && option != null && !option.openGps)
				continue;
			Location location = manager.getLastKnownLocation(provider);
			if (location != null)
				return new BDLocation(location.getLatitude(), location.getLongitude());
		}
		return null;
	}
}
