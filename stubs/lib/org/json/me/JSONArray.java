/*
 * Stand-in for org.json.me.JSONArray (the J2ME JSON library): a small working replacement
 * written for this project. It hands the work on to Android's own org.json.JSONArray and wraps
 * nested objects and arrays in the org.json.me types.
 */
package org.json.me;

public class JSONArray {

	final org.json.JSONArray a;

	public JSONArray() {
		a = new org.json.JSONArray();
	}

	public JSONArray(String source) throws JSONException {
		try {
			a = new org.json.JSONArray(source);
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	JSONArray(org.json.JSONArray a) {
		this.a = a;
	}

	public JSONArray put(Object value) {
		a.put(JSONObject.unwrap(value));
		return this;
	}

	public int length() {
		return a.length();
	}

	public Object get(int index) throws JSONException {
		try {
			// Each call wraps anew: two reads give distinct objects sharing one data, where
			// org.json.me returns the stored instance.
			return JSONObject.wrap(a.get(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public JSONObject getJSONObject(int index) throws JSONException {
		try {
			return new JSONObject(a.getJSONObject(index));
		} catch (org.json.JSONException e) {
			throw new JSONException(e);
		}
	}

	public String toString() {
		return a.toString();
	}
}
