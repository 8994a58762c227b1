/*
 * Loads pages of shared medical cases from the fixed HyswebService endpoint on the shared
 * background executor. It also records in the app's SharedPreferences the case id at the top of
 * the first page. doList pages with index and size and converts the reply into MedicalCase
 * objects. The rows are numbered, appended to listmap on the handler's thread, and then
 * hand_list_done is dispatched. The Context passed to the constructor is kept only to open those
 * preferences.
 */
package com.melnovio.fc.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxCaseSharedActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.MedicalCase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CaseSharedThread {
	Handler handler;
	Context context;
	public List<Map<String, ?>> listmap = new ArrayList<Map<String, ?>>();
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * 1-based page number; the offset sent is (index - 1) * size, so page 2 with size 10 starts at
	 * 10.
	 */
	public int index = 1;
	public int size = 10;
	/**
	 * Unlike the other loaders, it changes only when the reply holds at least one case; an empty
	 * page keeps the previous value.
	 */
	public int total = 1;

	public CaseSharedThread(Handler handler, Context _context) {
		this.handler = handler;
		context = _context;
	}

	public void doList() {
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				final List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				Condition condition = new Condition();
				condition.setParams19((((index - 1) * size) + ""));
				condition.setParams20(size + "");
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findAllMedicalCase");
				paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg3", 1);
				JSONObject jsonobj = ws.getWebService("http://hys.vendor.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							jsonarr.put(jsonobj);
							ResultList<MedicalCase> rlist = WebServiceTool.getJsonArrToBean(jsonarr, MedicalCase.class);
							// A null result, a null list or an empty list skips the preference
							// write, the total update and the row building. The handler is still
							// notified below.
							if (rlist != null && rlist.getList() != null && rlist.getList().size() > 0) {
								// 记录最新一条病例的 id
								SharedPreferences mySharedPreferences = context.getSharedPreferences(StaticParams.shared_kys.shared_key.toString(), Context.MODE_PRIVATE);
								SharedPreferences.Editor editor = mySharedPreferences.edit();
								// Only page 1 records the id, so loading later pages never
								// replaces it with an older case. commit() still runs on other
								// pages, with no changes to write.
								if (index == 1)
									editor.putString(StaticParams.shared_kys.last_id_case_history.toString(), rlist.getList().get(0).getCase_id());
								// commit() writes synchronously on this background worker, not on
								// the UI thread.
								editor.commit();
								total = rlist.getTotal();
								for (int i = 0; i < rlist.getList().size(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									map.put("obj", rlist.getList().get(i));
									// Numbering continues from rows already listed: with 10 shown,
									// the first row of page 2 gets 11.
									map.put("index", (listmap.size() + rows.size() + 1));
									rows.add(map);
								}

							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final Message msg = new Message();
				msg.what = BusinessBoxCaseSharedActivity.hand_list_done;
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
