// Stand-in for the ksoap2 SOAP client (not served): posts the envelope over HttpURLConnection and
// parses the reply into envelope.bodyIn.
package org.ksoap2.transport;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.HeaderProperty;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	protected String url;
	protected int timeout;
	public boolean debug;
	public String requestDump;
	public String responseDump;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	protected HttpURLConnection getServiceConnection() throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		return connection;
	}

	public void call(String soapAction, SoapEnvelope envelope, List<HeaderProperty> headers) throws IOException, XmlPullParserException {
		// Any envelope that is not a SoapSerializationEnvelope fails this cast, while ksoap2
		// accepts a plain SoapEnvelope.
		SoapSerializationEnvelope soapEnvelope = (SoapSerializationEnvelope) envelope;
		byte[] request = soapEnvelope.write().getBytes("UTF-8");
		if (debug)
			requestDump = new String(request, "UTF-8");
		HttpURLConnection connection = getServiceConnection();
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("SOAPAction", soapAction);
		// This stub sends text/xml for every envelope version, whereas ksoap2 sends
		// application/soap+xml for SOAP 1.2 envelopes.
		connection.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
		if (headers != null)
			for (HeaderProperty header : headers)
				connection.setRequestProperty(header.getKey(), header.getValue());
		OutputStream os = connection.getOutputStream();
		os.write(request);
		os.close();
		int status = connection.getResponseCode();
		InputStream is = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (is == null)
			throw new IOException("HTTP request failed, HTTP status: " + status);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = is.read(buf)) != -1;)
			bos.write(buf, 0, n);
		is.close();
		connection.disconnect();
		byte[] response = bos.toByteArray();
		if (debug)
			responseDump = new String(response, "UTF-8");
		Document doc;
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(response));
		} catch (Exception e) {
			if (status >= 400)
				throw new IOException("HTTP request failed, HTTP status: " + status);
			throw new XmlPullParserException(e.getMessage());
		}
		Element body = (Element) doc.getDocumentElement().getElementsByTagNameNS(SoapEnvelope.ENV, "Body").item(0);
		if (body == null)
			throw new XmlPullParserException("no soap:Body");
		soapEnvelope.parseBody(body);
	}
}
