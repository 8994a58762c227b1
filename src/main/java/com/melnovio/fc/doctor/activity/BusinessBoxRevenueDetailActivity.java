/*
 * Shows one expense record passed in the intent under "obj". It first fills the TextViews under
 * bbrd_div_info from the expense's fields by reflection, then fetches the expense's detail items
 * on the session thread pool. The worker stores the items in the itemlist field and posts
 * hand_load_item_done. The handler then builds the list adapter on the UI thread and hides the
 * progress bar. initHandler has to run before initView, because the worker started in initView
 * posts to handler.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.DiaExpenseDetailInfo;
import com.melnovio.fc.ws.entity.DiaExpenseInfo;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxRevenueDetailActivity extends BaseActivity {
	/**
	 * The message code the worker sends once item loading ends; the handler ignores every other
	 * code.
	 */
	public static final int hand_load_item_done = 1;
	/**
	 * TextViews collected from bbrd_div_info, in insertion order; initView matches each key
	 * against a declared field name of the expense.
	 */
	LinkedHashMap<String,TextView>listMap=new LinkedHashMap<String, TextView>();
	ListView listview;
	ProgressBar bar;
	DiaExpenseInfo expense;
	/**
	 * Replaced as a whole by the worker thread before it posts the message, and read only by the
	 * handler afterwards.
	 */
	List<DiaExpenseDetailInfo>itemlist;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_revenue_detail);
		// The caller must put a DiaExpenseInfo under "obj"; an intent with no extras makes this
		// line throw.
		expense=(DiaExpenseInfo)getIntent().getExtras().getSerializable("obj");
		initHandler();
		initView();
	}
	private void initHandler() {
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what==hand_load_item_done){
					if (itemlist!=null&&itemlist.size()>0) {
						List<Map<String, Object>>data = new ArrayList<Map<String, Object>>();  
				        for (int i = 0; i < itemlist.size(); i++) {				        	
				            Map<String, Object> map = new HashMap<String,Object>();  
				            DiaExpenseDetailInfo info=itemlist.get(i);
				            map.put("bbrdi_txt_name", info.getItem_name().trim());
				            // A total of 12.5 shows as "12.50"; a null total shows as an empty
				            // string.
				            map.put("bbrdi_txt_zje", info.getItem_total()!=null?String.format("%.2f",info.getItem_total()):"");
				            map.put("bbrdi_txt_gg", info.getItem_spec());
				            map.put("bbrdi_txt_dj", info.getDiscount_price());
				            // The amount is cut to an int, so 3.7 shows "3"; a null amount is
				            // stored as null.
				            map.put("bbrdi_txt_sl", info.getTotal_amount()!=null?info.getTotal_amount().intValue()+"":info.getTotal_amount());
				            map.put("bbrdi_txt_dw", info.getTotal_unit());
				            map.put("bbrdi_txt_index", i+1);
				            data.add(map); 
				        }	

				  		// Only four of the seven map keys are bound to views, so the gg, dj and
				  		// index entries never appear in a row.
				  		SimpleAdapter adapter=new SimpleAdapter(getApplicationContext(), data, R.layout.business_box_revenue_detail_item,   
				  		new String[]{"bbrdi_txt_name","bbrdi_txt_zje","bbrdi_txt_sl","bbrdi_txt_dw"}, 
				  		new int[]{R.id.bbrdi_txt_name,R.id.bbrdi_txt_zje,R.id.bbrdi_txt_sl,R.id.bbrdi_txt_dw});
				  		listview.setAdapter(adapter);
					}
					// Runs whether or not any items arrived, so a failed or empty load still ends
					// the wait.
					bar.setVisibility(View.GONE);
				}
			};
		};
	}
	private void initView() {
		ImageView back=(ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ImageView img_see_personal_detail=(ImageView) findViewById(R.id.img_see_personal_detail);
        img_see_personal_detail.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				    Bundle bun = new Bundle(); 
		            // Opens PersonalInfoActivity with the expense's personal id under "pid".
		            bun.putString("pid", expense.getPersonal_info_id());

	                Intent it = new Intent(BusinessBoxRevenueDetailActivity.this, PersonalInfoActivity.class);
	                it.putExtras(bun);

	                startActivity(it);
			}
		});
        LinearLayout bbrd_div_info=(LinearLayout) findViewById(R.id.bbrd_div_info);
        getAllTextView(bbrd_div_info, listMap);
        // Each TextView key names a field of the expense; fill it by reflection
        for (String key:listMap.keySet()){
        	try {
				// A key with no matching declared field throws NoSuchFieldException, and the outer
				// catch skips it, leaving that TextView's text unchanged.
				Field f= expense.getClass().getDeclaredField(key);
				f.setAccessible(true);
	 			if(key.equals("expense_type")){
	 				// Only "0" selects the first status label; any other value selects the second,
	 				// and a null value throws into the outer catch.
	 				if(expense.getExpense_type().equals("0"))
	 					listMap.get(key).setText("单据正常");
	 				else
	 					listMap.get(key).setText("单据作废");
	 			}
	 			else if(key.equals("expense_time"))
	 				listMap.get(key).setText(DateUtil.formatDate(expense.getExpense_time(), "yyyy-MM-dd HH:mm"));
	 			else if(key.equals("pay_cash")||key.equals("pay_reimburse")||key.equals("pay_union")||key.equals("pay_credit")
	 	    		||key.equals("pay_deposit")||key.equals("pay_card")||key.equals("pay_total")){
	 				try {
	 					// The value is parsed through toString, so a null or non-numeric field
	 					// throws and the inner catch hides the row.
	 					Double d=Double.parseDouble(f.get(expense).toString());
	 					// Only a zero or negative amount hides its row; 0.75 still shows.
	 					if(d>0)
	 						listMap.get(key).setText(String.format("%.2f",f.get(expense))+"元");
	 					else
	 						((View)listMap.get(key).getParent()).setVisibility(View.GONE);
					} catch (Exception e) {
						((View)listMap.get(key).getParent()).setVisibility(View.GONE);
					}
	 			}
	 			else
					listMap.get(key).setText(f.get(expense).toString());	
			} catch (Exception e) {
			}
        }
		// Looked up before the worker starts, so the handler finds both views set.
		listview=(ListView) findViewById(R.id.listView1);
		bar=(ProgressBar) findViewById(R.id.pgb_wait);
		session.getThreadService().execute(new Runnable() {
			
			@Override
			public void run() {
				// GetQueryData takes positional arguments arg0 to arg4: service name, method, org
				// number, expense id and 1.
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
			    paramsMap.put("arg0", "PhoneBusinessService");
	            paramsMap.put("arg1", "findDetail");
	            paramsMap.put("arg2",session.loginOrgInfo.getOrg_no());
	            paramsMap.put("arg3",expense.getExpense_id());
 				paramsMap.put("arg4", 1);
			       // This local list shadows the field and stays empty when the call fails or
			       // reports no success.
			       List<DiaExpenseDetailInfo>itemlist = new ArrayList<DiaExpenseDetailInfo>();
				try {
					JSONObject result=ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.example/", "GetQueryData", paramsMap);
					if(result!=null&&result.getBoolean("success")){
						JSONArray resultList=new JSONArray();
						// The single result object is wrapped in an array because getJsonArrToBean
						// reads a JSONArray.
						resultList.put(result);
					   itemlist = WebServiceTool.<DiaExpenseDetailInfo>getJsonArrToBean(resultList, DiaExpenseDetailInfo.class).getList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}                  
				   // Items with times come first, then the rest
				   BusinessBoxRevenueDetailActivity.this.itemlist=new ArrayList<DiaExpenseDetailInfo>();
				   // Two passes keep the original order within each group, so [A(no times), B, C]
				   // becomes [B, C, A].
				   for(int i=0;i<itemlist.size();i++){
					   if(itemlist.get(i).getTimes()!=null)
						   BusinessBoxRevenueDetailActivity.this.itemlist.add(itemlist.get(i));
				   }
				   for(int i=0;i<itemlist.size();i++){
					   if(itemlist.get(i).getTimes()==null)
						   BusinessBoxRevenueDetailActivity.this.itemlist.add(itemlist.get(i));
				   }
				Message msg = new Message();									
				msg.what = hand_load_item_done;	
				// Posted even after a failed call, so the progress bar is still hidden.
				handler.sendMessage(msg);
			}
		});
	}
}
