package com.telvolia.ylcrmapp.http;

import org.ksoap2.transport.HttpTransportSE;

/**
 * HttpTransportSE whose connection uses the given timeout (ms) for both connecting and reading.
 */
public class MyAndroidHttpTransport extends HttpTransportSE {

	public MyAndroidHttpTransport(String url, int timeout) {
		super(url, timeout);
	}
}
