/*
 * Loads the current doctor's health log entries from a web service on the shared thread pool and
 * replaces the contents of listmap with them. When the response succeeds and is not empty, it
 * updates total and saves the first entry's diary id under last_id_healthlog in shared
 * preferences, then builds the rows. It then posts to the handler's thread, which replaces
 * listmap's contents and dispatches hand_load_done. This also happens when the request fails, and
 * listmap is then left empty.
 */
package com.melnovio.fc.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.melnovio.fc.doctor.activity.BusinessBoxHealthLogActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.HealthDiary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class HealthLogThread {
	
	/**
	 * Not read by doList, which builds its request from the logged-in user's id alone.
	 */
	public String doctorName;
	public String systom;
	public String date1;
	public String date2;
	
	Handler handler;
	public List<Map<String, ?>> listmap = new ArrayList<Map<String, ?>>();
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * Starts at 1 and changes only when a response has at least one entry.
	 */
	public int total = 1;
	/**
	 * Used to open the shared preferences from the worker thread.
	 */
	public Context context;
	
	public HealthLogThread(Handler handler,Context context) {
		this.handler = handler;
		this.context = context;
	}

	public void doList() {
		// listmap is the list the adapter shows: the rows built here replace it on the UI thread, in
		// the same step that hands over what=1, which sets the list's adapter anew.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				final List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findAllHealthLogByDoctorId");
				// The logged-in user's id is sent as the doctor id. No offset or page size is
				// sent, and the result replaces listmap rather than being appended to it.
				paramsMap.put("arg2", SessionIo.getInstance().loginAdmin.getUser_id());
				paramsMap.put("arg3", 1);
				JSONObject result = ws.getWebService("http://www.clinic.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
				
				if(result != null) {
					try {
						if (result.getBoolean("success")) {
							JSONArray jarr = new JSONArray();
							jarr.put(result);
							ResultList<HealthDiary> list = WebServiceTool.getJsonArrToBean(jarr, HealthDiary.class);
							// An empty or null list leaves both total and the saved id unchanged.
							if(list != null && list.getList()!=null && list.getList().size()>0){
								total = list.getTotal();
								
								//保存最新的日志id
								SharedPreferences shared = context.getSharedPreferences(StaticParams.shared_kys.shared_key.toString(), Context.MODE_PRIVATE);
								SharedPreferences.Editor e = shared.edit();
								// The diary id of entry 0 in the response is what gets stored as
								// the latest id.
								e.putString(StaticParams.shared_kys.last_id_healthlog.toString(), list.getList().get(0).getDiary_id());
								// commit writes synchronously, which happens here on the worker
								// thread, not the UI thread.
								e.commit();
								
								for(int i = 0;i<list.getList().size();i++)
								{
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("obj", list.getList().get(i));
									rows.add(map);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final Message msg = new Message();
				msg.what = BusinessBoxHealthLogActivity.hand_load_done;
				handler.post(new Runnable() {
					public void run() {
						listmap.clear();
						listmap.addAll(rows);
						handler.dispatchMessage(msg);
					}
				});
			}
		});
	}
}
