/*
 * Stand-in for the ksoap2-android class org.ksoap2.SoapFault: a small working replacement
 * written for this project. Thrown when the reply's body holds a soap:Fault.
 */
package org.ksoap2;

import java.io.IOException;

public class SoapFault extends IOException {

	private static final long serialVersionUID = 1L;

	/**
	 * ksoap2's faultactor and detail fields are missing.
	 */
	public String faultcode;
	public String faultstring;

	public SoapFault(String faultcode, String faultstring) {
		super(faultstring);
		this.faultcode = faultcode;
		this.faultstring = faultstring;
	}
}
