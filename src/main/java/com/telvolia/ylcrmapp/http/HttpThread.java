/*
 * Runs one SOAP 1.1 request on its own thread and hands the outcome to an IJson callback.
 * sendHttpRequest stores the callback, the request type, an optional delay in milliseconds and an
 * optional prepared RemoteProcessCall, then starts the thread. run waits for the delay and uses
 * the prepared call, or asks the callback for one through getRequestContent(type). It builds a
 * SoapObject from the call's method and params and posts it to the call's REMOTE address. The
 * response body goes to onParseResponse, and any exception becomes a short message for
 * onHttpError. Because a Thread can be started only once, each instance serves a single request.
 */
package com.telvolia.ylcrmapp.http;

import com.telvolia.ylcrmapp.util.MCLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.protocol.HTTP;
import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpThread extends Thread {
	/**
	 * Supplies the request when none is passed in, and receives the response or error; run does
	 * nothing when it is null.
	 */
	IJson mJson = null;
	private int mType=0;

	public int getType() {
		return mType;
	}

	private long sleepTime = 0;
	public void sendHttpRequest(IJson json,int type,long sleep) {
		sleepTime = sleep;
		mJson = json;
		mType=type;
		start();
	}
	private RemoteProcessCall mremoteProcessCall ;
	/**
	 * A call given here takes precedence over the one the callback would build from the type.
	 */
	public void sendHttpRequest(IJson json,int type,long sleep,RemoteProcessCall remoteProcessCall) {
		sleepTime = sleep;
		mJson = json;
		mType=type;
		mremoteProcessCall=remoteProcessCall;
		start();
	}


	@Override
	public void run() {
		if (mJson != null)
			postJson();
	}


	private void postJson() {
		if (mJson != null) {
			try {
				if (sleepTime > 0) {
					Thread.sleep(sleepTime);
					// The delay is cleared once it has been used, so it is applied only once.
					sleepTime = 0;
				}
				// Keep-alive is switched off process-wide, and the Connection: close header below
				// does the same for this request.
				System.setProperty("http.keepAlive", "false");
				RemoteProcessCall remoteProcessCall=null;
				if(mremoteProcessCall!=null)
				{
					remoteProcessCall=mremoteProcessCall;
				}else
				{
					remoteProcessCall = mJson.getRequestContent(
							mType);
				}
				// This exception is not one of the types checked in handleException, so a null
				// call reaches the callback as "未知错误".
				if(remoteProcessCall==null){throw new NullPointerException("request remoteProcessCall null");}
				SoapObject soapObj = new SoapObject("http://mmp.example/DataInterface/",
						remoteProcessCall.Method);
				MCLog.v(TAG,"request addr:"+remoteProcessCall.REMOTE+":"+remoteProcessCall.Method);
				// When Params is null or empty, the method is sent with no properties; otherwise
				// entries are added in the map's iteration order.
				if (remoteProcessCall.Params != null && !remoteProcessCall.Params.isEmpty()) {
					Iterator<Map.Entry<String, Object>> iterator = remoteProcessCall.Params.entrySet().iterator();
					while (iterator.hasNext()) {
						Map.Entry<String, Object> e = iterator.next();

						MCLog.v(TAG,"request param:"+e.getKey().toString()+":"+e.getValue());
						soapObj.addProperty(e.getKey().toString(), e.getValue());
					}
				}

				MyAndroidHttpTransport rpc = new MyAndroidHttpTransport(remoteProcessCall.REMOTE,25000);
				rpc.debug =true;
				SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
						SoapEnvelope.VER11);
				envelope.bodyOut = soapObj;
				// With dotNet set, ksoap2 writes the body in the style .NET services expect.
				envelope.dotNet = true;
				envelope.setOutputSoapObject(soapObj);
				envelope.encodingStyle = HTTP.UTF_8;

				ArrayList<HeaderProperty> headerPropertyArrayList=new ArrayList<HeaderProperty>();
				headerPropertyArrayList.add(new HeaderProperty("Connection","close"));
				// The SOAPAction is the same namespace used for the SoapObject plus the method
				// name.
				rpc.call("http://mmp.example/DataInterface/"+remoteProcessCall.Method,envelope, headerPropertyArrayList);
				SoapObject rpcResponse = (SoapObject) envelope.bodyIn;
				if (rpcResponse != null)
				{
					MCLog.v(TAG,"response:"+rpcResponse.toString());
				}else
				{
					MCLog.v(TAG,"envelope.getResponse() is null ");
				}
				// Called even when bodyIn was null, so implementations must accept a null
				// response.
				mJson.onParseResponse(mType, rpcResponse);

			} catch (Exception ex) {
				ex.printStackTrace();
				handleException(ex);
			}
		}
	}

	private static final String TAG = "HttpThread";

	/**
	 * Only the exception type is passed on. For example, a connection failure (an IOException)
	 * arrives as "IOException", and anything unlisted arrives as "未知错误".
	 */
	private void handleException(Exception ex) {
		if (mJson != null) {
			if (ex instanceof SoapFault)
				mJson.onHttpError("soap fault!");
			else if (ex instanceof InterruptedException)
				mJson.onHttpError("InterruptedException");
			else if (ex instanceof IOException)
				mJson.onHttpError("IOException");
			else if (ex instanceof XmlPullParserException)
				mJson.onHttpError("XmlPullParserException");
			else
				mJson.onHttpError("未知错误");
		}
	}

}
