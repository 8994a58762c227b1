/*
 * Loads a page of comments on one shared medical case, along with each comment's replies, from the
 * fixed HyswebService endpoint. The request uses no organisation number: arg2 is the Condition
 * JSON and arg3 is 1. For every comment returned, a second GetQueryData request fetches its
 * replies. A page of n comments therefore makes n + 1 requests in a row on the background worker.
 * Rows with "obj", "index" and, when found, "mlist" are appended to listmap on the handler's
 * thread before hand_load_data is dispatched.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxCaseSharedCommentActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.MedicalCaseComment;
import com.melnovio.fc.ws.entity.MedicalCaseReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CaseSharedCommentThread {
	Handler handler;
	public List<Map<String, ?>> listmap = new ArrayList<Map<String, ?>>();
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * 1-based page number; the offset sent is (index - 1) * size.
	 */
	public int index = 1;
	public int size = 10;
	public int total = 1;

	public CaseSharedCommentThread(Handler handler) {
		this.handler = handler;
	}

	public void doList(final String caseId) {
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				final List<Map<String, ?>> rows = new ArrayList<Map<String, ?>>();
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				Condition condition = new Condition();
				condition.setParams19((((index - 1) * size) + ""));
				condition.setParams20(size + "");
				// The case id goes into params1; a null id is passed through unchanged.
				condition.setParams1(caseId);
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findAllMedicalCaseComment");
				paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg3", 1);
				JSONObject jsonobj = ws.getWebService("http://hys.vendor.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
				if (jsonobj != null) {
					try {
						if (jsonobj.getBoolean("success")) {
							JSONArray jsonarr = new JSONArray();
							jsonarr.put(jsonobj);
							ResultList<MedicalCaseComment> rlist = WebServiceTool.getJsonArrToBean(jsonarr, MedicalCaseComment.class);
							// Set only after a successful first request; the reply requests do not
							// change it.
							total = rlist.getTotal();
							for (int i = 0; i < rlist.getList().size(); i++) {
								Map<String, Object> map = new HashMap<String, Object>();
								map.put("obj", rlist.getList().get(i));
								map.put("index", (listmap.size() + rows.size() + 1));
								// 查询该评论的回复
								paramsMap.put("arg1", "findAllReplayComment");
								paramsMap.put("arg2", rlist.getList().get(i).getCmt_id());
								JSONObject jsonobj2 = ws.getWebService("http://hys.vendor.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
								if (jsonobj2 != null) {
									try {
										if (jsonobj2.getBoolean("success")) {
											JSONArray jsonarr2 = new JSONArray();
											jsonarr2.put(jsonobj2);
											ResultList<MedicalCaseReply> rlist2 = WebServiceTool.getJsonArrToBean(jsonarr2, MedicalCaseReply.class);
											// "mlist" is added only when the reply request
											// succeeds; otherwise the row has no "mlist" key, so
											// readers must handle its absence.
											map.put("mlist", rlist2.getList());
										}
									} catch (JSONException e) {
										// A failed reply lookup is caught here, so the comment row
										// is still added below and the loop goes on to the next
										// comment.
										e.printStackTrace();
									}
								}
								rows.add(map);
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Sent even when the comment request failed, so the screen always gets
				// hand_load_data.
				final Message msg = new Message();
				msg.what = BusinessBoxCaseSharedCommentActivity.hand_load_data;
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
