/*
 * Runs WebServiceTool.getWebService against a JDK HttpServer on a loopback port. The server
 * records each request's SOAPAction header and body, and answers with whatever envelope the test
 * has put in replyBody. The first test checks that the JSON in the reply's return element is
 * unescaped and parsed. It also checks that the request names the operation in the action and
 * sends the map's entries as arg0 to arg3, in insertion order. The second test covers a
 * success:false reply, a SOAP fault and a port where nothing listens.
 */
package com.melnovio.fc.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.me.JSONArray;
import org.json.me.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

/** WebServiceTool.getWebService over the SOAP stand-ins against a loopback SOAP server. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceToolTest {

	/**
	 * Namespace of both the operation element and the SOAPAction value.
	 */
	private static final String NS = "http://mobile.api.example/";

	private HttpServer server;
	private String url;
	/**
	 * These three fields are written by the server's handler thread and read by the test thread,
	 * hence volatile.
	 */
	private volatile String soapAction;
	private volatile byte[] requestBody;
	private volatile String replyBody;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the OS pick a free port; url reads the chosen port back after start.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange ex) throws java.io.IOException {
				soapAction = ex.getRequestHeaders().getFirst("SOAPAction");
				requestBody = readAll(ex.getRequestBody());
				byte[] out = replyBody.getBytes("UTF-8");
				ex.getResponseHeaders().set("Content-Type", "text/xml;charset=utf-8");
				// A body that holds a Fault element is answered with 500, as SOAP faults are;
				// anything else gets 200.
				ex.sendResponseHeaders(replyBody.contains("Fault>") ? 500 : 200, out.length);
				OutputStream os = ex.getResponseBody();
				os.write(out);
				os.close();
			}
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/HyswebService/HyswebService?wsdl";
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void successReplyIsParsedAndRequestCarriesActionAndArgumentsInOrder() throws Exception {
		replyBody = envelope("<ns2:GetQueryDataResponse xmlns:ns2=\"" + NS + "\"><return>"
				+ xml("[{\"success\":true,\"obj\":[{\"user_id\":\"u1\",\"user_name\":\"a<b&c\"}]}]")
				+ "</return></ns2:GetQueryDataResponse>");
		// The comma and ampersand in the payload must reach the server intact inside arg2.
		JSONObject reply = new WebServiceTool().getWebService(url, NS, "GetQueryData", params("findUser", "doctor1,x&y"));

		assertTrue(reply.getBoolean("success"));
		JSONArray obj = (JSONArray) reply.get("obj");
		assertEquals(1, obj.length());
		assertEquals("a<b&c", obj.getJSONObject(0).getString("user_name"));

		// The header value is the namespace plus the operation name, wrapped in double quotes.
		assertEquals("\"" + NS + "GetQueryData\"", soapAction);
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element request = (Element) f.newDocumentBuilder().parse(new ByteArrayInputStream(requestBody))
				.getElementsByTagNameNS(NS, "GetQueryData").item(0);
		List<String> names = new ArrayList<String>();
		List<String> texts = new ArrayList<String>();
		for (Node n = request.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				names.add(n.getLocalName());
				texts.add(n.getTextContent());
			}
		}
		// The arg elements follow the LinkedHashMap's insertion order; the integer arg3 arrives as
		// the text "1".
		assertEquals("[arg0, arg1, arg2, arg3]", names.toString());
		assertEquals("[PhoneBusinessService, findUser, doctor1,x&y, 1]", texts.toString());
	}

	@Test
	public void unsuccessfulFaultyOrMissingServerReplies() throws Exception {
		// The prefix r instead of ns2 checks that reply parsing does not depend on the prefix.
		replyBody = envelope("<r:GetQueryDataResponse xmlns:r=\"" + NS + "\"><return>"
				+ xml("[{\"success\":false,\"obj\":[]}]") + "</return></r:GetQueryDataResponse>");
		JSONObject reply = new WebServiceTool().getWebService(url, NS, "GetQueryData", params("findUser", "x"));
		// success:false comes back as an object with code 404 and no success key, not as null.
		assertEquals(404, reply.getInt("code"));
		assertFalse(reply.has("success"));

		replyBody = envelope("<soap:Fault><faultcode>soap:Server</faultcode><faultstring>broken</faultstring></soap:Fault>");
		// A 500 reply carrying a SOAP fault yields null.
		assertNull(new WebServiceTool().getWebService(url, NS, "GetQueryData", params("findUser", "x")));

		// Binding and then closing gives a port where nothing listens, so the connection is
		// refused and the call returns null.
		ServerSocket closed = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
		int port = closed.getLocalPort();
		closed.close();
		assertNull(new WebServiceTool().getWebService("http://127.0.0.1:" + port + "/x?wsdl", NS, "GetQueryData", params("findUser", "x")));
	}

	/**
	 * LinkedHashMap keeps insertion order, which becomes the order of arg0 to arg3 in the request.
	 */
	private static LinkedHashMap<String, Object> params(String operation, String payload) {
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("arg0", "PhoneBusinessService");
		params.put("arg1", operation);
		params.put("arg2", payload);
		params.put("arg3", 1);
		return params;
	}

	private static String envelope(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body>" + body + "</soap:Body></soap:Envelope>";
	}

	private static String xml(String text) {
		// & is replaced first, so the entities added for < and > are not escaped a second time.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	private static byte[] readAll(InputStream is) throws java.io.IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		// Reads until end of stream, since the request body has no length the handler relies on.
		while ((n = is.read(buf)) != -1) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}
}
