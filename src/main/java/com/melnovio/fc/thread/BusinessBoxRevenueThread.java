/*
 * Loads pages of charge records (DiaExpenseInfo) from the clinic web service for the revenue list
 * screen. Callers set the public filter fields, and doList copies them into a Condition together
 * with the page offset and size. It runs the findChargeListByPhone query on the shared background
 * executor. The returned records are numbered, appended to listmap on the handler's thread, and
 * announced with hand_data_load. cleanCondition blanks every filter so the next doList call
 * searches without restrictions.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxRevenueActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.DiaExpenseInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxRevenueThread {
	/**
	 * The filter fields are read when the background job runs, not when doList is called. A change
	 * made between the call and the run is therefore still sent.
	 */
	public String date1;
	public String date2;
	public String name;
	public String sfy;
	public String payment1;
	public String payment2;
	public String payment3;
	public String payment4;
	public String payment5;
	public String status;
	Handler handler;
	public List<Map<String, ?>> listmap = new ArrayList<Map<String, ?>>();
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * 1-based page number that sets the offset (index - 1) * size, for example 0 for page 1 and 10
	 * for page 2.
	 */
	public int index = 1;
	public int size = 10;
	/**
	 * Overwritten with the server's total after each successful reply.
	 */
	public int total = 1;

	public BusinessBoxRevenueThread(Handler handler) {
		this.handler = handler;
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
				// The filters are copied unchanged: date2 gets no end-of-day change, and null or
				// empty values are sent as they are. The mapping is date1 to params1, date2 to
				// params2, payment1 to payment5 to params4 to params8, status to params10, name to
				// params12, and sfy to params16.
				condition.setParams1(date1);
				condition.setParams2(date2);
				condition.setParams4(payment1);
				condition.setParams5(payment2);
				condition.setParams6(payment3);
				condition.setParams7(payment4);
				condition.setParams8(payment5);
				condition.setParams10(status);
				condition.setParams12(name);
				condition.setParams16(sfy);
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findChargeListByPhone");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg4", 1);
				JSONObject jsonobj = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap);
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							jsonarr.put(jsonobj);
							ResultList<DiaExpenseInfo> rlist = WebServiceTool.getJsonArrToBean(jsonarr, DiaExpenseInfo.class);
							// A failed or unparsable reply leaves total and listmap unchanged, but
							// the message below is still sent.
							total = rlist.getTotal();
							for (int i = 0; i < rlist.getList().size(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("obj", rlist.getList().get(i));
								// The running number continues from the rows already listed. For
								// example, with 30 rows shown, the first new row gets 31.
								map.put("index", (listmap.size() + rows.size() + 1));
								rows.add(map);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				final Message msg = new Message();
				msg.what = BusinessBoxRevenueActivity.hand_data_load;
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

	/**
	 * Sets the filters to empty strings, not null, so the next request sends them as empty values.
	 * index, total and listmap are left as they are.
	 */
	public void cleanCondition() {
		date1 = "";
		date2 = "";
		name = "";
		sfy = "";
		payment1 = "";
		payment2 = "";
		payment3 = "";
		payment4 = "";
		payment5 = "";
		status = "";

	}

}
