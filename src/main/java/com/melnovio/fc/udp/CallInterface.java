/*
 * Callback run with the mark text of an acknowledgement that answers a message sent earlier.
 */
package com.melnovio.fc.udp;

abstract class CallInterface {
	public abstract void callBack(String receive);
}
