/*
 * Shows one DiaDayLog passed in the "obj" extra. It fills the layout's text views from the log's
 * fields, then fetches the patient's photo on a background thread and posts the decoded image to
 * the main thread. The case-history link forwards the same extras this screen received. The
 * handler is created here on the main thread before the background task starts; that task writes
 * the pp field, and the runnable it posts reads it.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.DiaDayLog;
import com.melnovio.fc.ws.entity.PhPersonalPhoto;

import java.io.ByteArrayInputStream;
import java.util.LinkedHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxDialogDetailActivity extends BaseActivity {
	PhPersonalPhoto pp;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_dialog_detail);
		
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusinessBoxDialogDetailActivity.this.finish();
			}
		});
		handler = new Handler();
		final DiaDayLog log = (DiaDayLog) getIntent().getExtras().getSerializable("obj");		
		final String pid = log.getPersonal_info_id();
		TextView bbdd_txt_case_history = (TextView) findViewById(R.id.bbdd_txt_case_history);
		bbdd_txt_case_history.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(BusinessBoxDialogDetailActivity.this,
						CaseHistoryActivity.class);
				it.putExtras(getIntent().getExtras());
				startActivity(it);
			}
		});
		
		int sbp = log.getSbp();
		int dbp = log.getDbp();
		// Builds the combined sbp/dbp text in the log itself, e.g. sbp 120 and dbp 80 give "120 /
		// 80", so a view keyed xueya can show it through the reflective loop below.
		log.xueya = sbp+" / "+ dbp;
		TextView tv = (TextView) findViewById(R.id.bbdd_title);
		tv.setText(log.getPat_name() + "门诊记录");
		LinearLayout divLog = (LinearLayout) findViewById(R.id.div_log);
		final LinkedHashMap<String, TextView> listMap = new LinkedHashMap<String, TextView>();
		getAllTextView(divLog, listMap);
		// fill each TextView from the DiaDayLog field named by its key
		for (final String key : listMap.keySet()) {			
			try {
				// The two date fields are formatted as yyyy-MM-dd. Any other key is read by
				// reflection; a missing, inaccessible or null field throws, the exception is
				// dropped, and that view's text stays as it was.
				if(key.equals("sdate") || key.equals("disease_date")){					
						if(key.equals("sdate"))
							listMap.get(key).setText(String.format("%tF", log.getSdate()));
						else if(key.equals("disease_date"))
							listMap.get(key).setText(String.format("%tF", log.getDisease_date()));
				}else{						
						listMap.get(key)
						.setText(log.getClass().getDeclaredField(key)
								.get(log).toString());				
				}				
			} catch (Exception e) {
			}

		}		
		
		session.getThreadService().execute(new Runnable() {
			public void run() {
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				// These are the positional arguments of the GetQueryData call: service name,
				// method, the logged-in org number, the patient id and 1.
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findByPid");
				paramsMap.put("arg2", session.loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", pid);
				paramsMap.put("arg4", 1);
	
				JSONObject result = ws.getWebService(SessionIo.getInstance().loginOrgInfo
								.getBaseUrl()+"/ClinichService/ClinichService?wsdl", "http://clinich.biz.example/", "GetQueryData", paramsMap);

				if (result != null) {
					try {
						if (result.getBoolean("success")) {
		
							// The single result object is wrapped in an array so the array-to-bean
							// converter can be reused; the loop leaves pp set to the last
							// converted element.
							JSONArray resultList = new JSONArray();
							resultList.put(result);
							ResultList<PhPersonalPhoto> list = WebServiceTool
									.getJsonArrToBean(resultList,PhPersonalPhoto.class);		
	
							for (int i = 0; i < list.getList().size(); i++) {								
								pp = list.getList().get(i);								
							}
	
						}
					} catch (JSONException e2) {
						e2.printStackTrace();
					}
				}					
				// The image is set only when a non-empty photohex16 string arrived. Byte
				// conversion or decoding failures are swallowed, and the image view keeps its
				// current content.
				if(pp!=null && pp.getPhotohex16()!=null && !pp.getPhotohex16().isEmpty()){
					handler.post(new Runnable() {
						public void run() {
							ImageView iv = (ImageView) findViewById(R.id.bbdd_img_hand);	
							try {
								byte[] picByte = GeneralUtil.getBytesFromStr(pp.getPhotohex16());
								 
								Bitmap bitMap = BitmapFactory.decodeStream(new ByteArrayInputStream(picByte));
								 
								iv.setImageBitmap(bitMap);														
								
							} catch ( Exception e) {

							}
						}
					});
				}
			}
		});
	}
}
