/*
 * Stand-in for org.json.me.JSONException (the J2ME JSON library): a small working replacement
 * written for this project. Checked, as callers catch it.
 */
package org.json.me;

public class JSONException extends Exception {

	private static final long serialVersionUID = 1L;

	public JSONException(String message) {
		super(message);
	}

	JSONException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
