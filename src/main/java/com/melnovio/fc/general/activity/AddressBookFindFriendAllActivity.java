/*
 * Lets the user search for patients by keyword and open one of them to be added. Clicking the
 * search row shows a waiting dialog and asks AddressBookFindAllThread to load matches. When it
 * sends hand_cmd_load_done, the handler binds the thread's list to a new adapter. Tapping a row
 * opens AddressBookAddNewFriendPatActivity for that patient, and its result code 1 is passed on
 * before this screen finishes.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.adapter.AddressBookFinallFriendAdapter;
import com.melnovio.fc.thread.AddressBookFindAllThread;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.ws.entity.PatientInfo;

public class AddressBookFindFriendAllActivity extends BaseActivity {

	EditText searchKey;
	TextView abaa_search_lable;
	LinearLayout abaa_div_search;
	
	ListView listview;
	
	AddressBookFinallFriendAdapter adapter;
	AddressBookFindAllThread thread;
	
	public final static int hand_cmd_load_done = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_add_all);
		initHandler();
		initView();
		// Created after initHandler, so the thread receives the handler it reports to, not null.
		thread = new AddressBookFindAllThread(db, getApplicationContext(), handler);
	}
	
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_cmd_load_done) { // 搜索结束
					hideWaiting();
					// The adapter is rebuilt on each completed load from thread.list and is given
					// the same handler.
					adapter = new AddressBookFinallFriendAdapter(getApplicationContext(), thread.list,
							R.layout.address_book_find_all_item, new String[] { "name", "sign", "img" },
							new int[] { R.id.abfai_txt_name, R.id.abfai_txt_sign, R.id.abfai_img_img }, new FileCacheManage(getApplicationContext()),handler);
					listview.setAdapter(adapter);
				}
			}
		};
	}

	
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressBookFindFriendAllActivity.this.finish();
			}
		});
		
			
		searchKey = (EditText) findViewById(R.id.abaa_edit_search_key);
		
		initEditText();
		
		listview = (ListView) findViewById(R.id.abaa_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,long arg3) {
				Intent it = new Intent(AddressBookFindFriendAllActivity.this,AddressBookAddNewFriendPatActivity.class);
				Bundle bun = new Bundle();
				// The tapped position indexes thread.list directly, so that list must be the one
				// the adapter is showing.
				PatientInfo patient = (PatientInfo) thread.list.get(arg2).get("obj");
				bun.putSerializable("user", patient);
				it.putExtras(bun);
				startActivityForResult(it, 1);
			}
		});
		
		abaa_search_lable = (TextView) findViewById(R.id.abaa_search_lable);
		
		abaa_div_search = (LinearLayout) findViewById(R.id.abaa_div_search);
		abaa_div_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showWaiting("正在寻找联系人，请稍候");
				// The key is passed exactly as typed, with no trimming or empty check.
				thread.getLoadList(searchKey.getText().toString());
			}
		});
		
	}
	
	private void initEditText() {
		
	searchKey.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Mirrors the search text into the label on each change.
				abaa_search_lable.setText(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Code 1 means the patient was added, so it is passed upward and this screen closes.
			// Other codes leave it open. requestCode is not checked.
			if(resultCode==1){
				this.setResult(1);
				this.finish();
			}
		}
}
