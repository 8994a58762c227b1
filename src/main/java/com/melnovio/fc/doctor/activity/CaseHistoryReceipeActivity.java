/*
 * Loads the prescriptions of one visit, or of one prescription id, together with their detail
 * lines for a visit-history detail tab. The first getInstand call stores the handler, root view
 * and payment name and sends a loading message. Loading starts only when doList or doListNoCaseId
 * is called. Each runs on a background thread that fills recipeIdMap with prescription headers,
 * fetches details per prescription, then posts hand_data_load_done_tab2. Non-drug detail lines go
 * to otherItem, which the other-charges tab reads; drug lines are grouped by group number into
 * listMap.
 */
package com.melnovio.fc.doctor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.DiaRecipeDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 就诊历史 详情  处方
 */
public class CaseHistoryReceipeActivity {
	private static CaseHistoryReceipeActivity caseHistoryReceipeActivity;
	private CaseHistoryReceipeActivity(){}
	Handler handler;
	public View root;
	ListView listview;
	String paymentName = "";
	/**
	 * Non-drug detail lines (recipe_type 5 or above); cleared at the start of each detail load and
	 * read by CaseHistoryOtherActivity.
	 */
	public List<DiaRecipeDetailInfo> otherItem = new ArrayList<DiaRecipeDetailInfo>();
	/**
	 * One entry per drug prescription: a map from group number to that group's header, payment
	 * name and detail list. It is never cleared here, so repeated loads on one instance append.
	 */
	public List<Object> listMap = new ArrayList<Object>();
	/**
	 * Prescription headers keyed by the recipe_id string, in server order; a repeated id replaces
	 * the earlier header.
	 */
	Map<String,Map<String,Object>> recipeIdMap = new LinkedHashMap<String, Map<String,Object>>();
	/** 单例  **/
	public static CaseHistoryReceipeActivity getInstand(Handler handler,String caseId,View root,String paymentName){
		if(caseHistoryReceipeActivity == null){
			caseHistoryReceipeActivity = new CaseHistoryReceipeActivity();
			caseHistoryReceipeActivity.root = root;
			caseHistoryReceipeActivity.handler = handler;
			caseHistoryReceipeActivity.initView(caseId);
			// initView does not read paymentName; it is first read in getRecipeDetail on the
			// background thread.
			caseHistoryReceipeActivity.paymentName = paymentName;
		}
		return caseHistoryReceipeActivity;
	}
	/** 单例  **/
	public static CaseHistoryReceipeActivity getInstand(){
		return caseHistoryReceipeActivity;
	}
	
	private WebServiceTool ws = new WebServiceTool();
	/**   视图部分   **/
	private void initView(final String caseId) {
		listview = (ListView)root.findViewById(R.id.listView1);
		Message msg = new Message();
		msg.what = CaseHistoryActivity.hand_data_loading;
		handler.sendMessage(msg);
	}
	
