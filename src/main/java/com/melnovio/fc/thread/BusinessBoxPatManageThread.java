/*
 * Loads lists for patient management: a paged list of personal records for the logged-in user and,
 * for one patient, every DiaDayLog record and every OldCnCheck record. Each method builds a
 * Condition and sends it as JSON through GetQueryData to the clinic service at the login's base
 * URL. It maps each entity into a row with "obj" and a 1-based "index". doList hands its rows to
 * the UI thread before signalling. doDiaLogList and doCnItemList append to their lists on the pool
 * thread and then queue a done message with sendMessage. doList and doDiaLogList both write to
 * dialogListMap.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxPatManageActivity;
import com.melnovio.fc.doctor.activity.BusinessBoxPatManageDetailActivityBackUp;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.DiaDayLog;
import com.melnovio.fc.ws.entity.OldCnCheck;
import com.melnovio.fc.ws.entity.SysPersonalInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxPatManageThread {
	Handler handler;
	
	public BusinessBoxPatManageThread(Handler handler)
	{ 
		this.handler=handler;
	}
	
	/**
	 * Shared by doList and doDiaLogList, so both append to it and number rows from its current
	 * size.
	 */
	public List<Map<String,?>> dialogListMap = new ArrayList<Map<String,?>>();//问诊记录列表
	/**
	 * Filled only by doCnItemList and never cleared here.
	 */
	public List<Map<String,?>> oldCnItemListMap = new ArrayList<Map<String,?>>();//市民监测项目列表
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * Page used only by doList; its offset is (index-1)*size, so index 4 with size 10 starts at
	 * 30.
	 */
	public int index=1;//当前页
	public int size=10;//每页记录数
	/**
	 * Set from the personal-info response; the two per-patient loaders leave it alone.
	 */
	public int total=1;//总记录数
	
	/**
	* 方法名称：doList<br>
	* 功能描述<br>
	* 返回值类型：void
	*/
	public void doList(final String searchKey)
	{
		// Searches the personal records linked to the logged-in user, with params1 holding the
		// user id and params2 the search key, and appends one page.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				final List<Map<String,?>> rows = new ArrayList<Map<String,?>>();
				LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String,Object>();
				Condition condition = new Condition();
				condition.setParams19(((index-1)*size)+"");
				condition.setParams20(size+"");
				condition.setParams1(SessionIo.getInstance().loginAdmin.getUser_id());
				condition.setParams2(searchKey);
				paramsMap.put("arg0","PhoneBusinessService");
				paramsMap.put("arg1", "findAllPersonalInfo");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg4", 1);
				JSONObject result =ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap);
				if(result!=null)
				{
					try {
						if(result.getBoolean("success"))
						{
							JSONArray resultList  = new JSONArray();
							resultList.put(result);
							ResultList<SysPersonalInfo> list = WebServiceTool.getJsonArrToBean(resultList, SysPersonalInfo.class);
							total=list.getTotal();
							for(int i=0;i<list.getList().size();i++)
							{
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("obj", list.getList().get(i));
								// Numbers rows on from what is shown, e.g. with 20 rows already
								// listed the new rows get 21, 22 and so on.
								map.put("index", dialogListMap.size()+rows.size()+1);
								rows.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Also sent after a null result, a false success flag or a JSONException, with no
				// rows added.
				final Message msg = new Message();
				msg.what=BusinessBoxPatManageActivity.hand_load_demo;
				// dialogListMap is the list the adapter shows: the rows built here are added on the UI
				// thread, in the same step that hands over the message, which tells the list view
				handler.post(new Runnable() {
					public void run() {
						dialogListMap.addAll(rows);
						handler.dispatchMessage(msg);
					}
				});
			}});
	}
	
	/**
	* 方法名称：doDiaLogList<br>
	* 功能描述：问诊记录列表<br>
	* 返回值类型：void
	*/
	public void doDiaLogList(final String personalId)
	{
		// Fetches the DiaDayLog records for personalId, filtered by the logged-in user's id in
		// params29, and appends them to dialogListMap.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String,Object>();
				Condition condition = new Condition();
				// Sends -1 in both paging fields instead of an offset and size, unlike doList.
				condition.setParams19("-1");
				condition.setParams20("-1");
				condition.setParams14(personalId);
				condition.setParams29(SessionIo.getInstance().loginAdmin.getUser_id());
				paramsMap.put("arg0","PhoneBusinessService");
				paramsMap.put("arg1", "findAllDiaLog");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg4", 1);
				JSONObject result =ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap);
				if(result!=null)
				{
					try {
						if(result.getBoolean("success"))
						{
							JSONArray resultList  = new JSONArray();
							resultList.put(result);
							ResultList<DiaDayLog> list = WebServiceTool.getJsonArrToBean(resultList, DiaDayLog.class);
							for(int i=0;i<list.getList().size();i++)
							{
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("obj", list.getList().get(i));
								// Counts from the list's current size, so with 3 rows already
								// present the first record gets 4; rows are added here on the pool
								// thread one at a time.
								map.put("index", dialogListMap.size()+1);
								dialogListMap.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// A new Message queued with sendMessage, so the handler reads dialogListMap later
				// on its own thread; it is sent after a null or failed result too.
				Message msg = new Message();
				msg.what=BusinessBoxPatManageDetailActivityBackUp.hand_dia_log_list_done;
				handler.sendMessage(msg);
			}});
	}
	
	/**
	* 方法名称：doCnItemList<br>
	* 功能描述：市民监测项目列表<br>
	* 返回值类型：void
	*/
	public void doCnItemList(final String personalId)
	{
		// Fetches the OldCnCheck log for personalId through getOldPersonalCnCheckLog, with params1
		// holding the id and the same -1 paging values as doDiaLogList.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String,Object>();
				Condition condition = new Condition();
				condition.setParams19("-1");
				condition.setParams20("-1");
				condition.setParams1(personalId);
				paramsMap.put("arg0","PhoneBusinessService");
				paramsMap.put("arg1", "getOldPersonalCnCheckLog");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg4", 1);
				JSONObject result =ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.vendor.example/", "GetQueryData", paramsMap);
				if(result!=null)
				{
					try {
						if(result.getBoolean("success"))
						{
							JSONArray resultList  = new JSONArray();
							resultList.put(result);
							ResultList<OldCnCheck> list = WebServiceTool.getJsonArrToBean(resultList, OldCnCheck.class);
							for(int i=0;i<list.getList().size();i++)
							{
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("obj", list.getList().get(i));
								// Numbered from oldCnItemListMap's size, e.g. an empty list gives
								// 1, 2, 3.
								map.put("index", oldCnItemListMap.size()+1);
								oldCnItemListMap.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				Message msg = new Message();
				// Its own code lets the handler tell this list apart from the list of doList and
				// doDiaLogList.
				msg.what=BusinessBoxPatManageDetailActivityBackUp.hand_cn_item_list_done;
				handler.sendMessage(msg);
			}});
	}
}
