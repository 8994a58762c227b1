/*
 * Stand-in for the ksoap2-android class org.ksoap2.serialization.SoapObject: a small working
 * replacement written for this project. An element with a namespace, a name and ordered
 * properties (children): outgoing as request parameters, incoming as parsed reply children.
 */
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no attributes, unlike ksoap2's SoapObject, which also keeps the element's attributes.
 */
public class SoapObject {

	private String namespace;
	private String name;
	private List<String> names = new ArrayList<String>();
	private List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public String getNamespace() {
		return namespace;
	}

	public String getName() {
		return name;
	}

	/** Adds a child; children keep the order they were added in. */
	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	public Object getProperty(int index) {
		return values.get(index);
	}

	public String getPropertyName(int index) {
		return names.get(index);
	}

	public int getPropertyCount() {
		return values.size();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(name).append("{");
		for (int i = 0; i < values.size(); i++) {
			sb.append(names.get(i)).append("=").append(values.get(i)).append("; ");
		}
		return sb.append("}").toString();
	}
}
