/*
 * Shows a waiting screen with an optional "msg" text. It closes only once SessionIo's
 * showingWaiting flag turns false, which a background thread polls every 500 ms.
 */
package com.melnovio.fc.general.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.SessionIo;

public  class WaitingActivity extends BaseActivity {
	TextView txtMsg;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 
		setContentView(R.layout.waiting);
		txtMsg =  (TextView) findViewById(R.id.waiting_msg);
		
		if(getIntent().getStringExtra("msg") != null&&!getIntent().getStringExtra("msg").isEmpty()){
			  txtMsg.setText(getIntent().getStringExtra("msg"));
		}
		 
		new Thread(new Runnable() {
			@Override
			public void run() {
				while(SessionIo.getInstance().showingWaiting){
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}
				}
				// Called from the polling thread, not the UI thread.
				finish();
			}}).start(); 
	}
	 
	 
	@Override
	public void finish() {
		// hideWaiting runs on every finish call; if showingWaiting is still true afterwards, the
		// screen stays open, and the poll thread calls finish again once the flag clears.
		hideWaiting();
		if(!SessionIo.getInstance().showingWaiting){
			super.finish();
		}
	}
}
