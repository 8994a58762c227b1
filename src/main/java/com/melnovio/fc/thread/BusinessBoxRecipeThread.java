/*
 * Fetches one page of recipe records from the clinic web service on a shared background executor
 * and appends them to listmap for the list screen. doList turns its filter arguments and the index
 * and size fields into a Condition, sends it as JSON through WebServiceTool's GetQueryData call,
 * and converts a successful reply into DiaRecipe objects. Each record is wrapped in a map holding
 * "obj" and a running "index", total takes the server's count, and the handler is told with
 * hand_list_done. index is only read here, so moving to another page means changing it before the
 * next doList call.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxRecipeActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.DiaRecipe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxRecipeThread {

	Handler handler;
	public List<Map<String, ?>> listmap = new ArrayList<Map<String, ?>>();
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * 1-based page number; the offset sent to the server is (index - 1) * size, so page 3 with
	 * size 10 asks for rows from offset 20.
	 */
	public int index = 1;
	public int size = 10;// 一页容量
	/**
	 * Starts at 1 and is overwritten with the server's total after each successful reply; a failed
	 * call leaves the previous value.
	 */
	public int total = 1;

	public BusinessBoxRecipeThread(Handler handler) {
		this.handler = handler;
	}

	public void doList(final String date1, final String date2, final String name, final String doctor, final String itemKey, final String itemType) {
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				final List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				Condition condition = new Condition();
				// params19 carries the row offset and params20 the page size, both as decimal
				// strings.
				condition.setParams19((((index - 1) * size) + ""));
				condition.setParams20(size + "");
				// A null or empty date leaves that parameter unset, so the query has no bound on
				// that side.
				if (date1 != null && !date1.isEmpty()) {
					condition.setParams1(date1);
				}
				if (date2 != null && !date2.isEmpty()) {
					// The raw date is stored first because the next statement parses it back out
					// of the condition before replacing it.
					condition.setParams2(date2);
					// 截止日期取当天的最后一秒
					condition.setParams2(DateUtil.formatDate(DateUtil.getSecoundBefor(DateUtil.getDateAfter(DateUtil.parseStringToDate(condition.getParams2(), "yyyy-MM-dd"), 1), 1),
							"yyyy-MM-dd HH:mm:ss"));
				}
				condition.setParams3(name);
				condition.setParams4(doctor);
				condition.setParams5(itemKey);
				condition.setParams6(itemType);
				// The logged-in user's id always goes into params29, whatever the other filters
				// are.
				condition.setParams29(SessionIo.getInstance().loginAdmin.getUser_id());
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findAllRecipe");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg4", 1);
				JSONObject jsonobj = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap);
				if (jsonobj != null) {

					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							// getJsonArrToBean reads an array, so the single reply object is
							// wrapped in a one-element array.
							jsonarr.put(jsonobj);
							ResultList<DiaRecipe> rlist = WebServiceTool.getJsonArrToBean(jsonarr, DiaRecipe.class);
							total = rlist.getTotal();
							for (int i = 0; i < rlist.getList().size(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("obj", rlist.getList().get(i));
								// Numbering continues across pages: with 10 rows already shown and
								// none built yet, the first new row gets 11.
								map.put("index", (listmap.size() + rows.size() + 1));
								rows.add(map);
							}

						}
					} catch (JSONException e) {
						// On a parse error the rows built so far are still delivered, because the
						// message below is sent on every path.
						e.printStackTrace();
					}
				}
				// Built even when the reply was null or unsuccessful, so the screen is always told
				// the load has finished.
				final Message msg = new Message();
				msg.what = BusinessBoxRecipeActivity.hand_list_done;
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
