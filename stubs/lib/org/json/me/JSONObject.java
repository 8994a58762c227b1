/*
 * Stand-in for org.json.me.JSONObject (the J2ME JSON library): a small working replacement
 * written for this project. It hands the work on to Android's own org.json.JSONObject and wraps
 * nested objects and arrays in the org.json.me types.
 */
package org.json.me;

import java.util.Enumeration;
import java.util.Iterator;

public class JSONObject {

	final org.json.JSONObject o;

	public JSONObject() {
		o = new org.json.JSONObject();
	}

	public JSONObject(String source) throws JSONException {
		try {
			o = new org.json.JSONObject(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONObject(org.json.JSONObject o) {
		this.o = o;
	}

	/** Wraps org.json objects and arrays into the org.json.me types; other values pass through. */
	static Object wrap(Object value) {
		// A JSON null arrives here as Android's org.json.JSONObject.NULL and passes through as it
		// is. This stub has no JSONObject.NULL of its own, while org.json.me hands back its own
		// JSONObject.NULL for such a value.
		if (value instanceof org.json.JSONObject) {
			return new JSONObject((org.json.JSONObject) value);
		}
		if (value instanceof org.json.JSONArray) {
			return new JSONArray((org.json.JSONArray) value);
		}
		return value;
	}

	static Object unwrap(Object value) {
		if (value instanceof JSONObject) {
			return ((JSONObject) value).o;
		}
		if (value instanceof JSONArray) {
			return ((JSONArray) value).a;
		}
		return value;
	}

	public Object get(String key) throws JSONException {
		try {
			return wrap(o.get(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String getString(String key) throws JSONException {
		try {
			return o.getString(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public int getInt(String key) throws JSONException {
		try {
			return o.getInt(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public boolean getBoolean(String key) throws JSONException {
		try {
			return o.getBoolean(key);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(String key) throws JSONException {
		try {
			return new JSONObject(o.getJSONObject(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONArray getJSONArray(String key) throws JSONException {
		try {
			return new JSONArray(o.getJSONArray(key));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public boolean has(String key) {
		return o.has(key);
	}

	public Enumeration keys() {
		final Iterator<String> it = o.keys();
		return new Enumeration<String>() {
			public boolean hasMoreElements() {
				return it.hasNext();
			}

			public String nextElement() {
				return it.next();
			}
		};
	}

	public JSONObject put(String key, int value) throws JSONException {
		try {
			o.put(key, value);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
		return this;
	}

	public String toString() {
		return o.toString();
	}
}
