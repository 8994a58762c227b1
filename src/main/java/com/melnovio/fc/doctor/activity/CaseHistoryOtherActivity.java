/*
 * Loads the other charges of one visit, such as examinations and lab tests, and flattens them into
 * row maps in datas for a detail tab. The first getInstand call stores the handler and root view,
 * sends a loading message and starts a background fetch. Later calls return the same object and
 * ignore their arguments until clearObject resets it. The fetch queries charges by visit number,
 * then appends the recipe singleton's otherItem lines, then posts hand_data_load_done_tab3 so the
 * handler can show datas.
 */
package com.melnovio.fc.doctor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.DiaOtherCharge;
import com.melnovio.fc.ws.entity.DiaRecipeDetailInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 就诊历史 详情  明细
 */
public class CaseHistoryOtherActivity {
	private static CaseHistoryOtherActivity caseHistoryOtherActivity;
	private CaseHistoryOtherActivity(){}
	private Handler handler;
	public View root;
	public  ListView listview;
	/**
	 * Row maps keyed name, zk, zje, sl and index; the code here only appends to this list, so a
	 * fresh list needs clearObject and a new instance.
	 */
	List<Map<String, ?>> datas = new ArrayList<Map<String,?>>();
	/** 单例  **/
	public static CaseHistoryOtherActivity getInstand(Handler handler,View root,String caseId){
		if(caseHistoryOtherActivity == null){
			caseHistoryOtherActivity = new CaseHistoryOtherActivity();
			caseHistoryOtherActivity.handler = handler;
			caseHistoryOtherActivity.root = root;
			caseHistoryOtherActivity.initView(caseId);
		}
		return caseHistoryOtherActivity;
	}
	/** 单例  **/
	public static CaseHistoryOtherActivity getInstand(){
		return caseHistoryOtherActivity;
	}
	
	private WebServiceTool ws = new WebServiceTool();
	/**   视图部分   **/
	private void initView(final String caseId) {
		listview = (ListView)root.findViewById(R.id.listView1);
		
		Message msg = new Message();
		msg.what = CaseHistoryActivity.hand_data_loading;
		handler.sendMessage(msg);
		
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				getOtherList(caseId);
			}
		});
	}
	
	/**   视图逻辑部分   **/
	private void getOtherList(String caseId){
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("arg0", "PhoneBusinessService");
		paramsMap.put("arg1", "findByCaseId"); //就诊号查询(其它费用(检查、化验))
		paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
		paramsMap.put("arg3", caseId);
		paramsMap.put("arg4", 1);
		JSONObject result;
		try {
			result = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl", "http://clinich.biz.melnovio.com/", "GetQueryData", paramsMap);
			// The response object is wrapped in a one-element array because getJsonArrToBean takes
			// an array. A JSONException drops the service rows, but the recipe rows and the done
			// message still follow.
			if (result != null && result.getBoolean("success")) {
				JSONArray resultList = new JSONArray();
				resultList.put(result);
				ResultList<DiaOtherCharge> list = WebServiceTool.getJsonArrToBean(resultList, DiaOtherCharge.class);
				int j =0;
				for (int i = 0; i < list.getList().size(); i++) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("name", list.getList().get(i).getItem_name());
					map.put("zk", list.getList().get(i).getDiscount());
					map.put("zje",list.getList().get(i).getItem_fee());
					// Quantity is stored as a whole-number string, so an amount of 3.0 becomes
					// "3"; a null amount is stored as null.
					map.put("sl", list.getList().get(i).getTotal_amount()!=null?(list.getList().get(i).getTotal_amount().intValue()+""):list.getList().get(i).getTotal_amount());
					map.put("index", j+1 );
					datas.add(map);
					j=j+1;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Non-drug recipe lines collected by CaseHistoryReceipeActivity are appended as extra
		// rows, so that singleton must be created first. These rows restart their index at 1 and
		// store sl as an int, not a string.
		if(CaseHistoryReceipeActivity.getInstand().otherItem != null && CaseHistoryReceipeActivity.getInstand().otherItem.size()>0){
			for (int i = 0; i < CaseHistoryReceipeActivity.getInstand().otherItem.size(); i++) {
				DiaRecipeDetailInfo r = CaseHistoryReceipeActivity.getInstand().otherItem.get(i);
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("name", r.getMed_name());
				map.put("zk", r.getDiscount()!=null?r.getDiscount().toString():"");
				map.put("zje",r.getMed_fee());
				map.put("sl", r.getTotal_amount().intValue());
				map.put("index", i+1);
				datas.add(map);
			}
		}
		
		
		
		Message msg2 = new Message();
		msg2.what = CaseHistoryActivity.hand_data_load_done_tab3;
		handler.sendMessage(msg2);
	}

	
	public static void clearObject(){
		caseHistoryOtherActivity = null;
	}
	
}
