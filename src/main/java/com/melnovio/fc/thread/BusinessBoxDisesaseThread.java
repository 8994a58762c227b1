/*
 * Fills catlistmap with department categories under a parent id and, unless selectType is 1, with
 * the diseases in them. doList first queries findAllCatByCondition on a pool thread, collecting
 * each category id. It then posts a UI step that replaces the list and sends hand_load_list. After
 * that it submits a second task that queries findAllDisease for the parent and every found
 * category id and appends the results. With a non-empty searchKey this task drops the category
 * rows and sends hand_load_list again. Each row map holds the entity under "obj" and a "type" of
 * "0" for a category or "1" for a disease.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxDiseaseActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.SysCategories;
import com.melnovio.fc.ws.entity.SysDisease;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxDisesaseThread {
	Handler handler;
	
	public BusinessBoxDisesaseThread(Handler handler)
	{
		this.handler=handler;
	}
	
	/**
	 * Holds rows of both kinds; code reading it checks "type" to know whether "obj" is a
	 * SysCategories or a SysDisease.
	 */
	public List<Map<String,?>> catlistmap = new ArrayList<Map<String,?>>();//病种列表
	public WebServiceTool ws = new WebServiceTool();

	/**
	 * selectType 1 stops after the category list, so the handler gets one message; any other value
	 * adds the disease task and a second message.
	 */
	public void doList(final String parent_id,final String searchKey,final int selectType)
	{ 
		// catlistmap is the list the adapter shows: each call starts a fresh list, and the rows built
		// by the tasks below change it on the UI thread, in the same step that hands over their
		// message, which tells the list view.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				final List<Map<String,?>> cats = new ArrayList<Map<String,?>>();
				LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String,Object>();
				Condition condition = new Condition();
				condition.setParams1("DEPARTMENT");
				condition.setParams2(parent_id);
				paramsMap.put("arg0","PhoneBusinessService");
				paramsMap.put("arg1", "findAllCatByCondition");
				paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg3", 1);
				StringBuffer idsb = new StringBuffer();
				// The parent id is always the first entry in the id list later sent with the
				// disease query.
				idsb.append(parent_id+",");
				try{
					// Uses a fixed service address rather than the login's base URL; a null result
					// leaves cats empty.
					JSONObject result = ws.getWebService("http://www.service.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
					if(result!=null)
					{
						if(result.getBoolean("success"))
						{ 
							JSONArray resultList  = new JSONArray();
							resultList.put(result);
							ResultList<SysCategories> list = WebServiceTool.getJsonArrToBean(resultList, SysCategories.class);
							for(int i=0;i<list.getList().size();i++)
							{
								Map<String,Object> map = new HashMap<String,Object>();
								// Each id is followed by a comma, e.g. parent 5 with categories 7
								// and 9 gives "5,7,9,".
								idsb.append(list.getList().get(i).getCat_id()+",");
								map.put("obj", list.getList().get(i));
								map.put("type", "0");//分类
								cats.add(map);
							}
						}
					}
				}catch (JSONException e)
				{
					e.printStackTrace();
				}
				final Message msg = new Message();
				msg.what=BusinessBoxDiseaseActivity.hand_load_list;
				handler.post(new Runnable() {
					public void run() {
						// Cleared here on the UI thread rather than when doList starts, so the old
						// rows stay visible until the new ones arrive.
						catlistmap.clear();
						catlistmap.addAll(cats);
						handler.dispatchMessage(msg);
					}
				});
				if(selectType!=1)
				{
					// Cuts at the last comma, so "5,7,9," becomes "5,7,9"; idsb always holds at
					// least the parent and its comma, so a comma is found.
					final String catIds = idsb.substring(0, idsb.lastIndexOf(","));
				// Diseases are fetched in a second task, so the handler gets what=1 twice. The
				// outer task sends one before the diseases arrive, and this task sends one after
				// them.
				SessionIo.getInstance().getThreadService().execute(new Runnable() {
					public void run() {
						final List<Map<String,?>> diseases = new ArrayList<Map<String,?>>();
						try{
							LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String,Object>();
							Condition condition = new Condition();
							// The same id list is sent in both fields.
							condition.setParams1(catIds);
							condition.setParams2(catIds);
							condition.setParams3(searchKey);
							paramsMap.put("arg0","PhoneBusinessService");
							paramsMap.put("arg1", "findAllDisease");
							paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
							paramsMap.put("arg3", 1);
							JSONObject result = ws.getWebService("http://www.service.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
							if(result!=null)
							{
								if(result.getBoolean("success"))
								{
									JSONArray resultList  = new JSONArray();
									resultList.put(result);
									ResultList<SysDisease> list = WebServiceTool.getJsonArrToBean(resultList, SysDisease.class);
									for(int i=0;i<list.getList().size();i++)
									{
										Map<String,Object> map = new HashMap<String,Object>();
										map.put("obj", list.getList().get(i));
										map.put("type", "1");//病种
										diseases.add(map);
										}
								}
							}
						}catch(JSONException e)
						{
							e.printStackTrace();
						}
						final Message msg = new Message();
						msg.what=BusinessBoxDiseaseActivity.hand_load_list;
						handler.post(new Runnable() {
							public void run() {
								// Runs after the first task's clear, because that step was posted
								// before this task was submitted and the handler runs posts in
								// order, so diseases land after the categories.
								catlistmap.addAll(diseases);
								if(searchKey!=null && !searchKey.isEmpty())
								{
									for(int i=0;i<catlistmap.size();i++)
									{
										// With a search only diseases remain: category rows are
										// removed and i is stepped back so the row that slid into
										// slot i is checked too, e.g. types 0,0,1 become 1 after
										// two removals at slot 0.
										if(catlistmap.get(i).get("type").toString().equals("0"))
										{
											catlistmap.remove(i);
											i--;
										}
									}
								}
								handler.dispatchMessage(msg);
							}
						});
					}});
				}
			}});
	}
}
