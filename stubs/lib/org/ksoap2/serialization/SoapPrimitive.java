/*
 * Stand-in for the ksoap2-android class org.ksoap2.serialization.SoapPrimitive: a small working
 * replacement written for this project. A text-only element of a SOAP reply; toString() is its text.
 */
package org.ksoap2.serialization;

public class SoapPrimitive {

	private String namespace;
	private String name;
	private String value;

	public SoapPrimitive(String namespace, String name, String value) {
		this.namespace = namespace;
		this.name = name;
		this.value = value;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	public String toString() {
		return value;
	}
}
