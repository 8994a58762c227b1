/*
 * Stand-in replacement for the app's chat server, written for this project from the app's udp/
 * classes (ImClient, CmdServer, SendServer): one UDP port for login, messages, acks and heartbeats
 * (also the cmdPort), one TCP port for file upload/download. Files live in the Store's file store.
 *
 * Ports: -Dstub.chat.port (or the 2nd argument of StandInServer, default 7777), -Dstub.chat.filePort
 * (default 7778), -Dstub.chat.hb heartbeat interval in seconds (default 30). Both bind to loopback.
 *
 * HTTP control (on the StandInServer port):
 *   POST|GET /chat/send?from=&to=&text=[&type=1|2|3&path=<store path>]  inject a message from `from`
 *            to `to` as if `from` had sent it; answers {"uuid":...}
 *   GET /chat/log?userId=      JSON array of the texts the server received from that user
 *   GET /chat/files?userId=    JSON array of the store paths of the files that user uploaded
 *   POST|GET /chat/offline?userId=   sends {"contextType":5,"status":"offline"} to that user
 *   POST|GET /chat/refuse?userId=    the next file that user uploads is refused ("error,<uuid>")
 */
package stub;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class ChatServer {

	static final int PACKET_SIZE = 1024;
	static final int HEAD_SIZE = 80;
	static final long RESEND_MS = 3000;
	static final int MAX_RESENDS = 3;
	static final int MAX_QUEUE = 200;
	static final int MAX_LOG = 500;
	static final int MAX_SEEN = 4000;

	/** a server -> client message waiting for its ack */
	static class Pending {
		String userId;
		JSONObject msg;
		byte[][] parts;
		boolean[] acked;
		int sends;
		long last;
	}

	/** a client message arriving in sub-packets */
	static class Partial {
		byte[][] parts;
		int count;
	}

	private final Store store;
	private final int udpPort;
	private final int filePort;
	private final int hbSeconds;
	private DatagramSocket udp;
	private final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(daemon("chat-timer"));
	private final ExecutorService workers = Executors.newCachedThreadPool(daemon("chat-file"));

	private final Map<String, SocketAddress> addresses = new HashMap<String, SocketAddress>();
	private final Map<String, ArrayDeque<JSONObject>> queues = new HashMap<String, ArrayDeque<JSONObject>>();
	private final Map<String, Pending> pending = new LinkedHashMap<String, Pending>();
	private final Map<String, Partial> partials = bounded(200);
	private final Map<String, Boolean> seen = bounded(MAX_SEEN);
	private final Map<String, List<String>> texts = new HashMap<String, List<String>>();
	private final Map<String, List<String>> uploads = new HashMap<String, List<String>>();
	/** users whose next upload is refused */
	private final Set<String> refusing = ConcurrentHashMap.newKeySet();
	/** message uuid -> store path of its file */
	private final Map<String, String> filesByUuid = bounded(MAX_SEEN);

	public ChatServer(Store store, int udpPort, int filePort, int hbSeconds) {
		this.store = store;
		this.udpPort = udpPort;
		this.filePort = filePort;
		this.hbSeconds = hbSeconds;
	}

	/** Starts the chat ports and adds the /chat/ control routes to the HTTP server. */
	public void start(StandInServer s) throws Exception {
		InetAddress lo = InetAddress.getLoopbackAddress();
		udp = new DatagramSocket(new InetSocketAddress(lo, udpPort));
		final ServerSocket files = new ServerSocket(filePort, 50, lo);
		Thread t = daemon("chat-udp").newThread(this::receiveLoop);
		t.start();
		daemon("chat-file-accept").newThread(() -> {
			while (true) {
				try {
					final Socket c = files.accept();
					workers.execute(() -> fileConnection(c));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
		timer.scheduleWithFixedDelay(this::resendPass, 250, 250, TimeUnit.MILLISECONDS);
		s.route("/chat/send", this::httpSend);
		s.route("/chat/log", (ex, body) -> httpList(ex, texts));
		s.route("/chat/files", (ex, body) -> httpList(ex, uploads));
		s.route("/chat/offline", this::httpOffline);
		s.route("/chat/refuse", (ex, body) -> {
			refusing.add(params(ex, body).get("userId"));
			StandInServer.sendText(ex, 200, "refusing");
		});
		System.out.println("ChatServer ready: udp 127.0.0.1:" + udpPort + ", file tcp 127.0.0.1:" + filePort);
	}

	// ---- UDP in

	private void receiveLoop() {
		byte[] buf = new byte[65536];
		while (true) {
			try {
				DatagramPacket p = new DatagramPacket(buf, buf.length);
				udp.receive(p);
				datagram(Arrays.copyOf(p.getData(), p.getLength()), p.getSocketAddress());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void datagram(byte[] data, SocketAddress from) throws Exception {
		JSONObject json;
		try {
			json = JSON.parseObject(new String(data, 0, Math.min(HEAD_SIZE, data.length), StandardCharsets.UTF_8).trim());
		} catch (Exception e) {
			json = null;
		}
		if (json != null && json.containsKey("i") && json.containsKey("o") && json.containsKey("t")) {
			subPacket(json.getString("i"), json.getIntValue("o"), json.getIntValue("t"), data, from);
			return;
		}
		if (json == null)
			json = JSON.parseObject(new String(data, StandardCharsets.UTF_8).trim());
		if (json.getIntValue("msgType") != 1 && json.containsKey("uuid"))
			sendAck(json.getString("uuid"), from);
		message(json, from);
	}

	private void subPacket(String id, int order, int total, byte[] data, SocketAddress from) throws Exception {
		byte[] joined = null;
		synchronized (this) {
			if (seen.containsKey(id)) {
				// a resend after the message was already taken: ack again
				sendAck(id, from);
				sendAck(id + order, from);
				return;
			}
			Partial p = partials.get(id);
			if (p == null) {
				p = new Partial();
				p.parts = new byte[total][];
				partials.put(id, p);
			}
			if (order >= 1 && order <= total && p.parts[order - 1] == null) {
				p.parts[order - 1] = Arrays.copyOfRange(data, HEAD_SIZE, data.length);
				p.count++;
			}
			if (p.count == total) {
				partials.remove(id);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				for (byte[] b : p.parts)
					out.write(b);
				joined = out.toByteArray();
			}
		}
		if (joined == null) {
			sendAck(id + order, from);
			return;
		}
		JSONObject json = JSON.parseObject(new String(joined, StandardCharsets.UTF_8).trim());
		// the message-level ack must reach the client before the last sub-packet ack
		if (json.containsKey("uuid"))
			sendAck(json.getString("uuid"), from);
		final String lastAck = id + order;
		final SocketAddress to = from;
		timer.schedule(() -> sendAck(lastAck, to), 30, TimeUnit.MILLISECONDS);
		message(json, from);
	}

	private void message(JSONObject json, SocketAddress from) throws Exception {
		if (json.getIntValue("msgType") == 1) {
			clientAck(json.getString("uuid"));
			return;
		}
		if (json.containsKey("userId") && !json.containsKey("contextType")) {
			// login
			synchronized (this) {
				addresses.put(json.getString("userId"), from);
			}
			JSONObject r = new JSONObject(true);
			r.put("contextType", 5);
			r.put("status", "login");
			r.put("cmdPort", udpPort);
			r.put("filePort", filePort);
			r.put("packetSize", PACKET_SIZE);
			r.put("hbIntervalTime", hbSeconds);
			sendRaw(r.toJSONString().getBytes(StandardCharsets.UTF_8), from);
			return;
		}
		String sender = json.getString("senderId");
		String uuid = json.getString("uuid");
		synchronized (this) {
			if (sender != null)
				addresses.put(sender, from);
			if (uuid != null) {
				if (seen.containsKey(uuid))
					return;
				seen.put(uuid, Boolean.TRUE);
			}
		}
		int type = json.getIntValue("contextType");
		if (type == 9 || type == 5) {
			// type 9 after every login; a heartbeat also shows the user is back
			flush(sender);
		} else if (type == 0) {
			String context = json.getString("context");
			synchronized (this) {
				addLimited(texts, sender, context);
			}
			relay(sender, json.getString("receiveId"), 0, context);
		}
	}

	// ---- UDP out

	private void clientAck(String uuid) {
		if (uuid == null)
			return;
		synchronized (this) {
			if (uuid.length() <= 32) {
				pending.remove(uuid);
				return;
			}
			Pending p = pending.get(uuid.substring(0, 32));
			int order = Store.toInt(uuid.substring(32), 0);
			if (p == null || order < 1 || order > p.acked.length)
				return;
			p.acked[order - 1] = true;
			for (boolean a : p.acked)
				if (!a)
					return;
			pending.remove(p.msg.getString("uuid"));
		}
	}

	/** Sends a new message from sender to receiver (or queues it); returns its uuid. */
	String relay(String sender, String receiver, int type, String context) {
		JSONObject m = new JSONObject(true);
		m.put("uuid", newUuid());
		m.put("contextType", type);
		m.put("senderId", sender);
		m.put("context", context);
		m.put("sendUserType", store.find("patients", "patient_id", sender) != null ? "4" : "1");
		deliver(receiver, m);
		return m.getString("uuid");
	}

	private synchronized void deliver(String userId, JSONObject m) {
		if (userId == null)
			return;
		if (addresses.get(userId) == null) {
			ArrayDeque<JSONObject> q = queues.get(userId);
			if (q == null) {
				q = new ArrayDeque<JSONObject>();
				queues.put(userId, q);
			}
			if (q.size() >= MAX_QUEUE)
				q.poll();
			q.add(m);
			return;
		}
		Pending p = new Pending();
		p.userId = userId;
		p.msg = m;
		p.parts = frame(m.toJSONString().getBytes(StandardCharsets.UTF_8), m.getString("uuid"));
		p.acked = new boolean[p.parts.length];
		pending.put(m.getString("uuid"), p);
		send(p);
	}

	private synchronized void flush(String userId) {
		ArrayDeque<JSONObject> q = queues.remove(userId);
		if (q != null)
			for (JSONObject m : q)
				deliver(userId, m);
	}

	private synchronized void resendPass() {
		long now = System.currentTimeMillis();
		List<Pending> failed = new ArrayList<Pending>();
		for (Iterator<Pending> it = pending.values().iterator(); it.hasNext();) {
			Pending p = it.next();
			if (now - p.last < RESEND_MS)
				continue;
			if (p.sends > MAX_RESENDS) {
				it.remove();
				failed.add(p);
			} else {
				send(p);
			}
		}
		// never acknowledged: the user counts as offline until the next type-9 message
		for (Pending p : failed) {
			addresses.remove(p.userId);
			deliver(p.userId, p.msg);
		}
	}

	private void send(Pending p) {
		SocketAddress to = addresses.get(p.userId);
		for (int i = 0; i < p.parts.length; i++)
			if (!p.acked[i] && to != null)
				sendRaw(p.parts[i], to);
		p.sends++;
		p.last = System.currentTimeMillis();
	}

	/** One datagram, or N-byte datagrams of an 80-byte space-padded header and the next N-80 bytes. */
	static byte[][] frame(byte[] msg, String uuid) {
		if (msg.length <= PACKET_SIZE)
			return new byte[][] { msg };
		int body = PACKET_SIZE - HEAD_SIZE;
		int t = (msg.length + body - 1) / body;
		byte[][] parts = new byte[t][];
		for (int o = 1; o <= t; o++) {
			byte[] d = new byte[PACKET_SIZE];
			Arrays.fill(d, 0, HEAD_SIZE, (byte) ' ');
			byte[] head = ("{\"i\":\"" + uuid + "\",\"t\":" + t + ",\"o\":" + o + "}").getBytes(StandardCharsets.UTF_8);
			System.arraycopy(head, 0, d, 0, head.length);
			int from = (o - 1) * body;
			System.arraycopy(msg, from, d, HEAD_SIZE, Math.min(body, msg.length - from));
			parts[o - 1] = d;
		}
		return parts;
	}

	private void sendAck(String uuid, SocketAddress to) {
		JSONObject a = new JSONObject(true);
		a.put("uuid", uuid);
		a.put("msgType", 1);
		a.put("mark", "ok");
		sendRaw(a.toJSONString().getBytes(StandardCharsets.UTF_8), to);
	}

	private void sendRaw(byte[] b, SocketAddress to) {
		try {
			udp.send(new DatagramPacket(b, b.length, to));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// ---- TCP file port

	private void fileConnection(Socket c) {
		try {
			InputStream in = c.getInputStream();
			OutputStream out = c.getOutputStream();
			JSONObject req = readJson(in);
			if ("put".equals(req.getString("method"))) {
				String uuid = newUuid();
				if (refusing.remove(req.getString("senderId"))) {
					out.write(("error," + uuid).getBytes(StandardCharsets.UTF_8));
					out.flush();
					return;
				}
				out.write(("ok," + uuid).getBytes(StandardCharsets.UTF_8));
				out.flush();
				long size = req.getLongValue("order");
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] b = new byte[8192];
				while (data.size() < size) {
					int n = in.read(b, 0, (int) Math.min(b.length, size - data.size()));
					if (n < 0)
						break;
					data.write(b, 0, n);
				}
				String sender = req.getString("senderId");
				String name = req.getString("context");
				String path = "/chat/files/" + uuid + "/" + name;
				store.putFile(path, data.toByteArray(), null);
				synchronized (this) {
					filesByUuid.put(uuid, path);
					addLimited(uploads, sender, path);
				}
				c.close();
				relayFile(uuid, sender, req.getString("receiveId"), req.getIntValue("contextType"), name);
			} else if ("get".equals(req.getString("method"))) {
				String path;
				synchronized (this) {
					path = filesByUuid.get(req.getString("uuid"));
				}
				Store.StoredFile f = path == null ? null : store.getFile(path);
				if (f == null) {
					out.write("error".getBytes(StandardCharsets.UTF_8));
					out.flush();
				} else {
					out.write(String.valueOf(f.bytes.length).getBytes(StandardCharsets.UTF_8));
					out.flush();
					if (f.bytes.length > 0) {
						byte[] ok = new byte[2];
						int got = 0;
						while (got < 2) {
							int n = in.read(ok, got, 2 - got);
							if (n < 0)
								break;
							got += n;
						}
						if (got == 2 && "ok".equals(new String(ok, StandardCharsets.US_ASCII))) {
							out.write(f.bytes);
							out.flush();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				c.close();
			} catch (Exception ignore) {
			}
		}
	}

	private void relayFile(String uuid, String sender, String receiver, int type, String name) {
		JSONObject m = new JSONObject(true);
		m.put("uuid", uuid);
		m.put("contextType", type);
		m.put("senderId", sender);
		m.put("context", name);
		m.put("sendUserType", store.find("patients", "patient_id", sender) != null ? "4" : "1");
		deliver(receiver, m);
	}

	/** Reads one JSON object sent without delimiter: until the braces balance outside strings. */
	private static JSONObject readJson(InputStream in) throws Exception {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int depth = 0;
		boolean str = false, esc = false, started = false;
		while (true) {
			int c = in.read();
			if (c < 0)
				throw new IllegalStateException("connection closed before the request was complete");
			buf.write(c);
			if (str) {
				if (esc)
					esc = false;
				else if (c == '\\')
					esc = true;
				else if (c == '"')
					str = false;
			} else if (c == '"') {
				str = true;
			} else if (c == '{') {
				depth++;
				started = true;
			} else if (c == '}') {
				depth--;
				if (started && depth == 0)
					return JSON.parseObject(new String(buf.toByteArray(), StandardCharsets.UTF_8).trim());
			}
		}
	}

	// ---- HTTP control

	private void httpSend(HttpExchange ex, byte[] body) throws Exception {
		Map<String, String> p = params(ex, body);
		String from = p.get("from"), to = p.get("to");
		int type = Store.toInt(p.getOrDefault("type", "0"), 0);
		if (Store.isEmpty(from) || Store.isEmpty(to)) {
			StandInServer.sendText(ex, 400, "from and to are required");
			return;
		}
		String uuid;
		if (type >= 1 && type <= 3) {
			String path = p.get("path");
			if (path == null || store.getFile(path) == null) {
				StandInServer.sendText(ex, 404, "no file " + path);
				return;
			}
			uuid = newUuid();
			synchronized (this) {
				filesByUuid.put(uuid, path);
			}
			relayFile(uuid, from, to, type, path.substring(path.lastIndexOf('/') + 1));
		} else {
			uuid = relay(from, to, 0, p.getOrDefault("text", ""));
		}
		JSONObject r = new JSONObject();
		r.put("uuid", uuid);
		StandInServer.send(ex, 200, "application/json; charset=utf-8", r.toJSONString().getBytes(StandardCharsets.UTF_8));
	}

	private void httpList(HttpExchange ex, Map<String, List<String>> from) throws Exception {
		String text;
		synchronized (this) {
			List<String> l = from.get(StandInServer.queryParams(ex).get("userId"));
			text = JSON.toJSONString(l != null ? l : new ArrayList<String>());
		}
		StandInServer.send(ex, 200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private void httpOffline(HttpExchange ex, byte[] body) throws Exception {
		SocketAddress to;
		synchronized (this) {
			to = addresses.get(params(ex, body).get("userId"));
		}
		if (to == null) {
			StandInServer.sendText(ex, 404, "user not connected");
			return;
		}
		sendRaw("{\"contextType\":5,\"status\":\"offline\"}".getBytes(StandardCharsets.UTF_8), to);
		StandInServer.sendText(ex, 200, "sent");
	}

	/** query parameters and, for a form body, its fields */
	private static Map<String, String> params(HttpExchange ex, byte[] body) {
		Map<String, String> m = StandInServer.queryParams(ex);
		if (body != null && body.length > 0)
			for (String part : new String(body, StandardCharsets.UTF_8).split("&")) {
				int i = part.indexOf('=');
				if (i > 0)
					m.put(URLDecoder.decode(part.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(part.substring(i + 1), StandardCharsets.UTF_8));
			}
		return m;
	}

	// ---- helpers

	static String newUuid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	private static void addLimited(Map<String, List<String>> m, String key, String value) {
		List<String> l = m.get(key);
		if (l == null) {
			l = new ArrayList<String>();
			m.put(key, l);
		}
		if (l.size() >= MAX_LOG)
			l.remove(0);
		l.add(value);
	}

	private static <V> Map<String, V> bounded(final int max) {
		return new LinkedHashMap<String, V>() {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, V> e) {
				return size() > max;
			}
		};
	}

	private static ThreadFactory daemon(final String name) {
		return r -> {
			Thread t = new Thread(r, name);
			t.setDaemon(true);
			return t;
		};
	}
}
