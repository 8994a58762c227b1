/*
 * Receives the chat server's UDP datagrams and acts on each one in its own thread. Every datagram
 * is read as JSON, either from an 80-byte head or from the whole buffer. Sub-packets of a longer
 * message are collected in a shared static map until all have arrived, then joined and parsed.
 * Acknowledgements (msgType 1) complete a pending send in SendServer. Other messages are
 * acknowledged back and dispatched by contextType: stored as chat messages, with a file download
 * from the file port for types 1 to 3, or handled as a login or offline status.
 */
package com.melnovio.fc.udp;

import android.app.KeyguardManager;
import android.content.Context;
import android.database.Cursor;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.melnovio.fc.R;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.tool.BoardCmd;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.ws.AddBookUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class CmdServer extends Thread {

	/**
	 * Shared by all receiver threads and keyed by message id plus suffix: id+order holds that
	 * sub-packet's payload, id+"t" the count of distinct sub-packets seen, and id+"d" the time the
	 * first one arrived.
	 */
	private static ConcurrentHashMap subPkgMap = new ConcurrentHashMap();
	DatagramSocket socket = null;
	DatagramPacket data = null;

	public CmdServer(DatagramSocket socket, DatagramPacket data) {
		this.socket = socket;
		this.data = data;
	}

	/**
	 * Blocks on the socket forever and starts one CmdServer per datagram, so messages are handled
	 * concurrently. The buffer size is read from ImClient.packetSize on every loop, so a size
	 * changed by afterLogin applies from the next datagram on.
	 */
	public static void openServer(DatagramSocket socket) throws Exception {
		while (true) {
			byte[] b = new byte[ImClient.packetSize]; // 根据服务器返回的大小接收包
			DatagramPacket data = new DatagramPacket(b, b.length);
			socket.receive(data);
			new CmdServer(socket, data).start();
		}
	}

	public void run() {
		JSONObject jsonObj;
		try {
			try {
				// trim also strips the NUL bytes that fill the unused end of the buffer; if the
				// head is not valid JSON, the datagram is taken to be one whole JSON message.
				String head = new String(Arrays.copyOfRange(data.getData(), 0, ImClient.headPkgSize)).trim();
				jsonObj = new JSONObject(head);
			} catch (JSONException ee) {
				String s = new String(data.getData()).trim();
				jsonObj = new JSONObject(s);
			}
			// a message split into sub-packets: collect them until all have arrived
			if (jsonObj.has("i") && jsonObj.has("o") && jsonObj.has("t")) {
				String id = jsonObj.getString("i");
				int order = jsonObj.getInt("o");
				int total = jsonObj.getInt("t");
				// Payload is everything after the 80-byte head, including any zero padding; that
				// padding is removed by the trim after joining.
				byte[] content = Arrays.copyOfRange(data.getData(), ImClient.headPkgSize, data.getData().length);
				boolean resent = subPkgMap.put(id + order, content) != null;
				JSONObject obj = new JSONObject();
				obj.put("uuid", id + order);
				obj.put("msgType", 1);
				obj.put("mark", "ok");
				SendServer.send(obj, null);
				// a resent sub-packet whose first copy is here is acknowledged again but counted once
				if (resent) {
					return;
				}
				int count = 0;
				// Interning the id makes every thread handling the same message lock the same
				// String, so the counter increments one at a time and exactly one thread sees
				// count reach total.
				synchronized (id.intern()) {
					if (subPkgMap.get(id + "t") == null) {
						subPkgMap.put(id + "d", new Date());
						subPkgMap.put(id + "t", 0);
					}
					subPkgMap.put(id + "t", (int) subPkgMap.get(id + "t") + 1);
					count = (int) subPkgMap.get(id + "t");
				}
				// Only the thread whose sub-packet completes the set goes on to join the message;
				// the others have stored their payload and stop here.
				if (count != total) {
					return;
				} else {
					subPkgMap.remove(id + "d");
					subPkgMap.remove(id + "t");
				}
				// Each sub-packet carries at most packetSize minus 80 bytes; with the default 1024
				// and total 3 the buffer is 944 * 3 = 2832 bytes, and parts are copied in order
				// 1..total.
				byte[] msgData = new byte[(ImClient.packetSize - ImClient.headPkgSize) * total];
				int len = 0;
				for (int i = 1; i <= total; i++) {
					byte[] subData = (byte[]) subPkgMap.get(id + i);
					System.arraycopy(subData, 0, msgData, len, subData.length);
					len += subData.length;
					subPkgMap.remove(id + i);
				}
				jsonObj = new JSONObject(new String(msgData).trim());
			}
			int msgType = 0;
			if (jsonObj.has("msgType")) {
				msgType = jsonObj.getInt("msgType");
			}
			// msgType 1 marks an acknowledgement from the server; it is matched to a pending send
			// and never stored as a chat message.
			if (msgType == 1) {
				String uuid = jsonObj.getString("uuid");
				// A sub-packet ack has its order appended to the id, e.g. a 32-char id plus "12"
				// has length 34, so the left 32 chars give the id and the right 2 give order 12,
				// which is removed from that send's subMap.
				if (uuid.length() > 32) {
					// acknowledgement of a sub-packet: 32-char message id followed by the packet order
					String id = StringUtils.left(uuid, 32);
					int subId = Integer.parseInt(StringUtils.right(uuid, uuid.length() - 32));
					Map map = (Map) SendServer.sendMap.get(id);
					if (map != null && map.containsKey("subMap")) {
						Map subMap = (Map) map.get("subMap");
						if (subMap != null) {
							subMap.remove(subId);
						}
					}
					return;
				} else {
					// A whole-message ack removes the pending entry first, then runs its callback
					// with the mark, or with "" when none was sent.
					Map map = (Map) SendServer.sendMap.get(uuid);
					if (map != null) {
						CallInterface call = (CallInterface) map.get("call");
						SendServer.sendMap.remove(uuid);
						if (call != null) {
							call.callBack(jsonObj.has("mark") ? jsonObj.getString("mark") : "");
						}
					}
				}

				return;
			} else {
				// Any other message carrying a uuid is acknowledged with the same uuid before it
				// is processed, so the server can stop resending it.
				JSONObject obj = new JSONObject();
				if (jsonObj.has("uuid")) {
					obj.put("uuid", jsonObj.get("uuid"));
					obj.put("msgType", 1);
					obj.put("mark", "ok");
					SendServer.send(obj, null);
				}
			}

			// 0 is stored as it is; 1 to 3 first download the file and store its local path in
			// contextPath; 5 carries the session status. Other types are ignored.
			int type = jsonObj.getInt("contextType");
			if (type == 0) {
				newMsg(jsonObj);
			} else if (type >= 1 && type <= 3) {
				jsonObj.put("contextPath", getFile(jsonObj));
				newMsg(jsonObj);
			} else if (type == 5) {
				if (jsonObj.get("status").equals("offline")) {
					System.out.println("在服务端上已离线 重新登录");
					// Close before login, because login returns at once while isLoggedIn is still
					// true.
					ImClient.close();
					ImClient.login();
				} else if (jsonObj.get("status").equals("login")) {
					ImClient.afterLogin(jsonObj);
				}
			}
		} catch (Exception ee) {
			ee.printStackTrace();
		}
	}

	/**
	 * Stores an incoming chat message once, names its sender, and then shows it in the open chat
	 * with that sender or raises a notification and reloads the message list.
	 */
	public void newMsg(JSONObject json) throws Exception {

		String sql = "select id from CharRoom where id=?";
		// The message uuid is the CharRoom id, so a message the server delivers again is dropped
		// here.
		Cursor cursor = ImClient.db.sqlcomm.rawQuery(sql, new String[] { json.getString("uuid") });
		// message already stored
		if (cursor != null && cursor.getCount() > 0) {
			cursor.close();
			return;
		}
		if (cursor != null) {
			cursor.close();
		}

		BoardCmd cmd = new BoardCmd();
		cmd.setCmd(StaticParams.board_key.msm_new);
		// Only CharRoomActivity is acted on in the loop below; the MainActivity id is skipped by
		// its check.
		cmd.setUuids(new Long[] { MainActivity.serialVersionUID, CharRoomActivity.serialVersionUID });
		SessionIo session = SessionIo.getInstance();
		CharRoom cr = new CharRoom();
		cr.setContext(json.getString("context"));
		cr.setMsgType(json.getString("contextType"));
		if (json.has("contextPath")) {
			cr.setContextPath(json.getString("contextPath"));
		}
		cr.setRecipientId(session.loginAdmin.getUser_id());
		cr.setRecipientName("");
		cr.setSenderId(json.getString("senderId"));
		cr.setSenderName("");
		cr.setSendTime(DateUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
		cr.setStatus("0");
		cr.setId(json.getString("uuid"));
		cr.setBind_uid(ImClient.loginId);

		// The sender's name comes from the local address book; when it has no entry, it is looked
		// up by sendUserType, "1" through AddBookUtils.getNewDoctor and "4" through getNewPatient,
		// and stays "" for other types.
		String sql2 = String.format("select uname from AddressBook where uid='%s' and bind_uid='%s'", cr.getSenderId().replace("'", "''"), session.loginAdmin.getUser_id());
		List<AddressBook> abList = DataBaseTool.getObjectListNotOpen(sql2, "uname", AddressBook.class, ImClient.db);
		boolean isReadMap = false;
		if (abList != null && abList.size() > 0) {
			cr.setSenderName(abList.get(0).getUname());
		} else {
			if (json.getString("sendUserType").equals("1")) {
				cr.setSenderName(AddBookUtils.getNewDoctor(cr.getSenderId()));
			} else if (json.getString("sendUserType").equals("4")) {
				cr.setSenderName(AddBookUtils.getNewPatient(cr.getSenderId()));
			}
		}
		// Stored with status "0"; a failed insert is only printed, and the message is still shown
		// and notified below.
		try {
			ImClient.db.open();
			session.DATA_BASE_OPEN_STATUS = true;
			DataBaseTool.inertEntity(cr, ImClient.db);
		} catch (Exception e) {
			e.printStackTrace();
		}

		for (Long uuid : cmd.getUuids()) {
			if (uuid.longValue() == CharRoomActivity.serialVersionUID) {
				CharRoomActivity cra = (CharRoomActivity) session.activityMap.get(uuid);
				// Skips when the chat screen is not registered or has no open conversation.
				if (cra == null || cra.map.get("uid") == null || cra.map.get("uid").toString().isEmpty()) {
					continue;
				}
				// the chat with this sender is open: show the message there and mark it read
				if (cra.map.get("uid").toString().equals(cr.getSenderId())) {
					Map<String, Object> map = new HashMap<String, Object>();
					DataBaseTool.autoSetObject(cr, map);
					// the open chat's list changes on the UI thread, before the message below shows it
					cra.handler.post(new Runnable() {
						public void run() {
							cra.thread.pl.add(map);
						}
					});
					Message mMsg = new Message();
					mMsg.what = CharRoomActivity.cmd_hand_reveice_success;
					cra.handler.sendMessage(mMsg);
					// Every message from this sender to this user is marked read, including the
					// one just stored, and the unread icon on the main screen is hidden.
					sql = " update CharRoom set status=1 where senderId=? and recipientId=?";
					ImClient.db.sqlcomm.execSQL(sql, new Object[] { cr.getSenderId(), cr.getRecipientId() });
					isReadMap = true;
					ImageView iv = (ImageView) session.activityMap.get(MainActivity.serialVersionUID).findViewById(R.id.am_img_msg_warn);
					if (iv != null)
						iv.setVisibility(View.INVISIBLE);
					// Even when the message is shown in the open chat, a notification is still
					// raised while the app is in the background or the screen is locked.
					if (!Tool.isAppOnForeground(cra)) {// 应用不在前台
						ImClient.myService.sendNotificationMSM(cr.getSenderName(), cr.getContext(), cr, 0, CharRoomActivity.class);
						MainMessageActivity.getInstand().doLoadDataNoNet();
					}
					KeyguardManager kgm = (KeyguardManager) cra.getSystemService(Context.KEYGUARD_SERVICE); // 如果锁屏
					if (kgm.inKeyguardRestrictedInputMode()) {
						ImClient.myService.sendNotificationMSM(cr.getSenderName(), cr.getContext(), cr, 0, CharRoomActivity.class);
						MainMessageActivity.getInstand().doLoadDataNoNet();
					}
				}
			}
		}
		// When the message was not shown in an open chat, it is always notified and the message
		// list reloads if that screen exists.
		if (!isReadMap) {
			try {
				ImClient.myService.sendNotificationMSM(cr.getSenderName(), cr.getContext(), cr, 0, CharRoomActivity.class);
				MainMessageActivity mma = MainMessageActivity.getInstand();
				if (mma != null)
					mma.doLoadData();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Downloads the file named by context over a TCP connection to the file port and returns its
	 * local path, or null when the names are rejected or the server answers "error". Being static
	 * synchronized, only one download runs at a time.
	 */
	public synchronized static String getFile(JSONObject jsonObj) throws Exception {
		int type = Integer.parseInt(jsonObj.getString("contextType"));
		// Files are stored under root/<type dir>/<senderId>/<context>, with the type dir chosen by
		// contextType.
		String path = FileCacheManage.getRootPath() + File.separator;
		switch (type) {
		case 1:
			path += "images";
			break;
		case 2:
			path += "voices";
			break;
		case 3:
			path += "vedios";
			break;
		default:
			path += "others";
			break;

		}
		File typeDir = new File(path);
		path += File.separator + jsonObj.getString("senderId") + File.separator;
		String fileName = jsonObj.getString("context");
		File senderDir = new File(path);
		// senderId and context come from the message; each must resolve strictly inside the
		// directory above it, so a name such as "../x" that leads outside returns null before
		// anything is created or fetched.
		if (!isInside(typeDir, senderDir) || !isInside(senderDir, new File(path + fileName))) {
			System.out.println("get file error");
			return null;
		}
		new File(path).mkdirs();
		String uuid = jsonObj.getString("uuid");
		Socket socket = new Socket(StaticParams.msm_default_ip, ImClient.filePort);
		InputStream in = socket.getInputStream();
		OutputStream out = socket.getOutputStream();
		JSONObject json = new JSONObject();
		json.put("senderId", SessionIo.getInstance().loginAdmin.getUser_id());
		json.put("uuid", uuid);
		json.put("method", "get");
		byte[] buff = json.toString().getBytes("UTF-8");
		out.write(buff);
		out.flush();

		// the server answers with the file size or "error"
		byte[] b = new byte[1000];
		// One read of at most 1000 bytes is taken as the whole answer.
		in.read(b);
		String inStr = new String(b).trim();
		if ("error".equals(inStr)) {
			System.out.println("get file error");
			return null;
		} else {
			// A size of 0 skips the transfer, so no file is written, yet the path is still
			// returned below.
			Long size = Long.parseLong(inStr);
			if (size > 0) {
				out.write("ok".getBytes("UTF-8"));
				out.flush();
				FileOutputStream fout = new FileOutputStream(new File(path + fileName));
				long length = 0;
				byte[] b1 = new byte[1024];
				try {
					while (true) {
						// Copies 1 KB reads until the stream ends or at least size bytes have
						// arrived; e.g. size 2500 stops after three reads of 1024, 1024 and 452
						// bytes.
						int len = in.read(b1);
						if (len == -1) {
							break;
						} else {
							fout.write(b1, 0, len);
							length += len;
							if (length >= size) {
								break;
							}
						}
					}
				} finally {
					fout.close();
				}
			}
		}
		socket.close();
		return path + fileName;
	}

	/**
	 * True only when f resolves strictly below base: the trailing separator keeps "/r/images" from
	 * matching "/r/imagesX", and the length check rejects base itself.
	 */
	private static boolean isInside(File base, File f) throws IOException {
		String b = base.getCanonicalPath();
		if (!b.endsWith(File.separator)) {
			b += File.separator;
		}
		String c = f.getCanonicalPath();
		return c.startsWith(b) && c.length() > b.length();
	}

}
