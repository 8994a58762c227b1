/*
 * Loads data for the revenue summary screen on the shared background executor in two separate
 * jobs. getInitList fills the filter choices one request at a time, in a fixed order: payment-way
 * options, then departments, then doctors. When all three are done it sends hand_init_filter_done.
 * doList takes a Condition the caller has already built, including any paging, and fetches
 * charge-income rows as RevenueSynthesize objects. It appends them to listmap on the handler's
 * thread and then dispatches hand_dolist1_done. Every request goes through WebServiceTool's
 * GetQueryData with the service name, a method name, the organisation number, a JSON argument and
 * a trailing 1.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxRevenueSynthesizeActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.RevenueSynthesize;
import com.melnovio.fc.ws.entity.SysOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxRevenueSynthesizeThread {

	Handler handler;
	public int index = 1;
	public int size = 10;
	public int total = 1;
	/**
	 * Rows for the adapter; each map has "obj", a running "index" and a "last" flag.
	 */
	public List<Map<String, Object>> listmap = new ArrayList<Map<String, Object>>();

	/**
	 * deptlist, doctorlist and optlist are replaced as whole objects by getInitList, never changed
	 * in place; a failed request keeps the earlier list, which starts empty.
	 */
	public List<Condition> deptlist = new ArrayList<Condition>();
	public List<Condition> doctorlist = new ArrayList<Condition>();
	public List<SysOptions> optlist = new ArrayList<SysOptions>();
	WebServiceTool ws = new WebServiceTool();

	public BusinessBoxRevenueSynthesizeThread(Handler handler) {
		this.handler = handler;
	}

	/**
	 * The three requests run one after another on one worker. Any of them can fail (null reply,
	 * success false or a parse error) without stopping the others, and the finish message is sent
	 * in every case.
	 */
	public void getInitList() {
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				Condition c = new Condition();
				c.setParams19("-1");
				c.setParams20("0");
				// params2 names the option group to fetch, here the payment-way types.
				c.setParams2("CHARGE_PAYWAY_TYPE");
				LinkedHashMap<String, Object> paramsMap1 = new LinkedHashMap<String, Object>();
				paramsMap1.put("arg0", "PhoneBusinessService");
				paramsMap1.put("arg1", "findAllByOptionType");
				paramsMap1.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap1.put("arg3", JSON.toJSONStringWithDateFormat(c, "yyyy-MM-dd HH:mm:ss"));
				paramsMap1.put("arg4", 1);
				JSONObject jsonobj = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap1);
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							jsonarr.put(jsonobj);
							ResultList<SysOptions> rlist = WebServiceTool.getJsonArrToBean(jsonarr, SysOptions.class);
							// Assigned from the worker thread; the screen should read it only
							// after hand_init_filter_done arrives.
							optlist = rlist.getList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findDepartments");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				// The department and doctor lookups send an empty string as their argument instead
				// of a serialized Condition.
				paramsMap.put("arg3", "");
				paramsMap.put("arg4", 1);

				// jsonobj is reused. Each reply is fully handled before the next request starts,
				// so one reply never mixes with another.
				jsonobj = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap);
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							jsonarr.put(jsonobj);
							ResultList<Condition> rlist = WebServiceTool.getJsonArrToBean(jsonarr, Condition.class);
							deptlist = rlist.getList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				LinkedHashMap<String, Object> paramsMap2 = new LinkedHashMap<String, Object>();
				paramsMap2.put("arg0", "PhoneBusinessService");
				paramsMap2.put("arg1", "findDoctor");
				paramsMap2.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap2.put("arg3", "");
				paramsMap2.put("arg4", 1);

				jsonobj = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap2);
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							jsonarr.put(jsonobj);
							ResultList<Condition> rlist = WebServiceTool.getJsonArrToBean(jsonarr, Condition.class);
							doctorlist = rlist.getList();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// sendMessage queues the message on the handler's thread. No rows need moving to
				// that thread here, because the filter lists were already assigned above.
				Message msg = new Message();
				msg.what = BusinessBoxRevenueSynthesizeActivity.hand_init_filter_done;
				handler.sendMessage(msg);
			}
		});
	}

	/**
	 * The caller owns the whole Condition, paging fields included. It is serialized with dates as
	 * yyyy-MM-dd HH:mm:ss.
	 */
	public void doList(final Condition condition) {
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findChargeIncome");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg4", 1);
				JSONObject jsonobj = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap);
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							jsonarr.put(jsonobj);
							ResultList<RevenueSynthesize> rlist = WebServiceTool.getJsonArrToBean(jsonarr, RevenueSynthesize.class);
							// Updated only when the reply reports success.
							total = rlist.getTotal();
							for (int i = 0; i < rlist.getList().size(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("obj", rlist.getList().get(i));
								// The running number starts after the rows already in listmap. For
								// example, with 20 rows already shown, the first new row gets 21.
								map.put("index", (listmap.size() + rows.size() + 1));
								map.put("last", "0");
								// Only the final row of this page gets "last" = "1". For a 10-row
								// page that is i = 9, and an empty page marks no row.
								if (i == rlist.getList().size() - 1) {
									map.put("last", "1");
								}
								rows.add(map);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// Sent on every path, so the list screen always hears back, even if nothing was
				// added.
				final Message msg = new Message();
				msg.what = BusinessBoxRevenueSynthesizeActivity.hand_dolist1_done;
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
