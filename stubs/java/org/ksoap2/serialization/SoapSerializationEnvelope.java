// Stand-in for the ksoap2 SOAP client (not served): writes bodyOut as a SOAP 1.1 request and reads
// the response body into bodyIn.
package org.ksoap2.serialization;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	public String write() {
		SoapObject out = (SoapObject) bodyOut;
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<soap:Envelope xmlns:soap=\"").append(ENV).append("\"><soap:Body>");
		sb.append('<').append(out.getName()).append(" xmlns=\"").append(out.getNamespace()).append("\">");
		for (int i = 0; i < out.getPropertyCount(); i++) {
			String name = out.getPropertyName(i);
			Object value = out.getProperty(i);
			sb.append('<').append(name).append('>').append(escape(value == null ? "" : value.toString())).append("</").append(name).append('>');
		}
		sb.append("</").append(out.getName()).append("></soap:Body></soap:Envelope>");
		return sb.toString();
	}

	/** Reads the first element of soap:Body; a soap:Fault becomes a SoapFault. */
	public void parseBody(Element body) throws SoapFault {
		Element first = firstElement(body);
		if (first == null) {
			bodyIn = null;
			return;
		}
		if ("Fault".equals(first.getLocalName())) {
			// The fault is thrown at once here; ksoap2 stores it in bodyIn and throws it from
			// getResponse.
			throw new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
		}
		bodyIn = toSoapObject(first);
	}

	private static SoapObject toSoapObject(Element element) {
		SoapObject result = new SoapObject(element.getNamespaceURI(), element.getLocalName());
		for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			Element child = (Element) n;
			// Leaf values are plain text Strings here, not the SoapPrimitive objects that ksoap2
			// gives.
			result.addProperty(child.getLocalName(), firstElement(child) == null ? child.getTextContent() : toSoapObject(child));
		}
		return result;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static String childText(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && name.equals(n.getLocalName()))
				return n.getTextContent();
		return "";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
