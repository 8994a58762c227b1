/*
 * Loads one page of DiaDayLog records from the clinic web service and appends them to listmap for
 * a list screen. The records are filtered by the public search fields. doList reads date1, date2,
 * name, diagnose, doctorName, index and size on a pool thread and calls GetQueryData with
 * findAllDiaLog. It then stores the server's total and posts the new rows and a hand_data_load
 * message to the handler. cleanCondition resets the filter fields before a fresh search.
 */
package com.melnovio.fc.thread;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.doctor.activity.BusinessBoxDiaLogActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.DiaDayLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 类名称：BusinessBoxDialogThread<br>
 * 类描述：问诊记录<br>
 */
public class BusinessBoxDialogThread {
	/**
	 * Receives hand_data_load; doList also posts its list update to it, so the rows are added and
	 * the message handled on this handler's thread.
	 */
	Handler handler;
	/**
	 * These filters are read when the pool task runs, not when doList is called, so a change made
	 * before the task starts still affects the query.
	 */
	public String date1;//起始时间
	public String date2;//终止时间
	public String name;//姓名
	public String diagnose;//诊断
	public String doctorName;//接诊医生
	public BusinessBoxDialogThread(Handler handler)
	{
		this.handler=handler;
	}
	public List<Map<String,?>> listmap = new ArrayList<Map<String,?>>();//主要数据列表
	public WebServiceTool ws = new WebServiceTool();
	/**
	 * Page to fetch, starting at 1; doList sends (index-1)*size as the offset, so index 3 with
	 * size 10 asks for rows from offset 20.
	 */
	public int index=1;//当前页
	public int size=10;//每页记录数
	/**
	 * Overwritten by each successful response; after a failed call it keeps its previous value.
	 */
	public int total=1;//总记录数
	
	/**
	* 方法名称：doList<br>
	* 功能描述：问诊记录列表<br>
	* 返回值类型：void
	*/
	public void doList()
	{
		// Runs on the shared pool, so total is written from that worker thread; listmap is the list
		// the adapter shows, so the rows built here are added on the UI thread.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			public void run() {
				final List<Map<String,?>> rows = new ArrayList<Map<String,?>>();
				LinkedHashMap<String,Object> paramsMap = new LinkedHashMap<String,Object>();
				Condition condition = new Condition();
				condition.setParams19((((index-1)*size))+"");
				condition.setParams20(size+"");
				// Name and the two dates are sent only when non-empty, so cleanCondition's empty
				// strings leave them unset; doctorName and diagnose below are sent as they are,
				// even empty or null.
				if(name!=null && !name.isEmpty())
					condition.setParams3(name);
				if(date1!=null && !date1.isEmpty())
					condition.setParams1(date1);
				
				if(date2!=null && !date2.isEmpty())
				{
					// Stored first because the next line reads it back through getParams2 to turn
					// the plain date into a date-time string.
					condition.setParams2(date2);
					//终止日期取当天的最后一秒
					condition.setParams2(DateUtil.formatDate(DateUtil.getSecoundBefor(DateUtil.getDateAfter(DateUtil.parseStringToDate(condition.getParams2(), "yyyy-MM-dd"), 1),1),"yyyy-MM-dd HH:mm:ss"));
				}
				condition.setParams4(doctorName);
				condition.setParams5(diagnose);
				// Restricts the records to the logged-in user's id.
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
							// The single response object is wrapped in an array because
							// getJsonArrToBean takes a JSONArray.
							resultList.put(result);
							ResultList<DiaDayLog> list = WebServiceTool.getJsonArrToBean(resultList, DiaDayLog.class);
							total=list.getTotal();
							for(int i=0;i<list.getList().size();i++)
							{
								Map<String,Object> map = new HashMap<String,Object>();
								map.put("obj", list.getList().get(i));
								// Numbers rows on from what is already shown, e.g. with 10 rows in
								// listmap the first new row gets 11 and the next 12.
								map.put("index", listmap.size()+rows.size()+1);
								rows.add(map);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// Also reached after a null result, a false success flag or a JSONException, so
				// the screen is told even then, with no rows added.
				final Message msg = new Message();
				msg.what=BusinessBoxDiaLogActivity.hand_data_load;
				// the rows are added in the same UI step that hands over the message, which tells the list view
				handler.post(new Runnable() {
					public void run() {
						listmap.addAll(rows);
						handler.dispatchMessage(msg);
					}
				});
			}});
	}
	
	/**
	* 方法名称：cleanCondition<br>
	* 功能描述：<br>
	* 返回值类型：void
	*/
	public void cleanCondition()
	{
		// Only the filters are reset; index, total and listmap keep their values.
		date1="";//起始时间
		date2="";//终止时间
		name="";//姓名
		diagnose="";//诊断
		doctorName="";//接诊医生
	}
	
}
