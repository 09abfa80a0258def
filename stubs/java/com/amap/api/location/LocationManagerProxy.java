// Stand-in for the old AMap location SDK (not served): hands on the system LocationManager's fixes as AMapLocation.
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.HashMap;

public class LocationManagerProxy {
	private final LocationManager manager;
	private final HashMap<AMapLocationListener, LocationListener> listeners = new HashMap<AMapLocationListener, LocationListener>();

	private LocationManagerProxy(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public static LocationManagerProxy getInstance(Context context) {
		return new LocationManagerProxy(context);
	}

	public void requestLocationData(String provider, long minTime, float minDistance, final AMapLocationListener listener) {
		// "lbs" (the AMap network fix) is taken from GPS here
		String p = "lbs".equals(provider) ? LocationManager.GPS_PROVIDER : provider;
		LocationListener l = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				// Fixes are handed on with an empty address, unlike the AMap SDK, whose network
				// fixes carry one.
				listener.onLocationChanged(new AMapLocation(location));
			}
		};
		removeUpdates(listener);
		listeners.put(listener, l);
		manager.requestLocationUpdates(p, minTime, minDistance, l, Looper.getMainLooper());
	}

	public void removeUpdates(AMapLocationListener listener) {
		LocationListener l = listeners.remove(listener);
		if (l != null)
			manager.removeUpdates(l);
	}

	public void destroy() {
		for (LocationListener l : listeners.values())
			manager.removeUpdates(l);
		listeners.clear();
	}
}
