// Stand-in for the old AMap location SDK (not served): the error of a fix; fixes from the system are always good (0).
package com.amap.api.location;

public class AMapLocException {
	public int getErrorCode() {
		return 0;
	}
}
