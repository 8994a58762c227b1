/*
 * Shows one revenue summary passed under "obj", filtered by the "type" extra. doList runs on the
 * session thread pool and fills recipeMap, which maps a summary field name to its display label.
 * It adds fixed labels for the pay_ fields and then posts hand_list_done. The handler writes the
 * header texts and adds one row per labelled, non-empty summary field chosen by type, then an
 * average row. recipeMap is written on the worker thread and read only after the message arrives.
 */
package com.melnovio.fc.doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.RevenueSynthesize;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxRevenueSynthesizeDetailActivity extends BaseActivity {
	RevenueSynthesize summary;
	/**
	 * Only summary fields that have an entry here get a row; entries fetched later with the same
	 * key replace earlier ones.
	 */
	public Map<String,String>recipeMap=new HashMap<String,String>();
	 public static final int hand_list_done = 1;
	  LinearLayout div_detail;
	  /**
	   * Stays 1 when the intent carries no "type" extra.
	   */
	  int type=1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_revenue_synthesize_detail);
		summary=(RevenueSynthesize)getIntent().getExtras().getSerializable("obj");
		type=getIntent().getIntExtra("type", 1);
		initHandler();
		initView();
		// The waiting indicator stays up until the handler calls hideWaiting.
		showWaiting(null);
		// Needs handler and div_detail already set, since the worker posts a message and the
		// handler adds views.
		doList();
	}
	private void initHandler() {
		handler=new Handler(){
			public void handleMessage(android.os.Message msg) {
				if(msg.what==hand_list_done){
					try{
					  TextView txt_dpt=(TextView) findViewById(R.id.txt_dpt);
					  txt_dpt.setText(summary.getGname());
					  TextView txt_munber=(TextView) findViewById(R.id.txt_munber);
					  txt_munber.setText(summary.getCnt()+"张收费单据");
					  TextView txt_total=(TextView) findViewById(R.id.txt_total);
					  // Left empty when pay_total is null or an empty string.
					  txt_total.setText(summary.getPay_total()!=null&&!summary.getPay_total().isEmpty()?"总金额："+summary.getPay_total():"");
					
					  // Type 1 shows invoice fields, type 2 account fields, others the remaining labelled fields
					  Field[]fs=summary.getClass().getDeclaredFields();
					  // getDeclaredFields returns fields in no guaranteed order, so the row order
					  // follows the runtime's order.
					  for(int i=0;i<fs.length;i++){
						  try {
						  fs[i].setAccessible(true);
						  
						  if(type==1||type==2){
							  // For type 1, a field named invoice_x that has a non-empty value and
							  // a label gets a row; the same field without a label is skipped.
							  if((fs[i].getName().contains(type==1?"invoice":"account"))&&fs[i].get(summary)!=null&&!fs[i].get(summary).toString().isEmpty()&&recipeMap.get(fs[i].getName())!=null){
								    View view=getLayoutInflater().inflate(R.layout.business_box_revenue_synthesize_detail_item, null);
								    TextView name=(TextView) view.findViewById(R.id.txt_name);	
									name.setText(recipeMap.get(fs[i].getName()));
									TextView txt_total2=(TextView) view.findViewById(R.id.txt_total);			
									txt_total2.setText(fs[i].get(summary).toString());
									div_detail.addView(view);
							  }
						  }	
						  else
							if((!fs[i].getName().contains("invoice")&&!fs[i].getName().contains("account"))&&fs[i].get(summary)!=null&&!fs[i].get(summary).toString().isEmpty()&&recipeMap.get(fs[i].getName())!=null){
								// Other type values list the fields whose names contain neither
								// "invoice" nor "account".
								View view=getLayoutInflater().inflate(R.layout.business_box_revenue_synthesize_detail_item, null);
								TextView name=(TextView) view.findViewById(R.id.txt_name);	
								name.setText(recipeMap.get(fs[i].getName()));
								TextView txt_total2=(TextView) view.findViewById(R.id.txt_total);			
								txt_total2.setText(fs[i].get(summary).toString());
								div_detail.addView(view);
							}
								  
						  }catch(Exception E){}
					  }
					  
						// The average row comes after the field rows and uses its own colours.
						View view=getLayoutInflater().inflate(R.layout.business_box_revenue_synthesize_detail_item, null);
						view.setBackgroundColor(getResources().getColor(R.color.gray_small));
						TextView name=(TextView) view.findViewById(R.id.txt_name);	
						name.setText("平均金额");
						name.setTextColor(getResources().getColor(R.color.blue_hd));
						TextView txt_total2=(TextView) view.findViewById(R.id.txt_total);	
						Double d=Double.parseDouble(summary.getPay_total());
						// A pay_total of "100" and a cnt of "4" show "25.00"; a parse failure
						// jumps to the outer catch, so no average row is added.
						txt_total2.setText(String.format("%.2f",d/Integer.parseInt(summary.getCnt())));
						txt_total2.setTextColor(getResources().getColor(R.color.blue_hd));
						div_detail.addView(view);     
					}catch(Exception E){}
				      // Placed after the catch, so the wait ends even when building the rows
				      // fails.
				      hideWaiting();
				}
			}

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
		// Must be set before the handler adds rows to it.
		div_detail=(LinearLayout) findViewById(R.id.div_detail);
	}

	private void doList(){
	    session.getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
			    paramsMap.put("arg0", "PhoneBusinessService");
	            paramsMap.put("arg1", "findReceiptType");
	            paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
	            paramsMap.put("arg3", "");
 				paramsMap.put("arg4", 1);
				// The org number comes from the SessionIo singleton rather than the inherited
				// session field used for the thread pool.
				JSONObject result=ws.getWebService(SessionIo.getInstance().loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.example/", "GetQueryData", paramsMap);
			    if(result!=null){
					try {
						if(result.getBoolean("success")){
							JSONArray resultList=new JSONArray();
							// The result is wrapped in an array because getJsonArrToBean reads a
							// JSONArray.
							resultList.put(result);
							ResultList< Condition> list = WebServiceTool.<Condition>getJsonArrToBean(resultList, Condition.class);
							if(list.getList()!=null&&list.getList().size()>0){
								List< Condition> recipelist=list.getList();
								// params3 is the key and params2 the label; a duplicate key keeps
								// the last one listed.
								for(int i=0;i<recipelist.size();i++)
									recipeMap.put(recipelist.get(i).getParams3(), recipelist.get(i).getParams2());
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}														
					}
					// These are added after the fetched labels, so they replace any fetched ones
					// with the same key, and they are present even when the call fails.
					recipeMap.put("pay_cash", "现金支付");
					recipeMap.put("pay_card", "其他支付");
					recipeMap.put("pay_union", "银联支付");
					recipeMap.put("pay_reimburse", "基金支付");
					recipeMap.put("pay_credit", "记账支付");
					recipeMap.put("pay_deposit", "押金支付");
					
					    Message msg = new Message();									
						msg.what = hand_list_done;	
						// Sent whether or not the fetch succeeded, so the screen is always filled
						// with what is known.
						handler.sendMessage(msg);
					
				}
		});
	}
}
