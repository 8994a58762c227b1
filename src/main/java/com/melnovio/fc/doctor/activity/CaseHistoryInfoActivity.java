/*
 * Loads one case record from a web service and holds it for the case-details page as a
 * process-wide singleton. The three-argument getInstand builds it once: it stores the handler and
 * root, indexes the tagged TextViews under chi_div_info, then starts the fetch. Later calls return
 * the same instance and ignore their arguments until clearObject. The fetch posts loading and then
 * load_done to the handler, which reads caseHistory and tvMap.
 */
package com.melnovio.fc.doctor.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.CaseHistory;

import java.util.LinkedHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class CaseHistoryInfoActivity {
	private static CaseHistoryInfoActivity caseHistoryInfoActivity;
	static WebServiceTool ws = new WebServiceTool();
	Handler handler;
	View root;
	public CaseHistory caseHistory;
	/**
	 * Maps each tag to its TextView in layout order. The tags must match CaseHistory field names
	 * for the handler's reflective fill to work.
	 */
	LinkedHashMap<String,TextView> tvMap = new LinkedHashMap<String, TextView>();
	
	private CaseHistoryInfoActivity(){
		
	}
	
	public static CaseHistoryInfoActivity getInstand(String caseId, Handler handler,View root) {
		if (caseHistoryInfoActivity == null) {
			caseHistoryInfoActivity = new CaseHistoryInfoActivity();
			caseHistoryInfoActivity.handler = handler;
			caseHistoryInfoActivity.root = root;
			caseHistoryInfoActivity.getAllTextView(caseHistoryInfoActivity.root.findViewById(R.id.chi_div_info), caseHistoryInfoActivity.tvMap);
			
			// The fetch starts only after tvMap is built, so the done message never finds an empty
			// map.
			caseHistoryInfoActivity.getCaseHistory(caseId);
		}
		return caseHistoryInfoActivity;
	}
	
	public static CaseHistoryInfoActivity getInstand() {
		return caseHistoryInfoActivity;
	}
	
	public static void clearObject(){
		caseHistoryInfoActivity = null;
	}
	
	private void getCaseHistory(final String caseId) {
		Message msg = new Message();
		msg.what = CaseHistoryActivity.hand_data_loading;
		handler.sendMessage(msg);
		// The work runs on SessionIo's thread pool. caseHistory is written on that worker thread
		// and read on the UI thread only after load_done arrives.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

				params.put("arg0", "PhoneBusinessService");	// 方法前缀
				params.put("arg1", "findCaseById"); 		// 方法名称
				params.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());// 医院编号
				params.put("arg3", caseId); 				// 记录ID
				params.put("arg4", 1);

				JSONObject res = ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl() + "/ClinichService/ClinichService?wsdl",
								"http://clinich.biz.vendor.example/", "GetQueryData", params);
				if (res != null) {
					try {
						// The response object is wrapped in a one-element array so the
						// array-to-bean converter can map it. The loop keeps the last bean, which
						// with one element is that bean. On failure caseHistory stays null for a
						// fresh instance.
						if (res.getBoolean("success")) {
							JSONArray dataArr  = new JSONArray();
							dataArr.put(res);
							ResultList<CaseHistory> caseList = WebServiceTool.getJsonArrToBean(dataArr,CaseHistory.class);
							for(int i = 0; i < caseList.getList().size();i++){
								caseHistory = caseList.getList().get(i);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
				// Sent whether or not the fetch succeeded, so the handler's chain always
				// continues.
				Message msg = new Message();
				msg.what = CaseHistoryActivity.hand_data_load_done;
				CaseHistoryInfoActivity.this.handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Recurses only into LinearLayout children, so TextViews inside other container types are
	 * missed. Untagged TextViews are skipped, and a repeated tag keeps the later view. Exceptions
	 * are swallowed.
	 */
	private void getAllTextView(Object v,LinkedHashMap<String,TextView> listMap){
		try {
			if (v instanceof TextView) {
				TextView tv = (TextView) v;
				if(tv.getTag() != null){
					listMap.put(tv.getTag().toString(), tv);
				}
			} else {
				if (v instanceof LinearLayout) {
					LinearLayout layout = (LinearLayout) v;
					for (int i = 0; i < layout.getChildCount(); i++) {
						getAllTextView(layout.getChildAt(i), listMap);
					}
				}
			}
		} catch (Exception e) {}
	}

	
	
}
