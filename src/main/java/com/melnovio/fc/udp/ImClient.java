/*
 * Keeps the chat client's session in static state: the service, ports, packet size, login flag,
 * login id and database, all shared with CmdServer. login sends an online request and starts the
 * receive loop; the server's login status then reaches afterLogin, which stores the server's
 * settings, starts the heartbeat and SendServer, and marks the session logged in. sendMsg and
 * sendFile send messages and files, and localMSM stores the user's own sent message and shows it
 * in the chat screen. doHbCheck counts unanswered heartbeats, and close ends the session so login
 * can run again.
 */
package com.melnovio.fc.udp;

import android.os.Message;

import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.tool.BoardCmd;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.MyService;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImClient {
	public static MyService myService;
	/**
	 * Bytes of JSON head at the start of every sub-packet; CmdServer reads the head and payload at
	 * this offset.
	 */
	public static final int headPkgSize = 80;
	/**
	 * 1024 until afterLogin replaces it with the server's value; receive buffers and joined
	 * messages are sized from it.
	 */
	public static int packetSize = 1024;
	public static int cmdPort;
	public static int filePort;
	/**
	 * Set only by afterLogin and cleared by close or by three missed heartbeats; login does
	 * nothing while it is true.
	 */
	public static boolean isLoggedIn = false;
	private static Thread cmdThread;
	private static Thread hbThread;
	public static int hbCheck;
	public static String loginId;
	public static DatabaseUtil db;

	/**
	 * Sends {"userId", "onLine":1} to the default server and starts the receive loop on the same
	 * socket; the server's answer arrives as a contextType 5 "login" message and goes to
	 * afterLogin.
	 */
	public static void login() {
		try {
			if (isLoggedIn) {
				return;
			}

			JSONObject jsonObj = new JSONObject();
			loginId = SessionIo.getInstance().loginAdmin.getUser_id();
			jsonObj.put("userId", loginId);
			jsonObj.put("onLine", 1);
			byte[] sendBuf = jsonObj.toString().getBytes("UTF-8");
			InetAddress addr = InetAddress.getByName(StaticParams.msm_default_ip);
			int port = StaticParams.msm_default_port;
			DatagramPacket sendPkt = new DatagramPacket(sendBuf, sendBuf.length, addr, port);
			myService.socket.send(sendPkt);
			cmdThread = new Thread() {
				public void run() {
					try {
						CmdServer.openServer(myService.socket);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			};
			cmdThread.start();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Applies the server's login answer: ports, packet size and heartbeat interval, given in
	 * seconds (e.g. 30 becomes 30000 ms). It then resets the miss count, marks the session logged
	 * in, opens SendServer and sends a type 9 message.
	 */
	public static void afterLogin(JSONObject json) {
		try {
			cmdPort = json.getInt("cmdPort");
			filePort = json.getInt("filePort");
			packetSize = json.getInt("packetSize");
			int interval = json.getInt("hbIntervalTime") * 1000;
			myService.alarmHbCheck(interval);
			hbCheck = 0;
			isLoggedIn = true;
			SendServer.OpenServer(myService.socket);
			sendMsg("", "", 9, 1);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a message of the given contextType with a new uuid; receiveId is added only for type
	 * 0, and context only for types 0 and 6.
	 */
	public static void sendMsg(String receiveId, String context, int type, int sendUserType) {
		try {
			final JSONObject jsonObj = new JSONObject();
			jsonObj.put("uuid", GeneralUtil.getUUID());
			jsonObj.put("contextType", type);
			jsonObj.put("senderId", loginId);
			jsonObj.put("sendUserType", sendUserType);
			if (type == 0) {// 发个别 有 receiveId
				jsonObj.put("receiveId", receiveId);
			}
			if (type == 0 || type == 6) {
				jsonObj.put("context", context);
			}
			// Runs once the server acknowledges the uuid: a type 0 message is then stored and
			// shown locally, and for types 7 and 8 the acknowledgement's mark is parsed as a JSON
			// array.
			SendServer.send(jsonObj, new CallInterface() {
				@Override
				public void callBack(String receive) {
					try {
						if (type == 0) {
							localMSM(jsonObj);
						} else if (type == 7) {
							newMsgCount(receive);
						} else if (type == 8) {
							newMsgLog(receive);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores the user's own sent message with status "1", already read, and adds it to the chat
	 * screen's list. The chat screen is expected to be registered in activityMap.
	 */
	private static void localMSM(JSONObject json) throws Exception {
		BoardCmd cmd = new BoardCmd();
		cmd.setCmd(StaticParams.board_key.msg_new_my);
		cmd.setUuids(new Long[] { CharRoomActivity.serialVersionUID });
		SessionIo session = SessionIo.getInstance();
		if (cmd.getCmd() == StaticParams.board_key.msg_new_my) {
			CharRoom cr = new CharRoom();
			cr.setContext(json.getString("context"));
			cr.setMsgType(json.getString("contextType"));
			if (json.has("contextPath")) {
				cr.setContextPath(json.getString("contextPath"));
			}
			cr.setRecipientId(json.getString("receiveId"));
			cr.setRecipientName("");
			cr.setSenderId(json.getString("senderId"));
			cr.setSenderName("");
			cr.setSendTime(DateUtil.formatCurrentDate("yyyy-MM-dd HH:mm:ss"));
			cr.setStatus("1");
			cr.setId(json.getString("uuid"));
			cr.setBind_uid(loginId);
			try {
				session.DATA_BASE_OPEN_STATUS = true;
				DataBaseTool.inertEntity(cr, ImClient.db);
			} catch (Exception e) {
				e.printStackTrace();
			}

			for (Long uuid : cmd.getUuids()) {
				if (uuid.longValue() == CharRoomActivity.serialVersionUID) {
					CharRoomActivity cra = (CharRoomActivity) session.activityMap.get(uuid);
					Map<String, Object> map = new HashMap<String, Object>();
					DataBaseTool.autoSetObject(cr, map);
					// the open chat's list changes on the UI thread, before the message below shows it
					cra.handler.post(new Runnable() {
						public void run() {
							cra.thread.pl.add(map);
						}
					});
					Message mMsg = new Message();
					mMsg.what = 1;// 我发送信息
					cra.handler.sendMessage(mMsg);
				}
			}
		}
	}

	private static void newMsgCount(String json) throws Exception {
		JSONArray arr = new JSONArray(json);
	}

	private static void newMsgLog(String json) throws Exception {
		JSONArray arr = new JSONArray(json);
	}

	/**
	 * Uploads a file over TCP to the file port and, once it is accepted, records it as a sent
	 * message whose contextPath is the local file. A path that does not exist does nothing. Being
	 * static synchronized, only one upload runs at a time.
	 */
	public static synchronized void sendFile(String path, String receiveId, int type, int sendUserType) throws Exception {
		File file = new File(path);
		if (file.exists()) {
			String md5 = Tool.getMd5ByFile(file);
			Socket socket = new Socket(StaticParams.msm_default_ip, filePort);
			InputStream in = socket.getInputStream();
			OutputStream out = socket.getOutputStream();

			JSONObject jsonObj = new JSONObject();
			jsonObj.put("contextType", type);
			jsonObj.put("senderId", loginId);
			jsonObj.put("sendUserType", sendUserType);
			jsonObj.put("receiveId", receiveId);
			jsonObj.put("order", file.length());
			jsonObj.put("context", file.getName());
			jsonObj.put("method", "put");
			jsonObj.put("md5", md5);
			byte[] buff = jsonObj.toString().getBytes("UTF-8");
			out.write(buff);
			out.flush();

			// the server answers "status,uuid"
			buff = new byte[50];
			// At most 50 bytes are read; e.g. "ok,<uuid>" gives status "ok" and that uuid, which
			// becomes the stored message id.
			in.read(buff);
			String inStr = new String(buff).trim();
			jsonObj.put("uuid", inStr.split(",")[1]);
			if ("ok".equals(inStr.split(",")[0])) {
				FileInputStream fin = new FileInputStream(file);
				buff = new byte[1024];

				int len;
				try {
					// The file is streamed in 1 KB chunks, and closing the socket afterwards ends
					// the stream for the server.
					while ((len = fin.read(buff)) != -1) {
						out.write(buff, 0, len);
						out.flush();
					}
				} finally {
					fin.close();
				}
			} else {
				// refused: the file was not sent, so it is neither stored nor shown as sent
				socket.close();
				throw new Exception("upload refused: " + inStr);
			}
			socket.close();
			jsonObj.put("contextPath", path);
			localMSM(jsonObj);
		}
	}

	/**
	 * Each call sends one contextType 5 heartbeat and counts it as unanswered until its
	 * acknowledgement resets the count to 0.
	 */
	public static void doHbCheck() {
		try {

			// After three unanswered heartbeats the fourth call marks the session logged out and
			// shows a toast, and it still sends a heartbeat.
			if (hbCheck >= 3) {
				isLoggedIn = false;
				myService.showToast("无法连接聊天服务器");
			}

			JSONObject json = new JSONObject();
			json.put("contextType", 5);
			json.put("senderId", loginId);
			SendServer.send(json, new CallInterface() {
				@Override
				public void callBack(String receive) {
					hbCheck = 0;
				}
			});
			hbCheck++;

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Clears the login flag last, so a following login call runs again.
	 */
	public static void close() {
		if (cmdThread != null) {
			cmdThread.interrupt();
			cmdThread = null;
		}
		if (hbThread != null) {
			hbThread.interrupt();
			hbThread = null;
		}
		SendServer.StopServer();
		isLoggedIn = false;
	}

}
