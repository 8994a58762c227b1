/*
 * Searches for contacts by a typed phone number and lists the matches. Tapping a match opens the
 * add-friend screen. A tap on the search area hands the text to AddressBookFindAllDiaThread. The
 * thread replies through the handler with either a load-done message, which builds an adapter over
 * thread.list, or a load-ext message carrying a resultMsg string. The adapter and the item click
 * both read the thread's list, so rows only exist after a load-done. Result code 1 from the add
 * screen is passed up, and this screen closes.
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
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.adapter.AddressBookFinallFriendAdapter;
import com.melnovio.fc.thread.AddressBookFindAllDiaThread;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.ws.entity.PatientInfo;

/**
 * 通过手机号搜索联系人
 */
public class AddressBookFindFriendAllDiaActivity extends BaseActivity {

	/**
	 * Message codes the thread posts to the handler. 1 means the list is ready to display, and 2
	 * reports an outcome text in the "resultMsg" extra.
	 */
	public static final int hand_cmd_load_done = 1;
	public static final int hand_cmd_load_ext = 2;
	EditText searchKey;
	TextView abaa_search_lable;
	LinearLayout abaa_div_search;
	ListView listview;
	AddressBookFindAllDiaThread thread;
	AddressBookFinallFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_add_all_dia);
		initHandler();
		initView();

		// This runs after initHandler, so the thread receives the handler assigned there rather
		// than an earlier or null value.
		thread = new AddressBookFindAllDiaThread(db,
				getApplicationContext(), handler);

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_cmd_load_done) {
					hideWaiting();
					// Each load-done builds a fresh adapter over thread.list. It maps the row keys
					// name, sign and img onto the three item views and receives the handler so it
					// can post back.
					adapter = new AddressBookFinallFriendAdapter(
							getApplicationContext(), thread.list,
							R.layout.address_book_find_all_item, 
							new String[] { "name", "sign", "img" },
							new int[] { R.id.abfai_txt_name,
									R.id.abfai_txt_sign, R.id.abfai_img_img },
							new FileCacheManage(getApplicationContext()),
							handler);
					listview.setAdapter(adapter);
				}

				if (msg.what == hand_cmd_load_ext) {
					hideWaiting();
					// The adapter stays null until the first load-done, so a load-ext before any
					// list only shows its toast.
					if (adapter != null)
						adapter.notifyDataSetChanged();
					// Only "error" and "noBindWebId" produce a toast. Any other resultMsg just
					// hides the waiting dialog.
					String resultMsg = msg.getData().getString("resultMsg");
					if (resultMsg.equals("error")) {
						Toast.makeText(getApplicationContext(),
								"未知异常，请检查网络", Toast.LENGTH_SHORT).show();
					} else {
						if (resultMsg.equals("noBindWebId")) {
							Toast.makeText(
									getApplicationContext(),
									"未绑定机构，无法查询机构内患者，请前往个人中心绑定机构",
									Toast.LENGTH_SHORT).show();
						}
					}

				}

			}
		}; 

	}

	// 初始化
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 搜索框
		searchKey = (EditText) findViewById(R.id.abaa_edit_search_key);
		initEditText();
		// listview
		listview = (ListView) findViewById(R.id.abaa_list);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent it = new Intent(AddressBookFindFriendAllDiaActivity.this,
						AddressBookAddNewFriendPatActivity.class);
				Bundle bun = new Bundle();
				// The row map's "obj" entry holds the PatientInfo. It is sent as "user" with type
				// 1, and the screen is started with request code 1.
				PatientInfo ad = (PatientInfo) thread.list.get(position)
						.get("obj");
				bun.putSerializable("user", ad);
				bun.putInt("type", 1);
				it.putExtras(bun);
				startActivityForResult(it, 1);
			}
		});

		// 搜索按钮
		abaa_search_lable = (TextView) findViewById(R.id.abaa_search_lable);
		abaa_div_search = (LinearLayout) findViewById(R.id.abaa_div_search);
		abaa_div_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only non-empty text starts a search. Either handler message hides the waiting
				// dialog shown here.
				if (searchKey.getText().toString() != null
						&& !searchKey.getText().toString().isEmpty()) {
					showWaiting("正在寻找联系人，请稍候");
					thread.getLoadList(searchKey.getText().toString());
				} else {
					Toast.makeText(getApplicationContext(), "请输入手机号查询",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void initEditText() {
		searchKey.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Copies every edit into the search label, so the label always shows the current
				// search text.
				abaa_search_lable.setText(s);

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result code 1 from the add screen is relayed to this screen's own caller, and the screen
		// finishes. This unwinds the chain back to the option screen.
		if (resultCode == 1) {
			setResult(1);
			finish();
		}
	};

}
