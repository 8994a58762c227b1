/*
 * Fetches one page of news items from a web service on the shared thread pool and appends them to
 * listmap as rows. doList builds the request from index and size, updates total from the response,
 * and then posts to the handler's thread, where the rows are appended and hand_dolist_done is
 * dispatched. A failed request or a false success flag still sends the message, with no new rows.
 * index is never changed here, so each call requests the page that index holds at that moment.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.general.activity.CharRoomMsgServerActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.SysMobileNews;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CharRoomMsgServerThread {
	Handler handler;
	public List<Map<String, ?>> listmap = new ArrayList<Map<String, ?>>();
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * One-based page number, read when the request is built.
	 */
	public int index = 1;
	public int size = 10;
	/**
	 * Total count from the last successful response. It starts at 1 and is left unchanged when a
	 * request fails.
	 */
	public int total = 1;
	
	public CharRoomMsgServerThread(Handler handler) {
		this.handler = handler;
	}

	public void doList() {
		
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				final List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				Condition c = new Condition();
				// Row offset and page length, sent as strings. For example, index 3 with size 10
				// sends offset "20" and length "10".
				c.setParams19((((index - 1) * size)) + "");
				c.setParams20(size + "");
				
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findAllMobileNews");
				paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(c, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg3", 1);
				JSONObject result = ws.getWebService("http://www.clinic.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
				if(result != null) {
					try {
						if (result.getBoolean("success")) {
							JSONArray jarr = new JSONArray();
							// getJsonArrToBean is given a JSONArray, so the single response object
							// is wrapped in an array of one element.
							jarr.put(result);
							ResultList<SysMobileNews> list = WebServiceTool.getJsonArrToBean(jarr, SysMobileNews.class);
							total = list.getTotal();
							for(int i = 0;i<list.getList().size();i++)
							{
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("obj", list.getList().get(i));
								// Running number across pages. With 20 rows already in listmap,
								// the third new row gets 20 + 2 + 1 = 23. On this worker thread
								// listmap is only read; rows are added to it later, on the handler
								// thread.
								map.put("index", listmap.size()+rows.size()+1);
								rows.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final Message msg = new Message();
				msg.what = CharRoomMsgServerActivity.hand_dolist_done;
				// listmap is the list the adapter shows: the rows built here are added on the UI thread,
				// in the same step that hands over the message, which tells the list view
				handler.post(new Runnable() {
					public void run() {
						listmap.addAll(rows);
						handler.dispatchMessage(msg);
					}
				});
			}
		});
	}
	
}
