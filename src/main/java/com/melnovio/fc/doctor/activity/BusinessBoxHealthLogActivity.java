/*
 * Lists health log entries loaded by HealthLogThread, and opens an entry's detail or an image in
 * response to messages the list adapter sends back. Returning from the detail screen with either
 * result code reloads the list. Finishing this screen may ask BusinessBoxNewsActivity to refresh
 * its new-item id.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.melnovio.fc.R;
import com.melnovio.fc.adapter.HealthLogAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.general.activity.ShowImageActivity;
import com.melnovio.fc.thread.HealthLogThread;

public class BusinessBoxHealthLogActivity extends BaseActivity{
	
	/**
	 * Codes for the messages handled in initHandler; hand_load_done means thread.listmap is ready
	 * to show.
	 */
	public static final int hand_load_done=1;
	
	public static final int hand_checked_box=2;
	public static final int hand_showimg=3;
	
	/**
	 * These are compared with the result code returned by the detail screen; result_read_log is
	 * also the request code used to open that screen.
	 */
	public static final int result_edit_log=1;
	public static final int result_read_log=2;
	
	
	ListView listView1;
	
	HealthLogThread thread;
	@Override
	public void finish() {
		super.finish();
		// This step is skipped while the news screen is already checking warnings.
		if(!BusinessBoxNewsActivity.getInstand().isCheckingWarn){
			BusinessBoxNewsActivity.getInstand().getHaveNewId();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.business_box_health_log);
		
		initHandler();
		initView();
		
		// Built after initHandler so that the thread receives a non-null handler.
		thread=new HealthLogThread(handler,this);
		thread.doList();
		
		this.showWaiting(null);
		
		
	}
	
	private void initHandler(){
		handler=new Handler(){
			public void handleMessage(Message msg) {
				if(msg.what==hand_showimg){
					Bundle bun=msg.getData();
					Intent it=new Intent(BusinessBoxHealthLogActivity.this,ShowImageActivity.class);
					it.putExtras(bun);
					startActivity(it);
				}
				if(msg.what==hand_load_done){
					// A new adapter is created on every load, so each reload replaces the list
					// contents instead of notifying an existing adapter.
					HealthLogAdapter adapter=new HealthLogAdapter(BusinessBoxHealthLogActivity.this.getApplicationContext(), R.layout.business_box_health_log_item, thread.listmap, handler);
					listView1.setAdapter(adapter);
					BusinessBoxHealthLogActivity.this.hideWaiting();
				}
				if(msg.what==hand_checked_box){

					Intent it=new Intent(BusinessBoxHealthLogActivity.this,BusinessBoxHealthLogDetailActivity.class);
					it.putExtras(msg.getData());
					// Opened for a result so that onActivityResult can reload the list when the
					// detail screen returns result_edit_log or result_read_log.
					BusinessBoxHealthLogActivity.this.startActivityForResult(it, result_read_log);
				}	
			}
		};
	}
	
	private void initView(){
		ImageView back=(ImageView)this.findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				BusinessBoxHealthLogActivity.this.finish();
			}
		});
		listView1=(ListView)this.findViewById(R.id.listView1);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code, including the cancel code from a plain back press, leaves the
		// list as it is.
		if(resultCode==result_edit_log){
			thread.doList();
		}
		if(resultCode==result_read_log){
			thread.doList();
		}
	}
}
