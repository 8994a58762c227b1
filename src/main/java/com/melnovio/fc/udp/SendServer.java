/*
 * Queues JSON messages for UDP delivery to one server address and resends them from a background
 * thread. send turns a message into one packet, or into several fixed-size packets, and stores
 * them in the shared static sendMap under the message uuid. run, started through OpenServer, scans
 * that map every 50 ms and passes each entry to subPkgSend or alonePkgSend. Those methods track
 * "times" and "date" for each packet. A packet goes out at once; if a callback is attached it is
 * resent after more than 3000 ms, up to three sends in all, and is then dropped.
 */
package com.melnovio.fc.udp;

import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.StaticParams;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

public class SendServer extends Thread {
	/**
	 * 待发送的队列
	 */
	public static Map sendMap = new ConcurrentHashMap();
	private static SendServer server = null;
	DatagramSocket socket = null;

	public SendServer(DatagramSocket ds) {
		socket = ds;
	}

	/**
	 * Interrupts any running sender before starting a new one bound to ds; the old thread ends at
	 * its next sleep.
	 */
	public static void OpenServer(DatagramSocket ds) {
		if (server != null) {
			server.interrupt();
		}
		server = new SendServer(ds);
		server.start();
	}

	public static void StopServer() {
		if (server != null) {
			server.interrupt();
			server = null;
		}
	}

	public void run() {
		while (true) {
			Iterator it = sendMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry entry = (Map.Entry) it.next();
				String uuid = (String) entry.getKey();
				Map map = (Map) entry.getValue();
				if (map.containsKey("subMap")) {
					subPkgSend(uuid, map);
				} else {
					alonePkgSend(uuid, map);
				}
			}
			try {
				// Polling pause. An interrupt from OpenServer or StopServer either lands here or
				// sets the flag that makes this sleep throw.
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// 被中断时结束发送线程
				return;
			}
		}
	}

	private void subPkgSend(String uuid, Map map) {
		if (socket != null) {
			Map subMap = (Map) map.get("subMap");
			if (subMap.size() > 0) {
				Iterator subIt = subMap.entrySet().iterator();
				while (subIt.hasNext()) {
					Map.Entry subEntry = (Map.Entry) subIt.next();
					int subId = (int) subEntry.getKey();
					Map detailMap = (Map) subEntry.getValue();
					int times = (int) detailMap.get("times");
					long interval = new Date().getTime()
							- ((Date) detailMap.get("date")).getTime();
					// A part that has never been sent goes out at once; after that it is retried
					// only when more than 3000 ms have passed since its last send.
					if (times == 0 || interval > 3000) {
						DatagramPacket packet = (DatagramPacket) detailMap
								.get("packet");
						// With a callback a part is sent up to three times, otherwise once. For
						// example, times 2 with a call still sends, while times 3 drops the part
						// from subMap.
						if ((map.get("call") != null && times < 3)
								|| times < 1) {
							try {
								socket.send(packet);
							} catch (IOException e) {
								e.printStackTrace();
							}
							detailMap.put("times", times + 1);
							detailMap.put("date", new Date());

						} else {
							subMap.remove(subId);
						}
					}
				}
			} else {
				// Once every part has been dropped, the message leaves the queue; a failure is
				// printed only for messages that have a callback.
				sendMap.remove(uuid);
				if (map.get("call") != null) {
					System.out.println("发送失败" + uuid);
				}
			}
		}
	}

	private void alonePkgSend(String uuid, Map map) {
		if (socket != null) {
			try {
				int times = (int) map.get("times");
				long interval = new Date().getTime()
						- ((Date) map.get("date")).getTime();
				if (times == 0 || interval > 3000) {
					// Same limits as for split parts, except that reaching the limit removes the
					// whole message from sendMap.
					if ((map.get("call") != null && times < 3) || times < 1) {
						DatagramPacket packet = (DatagramPacket) map
								.get("packet");
						try {
							socket.send(packet);
						} catch (IOException e) {
							e.printStackTrace();
						}
						map.put("times", times + 1);
						map.put("date", new Date());

					} else {
						sendMap.remove(uuid);
						if (map.get("call") != null) {
							System.out.println("发送失败" + uuid);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public static void send(JSONObject obj, CallInterface call) throws Exception {
		int packetSize = ImClient.packetSize;
		int headPkgSize = ImClient.headPkgSize;
		int port = ImClient.cmdPort;
		InetAddress add = InetAddress.getByName(StaticParams.msm_default_ip);// 服务器IP
		if (!obj.has("uuid")) {
			obj.put("uuid", GeneralUtil.getUUID());
		}
		String uuid = obj.getString("uuid");
		// The UTF-8 byte length, not the character count, decides whether the message is split.
		byte[] sendBuf = obj.toString().getBytes("UTF-8");
		Map map = new ConcurrentHashMap();
		if (sendBuf.length > packetSize) {
			// 分割发送
			JSONObject headObj = new JSONObject();
			headObj.put("i", uuid);
			// t is the number of parts, since each part carries packetSize - headPkgSize body
			// bytes. For example, 2500 bytes with packetSize 1024 and headPkgSize 100 gives
			// ceil(2500/924) = 3.
			headObj.put(
					"t",
					(int) Math.ceil((double) sendBuf.length
							/ (packetSize - headPkgSize)));
			int len = sendBuf.length, order = 1;
			Map subMap = new ConcurrentHashMap();
			while (len > 0) {
				Map detailMap = new ConcurrentHashMap();
				headObj.put("o", order++);
				// The header JSON is padded with spaces to headPkgSize, so the body starts at a
				// fixed offset in every packet.
				String ss = StringUtils.rightPad(
						headObj.toString(), headPkgSize, " ");
				byte[] headBuf = ss.getBytes("UTF-8");
				// Copies the next body slice. Past the end of sendBuf, copyOfRange pads with
				// zeros, so bodyBuf is always packetSize - headPkgSize long and len ends at or
				// below zero (2500, 1576, 652, then -272).
				byte[] bodyBuf = Arrays.copyOfRange(sendBuf, sendBuf.length
						- len, sendBuf.length - len + packetSize
						- headPkgSize);
				len -= bodyBuf.length;
				byte[] pkgBuf = new byte[packetSize];
				System.arraycopy(headBuf, 0, pkgBuf, 0, headPkgSize);
				System.arraycopy(bodyBuf, 0, pkgBuf, headPkgSize,
						bodyBuf.length);
				DatagramPacket sendPkt = new DatagramPacket(pkgBuf,
						pkgBuf.length, add, port);
				detailMap.put("times", 0);
				detailMap.put("packet", sendPkt);
				detailMap.put("date", new Date());
				// headObj is reused, so the key read back is this part's order number, starting at
				// 1.
				subMap.put(headObj.getInt("o"), detailMap);
			}
			map.put("subMap", subMap);
		} else {
			DatagramPacket sendPkt = new DatagramPacket(sendBuf,
					sendBuf.length, add, port);
			map.put("times", 0);
			map.put("packet", sendPkt);
			map.put("date", new Date());
		}
		if (call != null) {
			map.put("call", call);
		}
		// Putting a message under a uuid that is already queued replaces the earlier entry.
		sendMap.put(uuid, map);

	}

}
