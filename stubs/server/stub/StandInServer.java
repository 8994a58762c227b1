/*
 * Stand-in replacement for the app's backend, written for this project (the real servers can't be
 * had). One program: the SOAP operations the app calls, files by path and a plain HTTP control for
 * the tester, all over one HTTP port that the app reaches through the JVM proxy setting
 * (-Dhttp.proxyHost/-Dhttp.proxyPort), so every request comes with an absolute-form URI. Routing is
 * on the path and on the SOAP operation only, never on host or namespace. Data lives in memory,
 * seeded from stubs/server/seed.json.
 *
 * Usage: java stub.StandInServer [httpPort]   (or -Dstub.http.port; default 18080;
 * -Dstub.seed=<file> overrides the seed path, default stubs/server/seed.json)
 *
 * HTTP control: GET /sms?phone=<phone> returns the last SMS code sent to that phone (404 if none).
 * GET /hold?path=<file path> holds back that file's downloads (a slow network) until
 * GET /release?path=<file path>, which answers how many were held.
 * Chat: ChatServer (UDP 7777 or the 2nd argument, file TCP 7778) and its /chat/ control routes.
 */
package stub;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.alibaba.fastjson.JSON;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class StandInServer {

	/** a plain HTTP route by path */
	public interface Route {
		void handle(HttpExchange ex, byte[] body) throws Exception;
	}

	public final Store store;
	private final Map<String, Op> queryOps = new ConcurrentHashMap<String, Op>();
	private final Map<String, Op> rawOps = new ConcurrentHashMap<String, Op>();
	private final Map<String, Route> routes = new ConcurrentHashMap<String, Route>();
	/** held file paths: the gate their downloads wait at, and how many came */
	private final Map<String, CountDownLatch> held = new ConcurrentHashMap<String, CountDownLatch>();
	private final Map<String, AtomicInteger> heldCount = new ConcurrentHashMap<String, AtomicInteger>();

	public StandInServer(Store store) {
		this.store = store;
		route("/hold", (ex, body) -> {
			String path = queryParams(ex).get("path");
			heldCount.put(path, new AtomicInteger());
			held.put(path, new CountDownLatch(1));
			sendText(ex, 200, "held");
		});
		route("/release", (ex, body) -> {
			String path = queryParams(ex).get("path");
			CountDownLatch gate = held.remove(path);
			if (gate != null)
				gate.countDown();
			AtomicInteger n = heldCount.remove(path);
			sendText(ex, 200, String.valueOf(n == null ? 0 : n.get()));
		});
	}

	/** a GetQueryData operation (arg1) */
	public void query(String operation, Op op) {
		queryOps.put(operation, op);
	}

	/** a call without arg0, named by its body element; the handler returns the reply text */
	public void raw(String operation, Op op) {
		rawOps.put(operation, op);
	}

	/** a plain HTTP route on an exact path */
	public void route(String path, Route r) {
		routes.put(path, r);
	}

	public static void main(String[] args) throws Exception {
		int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty("stub.http.port", "18080"));
		Path seed = Paths.get(System.getProperty("stub.seed", "stubs/server/seed.json"));
		StandInServer s = new StandInServer(new Store(seed));
		new AccountOps(s.store).register(s);
		new WorkboxOps(s.store).register(s);
		new NewsOps(s.store).register(s);
		new MyOps(s.store).register(s);
		new MessageOps(s.store).register(s);
		new RecordOps(s.store).register(s);
		new ContactOps(s.store).register(s);
		new ChatServer(s.store, Integer.parseInt(args.length > 1 ? args[1] : System.getProperty("stub.chat.port", "7777")),
				Integer.getInteger("stub.chat.filePort", 7778), Integer.getInteger("stub.chat.hb", 30)).start(s);
		s.start(port);
		System.out.println("StandInServer ready: http 127.0.0.1:" + port + " (seed " + seed.toAbsolutePath() + ")");
	}

	public void start(int port) throws IOException {
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
		http.createContext("/", this::serve);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	private void serve(HttpExchange ex) throws IOException {
		try {
			byte[] body = readAll(ex.getRequestBody());
			String path = ex.getRequestURI().getPath();
			if (path == null || path.isEmpty())
				path = "/";
			Route r = routes.get(path);
			if (r != null)
				r.handle(ex, body);
			else if ("POST".equals(ex.getRequestMethod()))
				soap(ex, body);
			else
				file(ex, path);
		} catch (Exception e) {
			e.printStackTrace();
			try {
				send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			} catch (Exception ignore) {
			}
		} finally {
			ex.close();
		}
	}

	private void file(HttpExchange ex, String path) throws Exception {
		CountDownLatch gate = held.get(path);
		if (gate != null) {
			heldCount.getOrDefault(path, new AtomicInteger()).incrementAndGet();
			gate.await(30, TimeUnit.SECONDS);
		}
		Store.StoredFile f = store.getFile(path);
		if (f == null)
			send(ex, 404, "text/plain; charset=utf-8", ("no file " + path).getBytes(StandardCharsets.UTF_8));
		else
			send(ex, 200, f.type, f.bytes);
	}

	private void soap(HttpExchange ex, byte[] body) throws IOException {
		SoapCall call;
		try {
			call = parse(body);
		} catch (Exception e) {
			fault(ex, "bad request: " + e);
			return;
		}
		Op op = call.isQuery() ? queryOps.get(call.operation) : rawOps.get(call.operation);
		if (op == null) {
			System.out.println("StandInServer: unknown operation " + call.element + "/" + call.operation);
			fault(ex, "unknown operation " + call.operation);
			return;
		}
		Object result;
		try {
			synchronized (store) {
				result = op.handle(call);
			}
		} catch (Exception e) {
			e.printStackTrace();
			fault(ex, call.operation + ": " + e);
			return;
		}
		String text;
		String response;
		if (call.isQuery()) {
			text = "[" + JSON.toJSONString(result) + "]";
			response = "GetQueryDataResponse";
		} else {
			text = result == null ? "" : result.toString();
			response = call.element + "Response";
		}
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
				+ response + "><return>" + escape(text) + "</return></" + response + "></soap:Body></soap:Envelope>";
		send(ex, 200, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static SoapCall parse(byte[] body) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Document doc = f.newDocumentBuilder().parse(new ByteArrayInputStream(body));
		Element bodyEl = child(doc.getDocumentElement(), "Body");
		Element callEl = bodyEl == null ? null : firstElement(bodyEl);
		if (callEl == null)
			throw new IllegalArgumentException("no SOAP body element");
		SoapCall call = new SoapCall();
		call.element = localName(callEl);
		for (Node n = callEl.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				call.args.put(localName(n), n.getTextContent());
		call.resolve();
		return call;
	}

	private static String localName(Node n) {
		String name = n.getLocalName() != null ? n.getLocalName() : n.getNodeName();
		int i = name.indexOf(':');
		return i >= 0 ? name.substring(i + 1) : name;
	}

	private static Element child(Element parent, String local) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE && local.equals(localName(n)))
				return (Element) n;
		return null;
	}

	private static Element firstElement(Element parent) {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n.getNodeType() == Node.ELEMENT_NODE)
				return (Element) n;
		return null;
	}

	private static void fault(HttpExchange ex, String message) throws IOException {
		String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>"
				+ escape(message) + "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
		send(ex, 500, "text/xml; charset=utf-8", xml.getBytes(StandardCharsets.UTF_8));
	}

	static String escape(String s) {
		StringBuilder b = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': b.append("&amp;"); break;
			case '<': b.append("&lt;"); break;
			case '>': b.append("&gt;"); break;
			case '"': b.append("&quot;"); break;
			default: b.append(c);
			}
		}
		return b.toString();
	}

	public static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		if (bytes.length > 0) {
			OutputStream out = ex.getResponseBody();
			out.write(bytes);
			out.close();
		}
	}

	public static void sendText(HttpExchange ex, int status, String text) throws IOException {
		send(ex, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/** the query parameters of the request URI, decoded */
	public static Map<String, String> queryParams(HttpExchange ex) {
		Map<String, String> m = new HashMap<String, String>();
		String q = ex.getRequestURI().getRawQuery();
		if (q == null)
			return m;
		for (String part : q.split("&")) {
			int i = part.indexOf('=');
			String k = i >= 0 ? part.substring(0, i) : part;
			String v = i >= 0 ? part.substring(i + 1) : "";
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		return in.readAllBytes();
	}
}
