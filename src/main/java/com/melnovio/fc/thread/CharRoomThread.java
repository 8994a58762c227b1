/*
 * Reads and updates the local chat records between the logged-in user and one other party, each on
 * a new background thread. loadData fetches one page of messages in both directions, newest first.
 * It inserts each row at the front of pl and then sends cmd_hand_load_success. updateAllStatus
 * marks messages from the other party, and checkPatient fetches a new patient when no matching
 * AddressBook entry is bound to the user.
 */
package com.melnovio.fc.thread;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.ws.AddBookUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharRoomThread {
	Handler handler;
	DatabaseUtil db;
	
	/**
	 * Zero-based page number. Index 2 with size 5 gives "limit 10,5", which is the 11th to 15th
	 * newest messages.
	 */
	public int index = 0;
	public int size = 5;
	
	public List<Map<String, Object>> pl = new ArrayList<Map<String, Object>>();
	
	public CharRoomThread(DatabaseUtil db,Handler handler) {
		this.db = db;
		this.handler = handler;
	}
	
	// 转义单引号，防止SQL注入
	private static String escapeSql(String value) {
		// Doubles each single quote so the value stays inside its quoted SQL literal, for example
		// O'Neil becomes O''Neil. A null value is returned as null.
		return value == null ? null : value.replace("'", "''");
	}
	
	public void loadData(final DatabaseUtil db,final String toId){
		new Thread(new Runnable(){
			public void run() {
				try {
					
					String colunmStrs = DataBaseTool.getAllDBParamsStr(CharRoom.class); 
					String userId = escapeSql(SessionIo.getInstance().loginAdmin.getUser_id());
					// The two OR branches match messages sent in either direction between the two
					// users.
					String sql = " select "+colunmStrs+" from " + CharRoom.class.getSimpleName()+
						" where (senderId = '"+escapeSql(toId)+"' and recipientId = '"+userId+"') or " +
						"(senderId = '"+userId+"' and recipientId = '"+escapeSql(toId)+"') order by sendTime desc " +
						" limit "+(index * size)+","+size+" ";
					List<?> crl = DataBaseTool.getObjectListNotOpen(sql, colunmStrs, CharRoom.class, db);
					if(crl!=null&&crl.size()>0){
						for (int i = 0; i < crl.size(); i++) {
							CharRoom cr = (CharRoom)crl.get(i);
							Map<String, Object> map = new HashMap<String, Object>();
							DataBaseTool.autoSetObject(cr, map);
							// Rows arrive newest first, and inserting each one at position 0
							// reverses them. Older messages therefore sit above newer ones, and a
							// later page ends up above the rows already in pl.
							pl.add(0,map);
						}
					}
					Message msg = new Message();
					msg.what = CharRoomActivity.cmd_hand_load_success;
					// Sent even when the page is empty.
					handler.sendMessage(msg);
				} catch (Exception e) {
					
				}
			}
		}).start();
	}
	
	public void updateAllStatus(final String toId){
		new Thread(new Runnable(){
			public void run() {
				// Only messages sent by toId are marked. The recipient is not checked, and no
				// message is sent back to the handler.
				String sql = " update " + CharRoom.class.getSimpleName() +" set status = 1 " +
						" where senderId = '"+escapeSql(toId)+"' ";
				db.sqlcomm.execSQL(sql);
			}
		}).start();
	}
	

	public void checkPatient(final String patId){
		new Thread(new Runnable(){
			public void run() {
					String sql = String.format("select uname from AddressBook where uid='%s' and bind_uid='%s'",escapeSql(patId),escapeSql(SessionIo.getInstance().loginAdmin.getUser_id()));
				    Cursor cursor = db.sqlcomm.rawQuery(sql, null);
					// Looks for an AddressBook entry for this patient that is bound to the current
					// user; if none is found, the patient is fetched.
					if(cursor == null || cursor.getCount() == 0)
					{
						//获取新的就诊者
						AddBookUtils.getNewPatient(patId);
					}
					cursor.close();
			}
		}).start();
	}
}
