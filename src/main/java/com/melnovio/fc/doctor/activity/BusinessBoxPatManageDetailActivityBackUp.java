/*
 * Shows one patient's treatment-record list and gives access to starting a new test for that
 * patient. onCreate reads the patient from the intent, builds the handler and the thread, and then
 * initView sends the record request for that patient's id. Handler messages drive the rest: a
 * finished list fills the ListView, a clicked item opens CaseHistoryActivity, and the txt_cn_item
 * button stores the patient in the session before opening GalleryCnitemsActivity.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxPatDialogAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxPatManageThread;
import com.melnovio.fc.ws.entity.SysPersonalInfo;

import java.util.LinkedHashMap;

public class BusinessBoxPatManageDetailActivityBackUp extends BaseActivity {
	
	SysPersonalInfo p;
	
	TextView txt_title;
	
	ListView listView1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_pat_manage_detail);
		
		// Requires the launching intent to carry extras with a SysPersonalInfo under "obj".
		// Without extras, getExtras returns null and this line throws.
		p= (SysPersonalInfo) getIntent().getExtras().getSerializable("obj");
		
		// The order matters here: the handler, then the thread, then initView, because initView
		// already calls thread.doDiaLogList.
		initHandler();
		
		thread = new BusinessBoxPatManageThread(handler);
		
		initView();
		
	}
	
	BusinessBoxPatManageThread thread;
	BusinessBoxPatDialogAdapter adapter;
	public static final int hand_dia_log_list_done=1;
	public static final int hand_dia_log_list_clicked_item=2;
	public static final int hand_cn_item_list_done=3;
	private void initHandler(){
		handler= new Handler(){

			public void handleMessage(Message msg) {
				
				if(msg.what == hand_dia_log_list_done){
					hideWaiting();
					// A new adapter replaces the old one on every completion message, so a
					// repeated load rebinds the list from scratch.
					adapter = new BusinessBoxPatDialogAdapter(getApplicationContext(), R.layout.business_box_pat_dialog_item, thread.dialogListMap, handler);
		            listView1.setAdapter(adapter); 
				}
				
				if(msg.what == hand_dia_log_list_clicked_item){
					Intent it = new Intent(BusinessBoxPatManageDetailActivityBackUp.this, CaseHistoryActivity.class);
					// Forwards the message's data bundle unchanged as the CaseHistoryActivity
					// extras.
					it.putExtras(msg.getData());
					startActivity(it);
				}
				
				if(msg.what==hand_cn_item_list_done){
					// 体质辨识：为当前患者开始一次新的测试
					session.setPersonalInfo(p);
					startActivity(new Intent(BusinessBoxPatManageDetailActivityBackUp.this, GalleryCnitemsActivity.class));
				}
			};
		};
		
	}
	
	private void initView(){
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		txt_title = (TextView) findViewById(R.id.txt_title);
		
		listView1 = (ListView) findViewById(R.id.listView1);
		
		txt_title.setText("诊疗档案");

		showWaiting(null);
		
		thread.doDiaLogList(p.getPersonal_info_id());
		
		ImageView img_info = (ImageView) findViewById(R.id.img_info);
		img_info.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				bun.putString("pid", p.getPersonal_info_id());
				Intent it = new Intent(BusinessBoxPatManageDetailActivityBackUp.this, PersonalInfoActivity.class);
				it.putExtras(bun);
				startActivity(it);
			}
		});
		// The listener is attached, but INVISIBLE keeps the icon hidden and untappable while it
		// still takes up layout space.
		img_info.setVisibility(View.INVISIBLE);

		findViewById(R.id.txt_cn_item).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Routes the click through the handler, so the session update and the navigation
				// run in handleMessage.
				handler.sendEmptyMessage(hand_cn_item_list_done);
			}
		});
	}
	
	LinkedHashMap<String, TextView> tvMap = new LinkedHashMap<String, TextView>();
	
	private void initLeftView(View div){
		
	}


}
