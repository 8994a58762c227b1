/*
 * Stand-in for the ksoap2-android class org.ksoap2.SoapEnvelope: a small working replacement
 * written for this project (no registry serves that library). Holds the SOAP version and the
 * outgoing and incoming body objects.
 */
package org.ksoap2;

public class SoapEnvelope {

	/** SOAP 1.1. */
	public static final int VER11 = 110;

	public static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
	public static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";
	public static final String XSD = "http://www.w3.org/2001/XMLSchema";

	/** The object sent as the body's element. */
	public Object bodyOut;
	/** The body's first element of the reply (a SoapObject or a SoapFault), or null. */
	public Object bodyIn;

	public int version;

	public SoapEnvelope(int version) {
		// Only stores the version; ksoap2 also sets its namespace fields from it.
		this.version = version;
	}
}
