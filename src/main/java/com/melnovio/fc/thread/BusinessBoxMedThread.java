/*
 * Loads a page of medicines under a category and appends it to catlistmap, optionally after the
 * category's sub-categories. doList runs on a pool thread. Unless selectType is 1, it first
 * queries findAllCatByCondition for MED_DICT_TYPE children of parent_id. It then reuses the same
 * parameter map for a paged findAllMedInfo query and stores the server's total. The rows go to the
 * handler together with hand_load_list, and with a non-empty searchKey every category row is
 * removed so only medicines remain.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxMedActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.SysCategories;
import com.melnovio.fc.ws.entity.SysMedicineInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxMedThread {
	Handler handler;
	
	public BusinessBoxMedThread(Handler handler)
	{
		this.handler=handler;
	}

	/**
	 * Page number from 1; the medicine query sends (index-1)*size as its offset, so index 2 with
	 * size 10 starts at 10.
	 */
	public int index=1;//当前页
	public int size=10;//每页记录数
	/**
	 * Taken from the medicine response only, not from the category query.
	 */
	public int total=1;//总记录数
	/**
	 * Each map holds "obj" and "type": "0" for a SysCategories row, "1" for a SysMedicineInfo row.
	 */
	public List<Map<String,?>> catlistmap = new ArrayList<Map<String,?>>();//药品分类及药品列表
	public WebServiceTool ws = new WebServiceTool();

	/**
	 * catlistmap is never cleared here, and each call appends to it, so the caller empties it when
	 * a new listing starts. It is the list the adapter shows: the rows built here are added on the UI
	 * thread, in the same step that hands over the message, which tells the list view.
	 */
	public void doList(final String parent_id,final String searchKey,final int selectType)
	{
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				final List<Map<String,?>> rows = new ArrayList<Map<String,?>>();
				LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String,Object>();
				Condition condition = new Condition();
				condition.setParams1("MED_DICT_TYPE");
				condition.setParams2(parent_id);
				paramsMap.put("arg0","PhoneBusinessService");
				paramsMap.put("arg1", "findAllCatByCondition");
				paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg3", 1);
				StringBuffer idsb = new StringBuffer();
				idsb.append(parent_id+",");
				// With selectType 1 no categories are fetched and only medicines are listed.
				if(selectType!=1)
				{
					try{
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
									idsb.append(list.getList().get(i).getCat_id()+",");
									map.put("obj", list.getList().get(i));
									map.put("type", "0");//分类
									rows.add(map);
								}
							}
						}
					}catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

				
				try{
				// Only arg1 and arg2 are replaced; arg0 and arg3 carry over from the category
				// call, and putting existing keys keeps the LinkedHashMap order arg0 to arg3.
				paramsMap.put("arg1", "findAllMedInfo");
				Condition condition1 = new Condition();
				condition1.setParams19(((index-1)*size)+"");
				condition1.setParams20(size+"");
				// Medicines are filtered by parent_id and searchKey and paged by index and size.
				condition1.setParams1(parent_id);
				condition1.setParams2(searchKey);
				paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(condition1, "yyyy-MM-dd HH:mm:ss"));
				try{
					JSONObject result = ws.getWebService("http://www.service.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", paramsMap);
					if(result!=null)
					{ 
						if(result.getBoolean("success"))
						{
							JSONArray resultList  = new JSONArray();
							resultList.put(result);
							ResultList<SysMedicineInfo> list = WebServiceTool.getJsonArrToBean(resultList, SysMedicineInfo.class);
							// Left unchanged if this response fails or is missing.
							total=list.getTotal();
							for(int i=0;i<list.getList().size();i++)
							{
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("obj", list.getList().get(i));
								map.put("type", "1");//药品
								rows.add(map);
							}
						}
					}
						}catch(JSONException e)
						{
							e.printStackTrace();
						}
						}catch(Exception ex)
						{}
						// Also reached when the medicine stage throws, since the outer catch takes
						// any exception there, so a failure still lets the message go out with
						// fewer rows.
						final Message msg = new Message();
						msg.what=BusinessBoxMedActivity.hand_load_list;
						handler.post(new Runnable() {
							public void run() {
								catlistmap.addAll(rows);
								if(searchKey!=null && !searchKey.isEmpty())
								{
								for(int i=0;i<catlistmap.size();i++)
								{
									Map<String,?> map = catlistmap.get(i);
									// The filter runs over the whole list, so category rows added
									// by earlier calls are removed too; stepping i back after a
									// removal checks the row that moved into slot i.
									if(map.get("type").toString().equals("0"))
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

}
