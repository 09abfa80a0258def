// Stand-in for the old AMap location SDK (not served): a system Location fix with an optional address.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
	private String address = "";
	private final AMapLocException exception = new AMapLocException();

	public AMapLocation(Location location) {
		super(location);
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public AMapLocException getAMapException() {
		return exception;
	}
}
