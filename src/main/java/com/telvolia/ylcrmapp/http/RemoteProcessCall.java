/*
 * Describes one SOAP call for HttpThread: the endpoint URL, the method name and named parameters.
 */
package com.telvolia.ylcrmapp.http;

import java.util.Map;

public class RemoteProcessCall {
	public String REMOTE;
	public String Method;
	public Map<String, Object> Params;
}