	/** 就诊历史 详情 （处方费用）******/
	public void doList(final String caseId){
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				// Headers must be loaded before details because getRecipeDetail iterates
				// recipeIdMap. The done message is posted after both steps whether or not they
				// found data.
				getRecipeByCaseId(caseId);// 根据就诊号 查询 处方id 
				getRecipeDetail(); // 根据处方id 查询处方明细
				Message msg = new Message();
				msg.what = CaseHistoryActivity.hand_data_load_done_tab2;
				handler.sendMessage(msg);
			}
		});
	}
	
	public void doListNoCaseId(final String rid){
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				getRecipeByRecipeId(rid);
				getRecipeDetail(); // 根据处方id 查询处方明细
				Message msg = new Message();
				msg.what = CaseHistoryActivity.hand_data_load_done_tab2;
				handler.sendMessage(msg);
			}
		});
	}
	/**   视图逻辑部分   **/
	/** 就诊历史 详情 （处方费用）******/
	private void getRecipeByCaseId(String caseId){
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		Condition con = new Condition();
		// The visit number goes in params1 of the Condition, which is sent as a JSON string;
		// getRecipeByRecipeId uses params3 instead.
		con.setParams1(caseId);
		paramsMap.put("arg0", "PhoneBusinessService");
		paramsMap.put("arg1", "findRecipe"); //就诊号查询(处方列表)
		paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
		paramsMap.put("arg3", JSON.toJSONString(con));
		paramsMap.put("arg4", 1);
		JSONObject result = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.melnovio.com/", "GetQueryData", paramsMap);
		JSONObject jomsg;
		try {
			if (result != null && result.getBoolean("success")) {
				// The response is wrapped in a one-element array, so the k loop runs once and
				// rechecks success on the same object.
				JSONArray jr = new JSONArray();
				jr.put(result);
				try {
					for (int k = 0; k < jr.length(); k++) {
						 jomsg= jr.getJSONObject(k);
						 if(jomsg.getBoolean("success")){
							JSONArray listjr = jomsg.getJSONArray("obj");
							for (int i = 0; i < listjr.length(); i++) {
								JSONObject jo = listjr.getJSONObject(i);
								Map<String ,Object >map = new HashMap<String, Object>();
								map.put("recipe_no", jo.getString("recipe_no"));
								map.put("recipe_type", jo.getInt("recipe_type"));
								map.put("cn_qty", jo.get("cn_qty") );
								map.put("cn_usage", jo.get("cn_usage"));
								// Each obj entry becomes a header map. An entry missing one of
								// these keys throws, and the catch below ends the loop while
								// keeping earlier entries.
								recipeIdMap.put(jo.get("recipe_id").toString(),map);
							}
						 }
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}
	
	
	/** 就诊历史 详情 （处方费用）******/
	private void getRecipeByRecipeId(String rid){
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		Condition con = new Condition();
		con.setParams3(rid); 
		paramsMap.put("arg0", "PhoneBusinessService");
		paramsMap.put("arg1", "findRecipe"); //处方id查询(处方列表)
		paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
		// Same query as getRecipeByCaseId, but filtering on the prescription id through params3,
		// with dates formatted yyyy-MM-dd.
		paramsMap.put("arg3", JSON.toJSONStringWithDateFormat(con, "yyyy-MM-dd"));
		paramsMap.put("arg4", 1);
		JSONObject result = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.melnovio.com/", "GetQueryData", paramsMap);
		JSONObject jomsg;
		try {
			if (result != null && result.getBoolean("success")) {
				JSONArray jr = new JSONArray();
				jr.put(result);
				try {
					for (int k = 0; k < jr.length(); k++) {
						 jomsg= jr.getJSONObject(k);
						 if(jomsg.getBoolean("success")){
							JSONArray listjr = jomsg.getJSONArray("obj");
							for (int i = 0; i < listjr.length(); i++) {
								JSONObject jo = listjr.getJSONObject(i);
								Map<String ,Object >map = new HashMap<String, Object>();
								map.put("recipe_no", jo.getString("recipe_no"));
								map.put("recipe_type", jo.getInt("recipe_type"));
								map.put("cn_qty", jo.get("cn_qty") );
								map.put("cn_usage", jo.get("cn_usage"));
								recipeIdMap.put(jo.get("recipe_id").toString(),map);
							}
						 }
					} 
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

	/** 就诊历史 详情 （处方费用）******/
	private void getRecipeDetail(){
		otherItem.clear();
		if(recipeIdMap != null && recipeIdMap.size()>0){
			Iterator<String> it = recipeIdMap.keySet().iterator();
			while(it.hasNext()){
				String key = it.next();
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				// The cast holds because recipe_type was stored from getInt and boxed as an
				// Integer.
				int recipeType =(Integer) recipeIdMap.get(key).get("recipe_type");//类型(0:西药;1:中药;2:中草药;3手工制剂;4:中成药;5:非药品)
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findRecipeDetail"); //根据处方获取处方明细
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", key);
				paramsMap.put("arg4", 1);
				// One findRecipeDetail call per prescription, made in sequence on the background
				// thread.
				JSONObject result = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.melnovio.com/", "GetQueryData", paramsMap);
				if (result != null) {
					try {
						if (result.getBoolean("success")) {
							// Types 5 and above go to otherItem as a flat list for the
							// other-charges tab; lower types are grouped by group number.
							if(recipeType>=5){
								JSONArray resultList = new JSONArray();
								resultList.put(result);
								ResultList<DiaRecipeDetailInfo> list = WebServiceTool.getJsonArrToBean(resultList, DiaRecipeDetailInfo.class);
								otherItem.addAll(list.getList());
								
							}else{
								JSONArray resultList = new JSONArray();
								resultList.put(result);
								ResultList<DiaRecipeDetailInfo> list = WebServiceTool.getJsonArrToBean(resultList, DiaRecipeDetailInfo.class);
								Map<String,LinkedHashMap<String,Object>> groupList = new LinkedHashMap<String,LinkedHashMap<String,Object>>();
								
								//按组号将处方明细分组
								for (int i = 0; i < list.getList().size(); i++) {
									// Groups are keyed by the group number as a string, in
									// first-seen order. For example, lines with group numbers 1,
									// 1, 2 give group "1" with two lines and group "2" with one.
									// Each group also holds this prescription's header and the
									// payment name.
									LinkedHashMap<String,Object> detailMap = groupList.get(list.getList().get(i).getGroup_no()+"");
									if(detailMap == null){
										detailMap = new LinkedHashMap<String,Object>();
									}
									detailMap.put("recipe",recipeIdMap.get(key));// 处方详情
									detailMap.put("paymentName",paymentName);
									List<DiaRecipeDetailInfo>recipelist = (List<DiaRecipeDetailInfo>) detailMap.get("list");// 处方明细
									if(recipelist == null){
										recipelist = new ArrayList<DiaRecipeDetailInfo>(); 
									}
									recipelist.add(list.getList().get(i));
									detailMap.put("list", recipelist);
									groupList.put(list.getList().get(i).getGroup_no()+"", detailMap);
								}
								// Each drug prescription with at least one line adds one group map
								// to listMap; an empty detail list adds nothing.
								if(groupList != null && groupList.size()>0){
									listMap.add(groupList);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
						
				}
			}
		}
		
	}
	
	

	
	
	public static void clearObject(){
		caseHistoryReceipeActivity = null;
	}
}
