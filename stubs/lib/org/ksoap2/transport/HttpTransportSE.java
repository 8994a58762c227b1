/*
 * Stand-in for the ksoap2-android class org.ksoap2.transport.HttpTransportSE: a small working
 * replacement written for this project. Posts a SOAP 1.1 request over HttpURLConnection and
 * reads the reply into the envelope.
 */
package org.ksoap2.transport;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.SoapFault;
import org.ksoap2.serialization.SoapSerializationEnvelope;

public class HttpTransportSE {

	private String url;
	private int timeout;

	/** When true, the size of each request and the reply status are printed to System.out. */
	public boolean debug;

	public HttpTransportSE(String url, int timeout) {
		this.url = url;
		this.timeout = timeout;
	}

	/**
	 * Sends envelope.bodyOut and sets envelope.bodyIn from the reply. Throws SoapFault for a
	 * fault reply and IOException for a failed connection or another non-200 reply.
	 */
	public void call(String soapAction, SoapEnvelope envelope) throws IOException {
		// Accepts only a SoapSerializationEnvelope. A plain SoapEnvelope, which ksoap2's call
		// takes, fails here with ClassCastException.
		SoapSerializationEnvelope env = (SoapSerializationEnvelope) envelope;
		byte[] request = env.writeRequest().getBytes("UTF-8");
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", "\"" + (soapAction == null ? "" : soapAction) + "\"");
			conn.setFixedLengthStreamingMode(request.length);
			OutputStream os = conn.getOutputStream();
			os.write(request);
			os.close();
			int code = conn.getResponseCode();
			InputStream is = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
			byte[] reply = is == null ? new byte[0] : readAll(is);
			// Only prints sizes; ksoap2's debug flag instead keeps the request and reply text in
			// requestDump and responseDump.
			if (debug) {
				System.out.println("SOAP " + url + " action=" + soapAction + " sent " + request.length
						+ " bytes, reply HTTP " + code + ", " + reply.length + " bytes");
			}
			if (code != HttpURLConnection.HTTP_OK) {
				try {
					env.parseResponse(reply);
				} catch (IOException e) {
					throw new IOException("HTTP " + code + " from " + url);
				}
				if (env.bodyIn instanceof SoapFault) {
					throw (SoapFault) env.bodyIn;
				}
				env.bodyIn = null;
				throw new IOException("HTTP " + code + " from " + url);
			}
			env.parseResponse(reply);
			if (env.bodyIn instanceof SoapFault) {
				throw (SoapFault) env.bodyIn;
			}
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] readAll(InputStream is) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		try {
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
		} finally {
			is.close();
		}
		return bos.toByteArray();
	}
}
