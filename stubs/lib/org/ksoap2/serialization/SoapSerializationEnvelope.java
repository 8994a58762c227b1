/*
 * Stand-in for the ksoap2-android class org.ksoap2.serialization.SoapSerializationEnvelope: a small
 * working replacement written for this project. Writes bodyOut (a SoapObject) as a SOAP 1.1
 * request and reads a reply's body into bodyIn (SoapObject with SoapPrimitive / SoapObject
 * properties) or a SoapFault.
 */
package org.ksoap2.serialization;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SoapSerializationEnvelope extends SoapEnvelope {

	/**
	 * true: the body element declares its namespace as the default one, so its children are in
	 * that namespace too (as .NET services expect). false: the body element is prefixed and its
	 * children carry no namespace.
	 */
	public boolean dotNet;

	public SoapSerializationEnvelope(int version) {
		super(version);
	}

	/** The first property of the reply's body element, or null when there is none. */
	public Object getResponse() throws SoapFault {
		if (bodyIn instanceof SoapFault) {
			throw (SoapFault) bodyIn;
		}
		if (!(bodyIn instanceof SoapObject)) {
			return null;
		}
		SoapObject so = (SoapObject) bodyIn;
		// With several properties ksoap2 returns a Vector of all of them. This stub returns only
		// the first, so the others can be reached only through bodyIn.
		return so.getPropertyCount() == 0 ? null : so.getProperty(0);
	}

	/** The request document for bodyOut. */
	public String writeRequest() {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		sb.append("<v:Envelope xmlns:v=\"").append(ENV).append("\" xmlns:i=\"").append(XSI)
				.append("\" xmlns:d=\"").append(XSD).append("\">");
		sb.append("<v:Header />");
		sb.append("<v:Body>");
		if (bodyOut instanceof SoapObject) {
			writeObject(sb, (SoapObject) bodyOut, true);
		}
		sb.append("</v:Body></v:Envelope>");
		return sb.toString();
	}

	private void writeObject(StringBuilder sb, SoapObject so, boolean top) {
		String tag = so.getName();
		if (top && !dotNet) {
			tag = "n0:" + tag;
		}
		sb.append("<").append(tag);
		if (top && so.getNamespace() != null) {
			sb.append(dotNet ? " xmlns=\"" : " xmlns:n0=\"").append(escape(so.getNamespace())).append("\"");
		}
		sb.append(">");
		for (int i = 0; i < so.getPropertyCount(); i++) {
			String name = so.getPropertyName(i);
			Object value = so.getProperty(i);
			if (value instanceof SoapObject) {
				writeObject(sb, (SoapObject) value, false);
				continue;
			}
			sb.append("<").append(name);
			if (value == null) {
				sb.append(" i:nil=\"true\" />");
				continue;
			}
			// Any other value type goes out as d:string through toString(). ksoap2 throws a
			// RuntimeException ("Cannot serialize") for a type it has no mapping for.
			String type = "d:string";
			if (value instanceof Integer) {
				type = "d:int";
			} else if (value instanceof Long) {
				type = "d:long";
			} else if (value instanceof Boolean) {
				type = "d:boolean";
			}
			sb.append(" i:type=\"").append(type).append("\">");
			sb.append(escape(value.toString()));
			sb.append("</").append(name).append(">");
		}
		sb.append("</").append(tag).append(">");
	}

	static String escape(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&apos;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Reads a reply document: bodyIn becomes the body's first element (a SoapFault for a
	 * soap:Fault) or null for an empty body. Throws IOException when it is no SOAP envelope.
	 */
	public void parseResponse(byte[] data) throws IOException {
		Document doc;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(data));
		} catch (Exception e) {
			throw new IOException("Reply is not XML: " + e.getMessage(), e);
		}
		Element env = doc.getDocumentElement();
		if (!"Envelope".equals(localName(env))) {
			throw new IOException("Reply is not a SOAP envelope");
		}
		Element body = null;
		for (Node n = env.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "Body".equals(localName(n))) {
				body = (Element) n;
			}
		}
		if (body == null) {
			throw new IOException("Reply has no SOAP body");
		}
		bodyIn = null;
		Element first = firstElement(body);
		if (first == null) {
			return;
		}
		if ("Fault".equals(localName(first))) {
			bodyIn = new SoapFault(childText(first, "faultcode"), childText(first, "faultstring"));
		} else {
			bodyIn = readObject(first);
		}
	}

	private SoapObject readObject(Element e) {
		SoapObject so = new SoapObject(e.getNamespaceURI(), localName(e));
		for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (!(n instanceof Element)) {
				continue;
			}
			Element c = (Element) n;
			if (firstElement(c) != null) {
				so.addProperty(localName(c), readObject(c));
			} else {
				// An element marked i:nil="true" becomes a SoapPrimitive with empty text here,
				// whereas ksoap2 reads it as a null property.
				so.addProperty(localName(c), new SoapPrimitive(c.getNamespaceURI(), localName(c), c.getTextContent()));
			}
		}
		return so;
	}

	private static Element firstElement(Node parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				return (Element) n;
			}
		}
		return null;
	}

	private static String childText(Element parent, String name) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && name.equals(localName(n))) {
				return n.getTextContent();
			}
		}
		return null;
	}

	private static String localName(Node n) {
		return n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
	}
}
