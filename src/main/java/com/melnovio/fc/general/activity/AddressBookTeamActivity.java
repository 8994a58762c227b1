/*
 * Lists team members, either patients or doctors, with pull-to-refresh paging and live search.
 * Extra "sign" equal to 1 selects the patient list. AddressBookTeamThread loads pages into its
 * cache and posts hand_cmd_load_data to StatHandler, which creates the adapter once and afterwards
 * only swaps its data. thread.index is the page counter: pull-down and typing reset it to 1, and
 * pull-up advances it. Each of these then reruns the same list call with the current search key.
 * Tapping a row stores the row map in SessionIo and opens a chat screen through the handler.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.AddressBookAdapter;
import com.melnovio.fc.thread.AddressBookTeamThread;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;

import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AddressBookTeamActivity extends BaseActivity{
	public static final int hand_cmd_load_data = 1;
	public static final int hand_cmd_add_friend = 2;
	public static final int hand_cmd_add_friend_error = 3;
	PullToRefreshListView listview;
	EditText etSeatch ;
	AddressBookTeamThread thread;
	AddressBookAdapter adapter = null;
	String searchKey = "";
	/**
	 * Holds the uid keys of contacts already in the address book. It is seeded from
	 * AddressBookActivity's adapter at creation and extended when a friend is added. The values
	 * are not read here.
	 */
	public Map<String, Object> existsFriend = new HashMap<String, Object>();

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_team);
		
		// AddressBookActivity's instance and adapter data must already exist, and every row there
		// must carry a non-null "uid" for toString to succeed.
		for (Map<String, ?> map : AddressBookActivity.getInstand().adapter.getData().get()) {
			existsFriend.put(map.get("uid").toString(), "");
		}
		
		// The handler is assigned before the thread is built, so the thread receives this handler.
		handler = new StatHandler(this);
		thread = new AddressBookTeamThread(handler, db);
		initView();
		
		showWaiting(null);
		// A missing extras bundle or any sign other than 1 loads the doctor list. The first load
		// uses an empty search key.
		if (getIntent().getExtras() != null && getIntent().getExtras().getInt("sign") == 1) {
			thread.doPatList("");
		}else{
			thread.doDoctorList("");
		}
	}
	
	
	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = (PullToRefreshListView) findViewById(R.id.abt_listview1);
		listview.getRefreshableView().setSelector(
				android.R.color.transparent);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts from page 1 with the current search key.
				thread.index = 1;
				if (getIntent().getExtras() != null && getIntent().getExtras().getInt("sign") == 1) {
					thread.doPatList(searchKey);
				}else{
					thread.doDoctorList(searchKey);
				}
				
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up requests the next page. For example, two pull-ups after a fresh load
				// move index from 1 to 3.
				thread.index++;
				if (getIntent().getExtras() != null && getIntent().getExtras().getInt("sign") == 1) {
					thread.doPatList(searchKey);
				}else{
					thread.doDoctorList(searchKey);
				}
			}
		});
		
		
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The row id is used as the index into the adapter's data list.
				Map<String, Object> map = (Map) ((List) adapter.getData().get()).get((int) id);
				Message msg = new Message();
				msg.what =StatHandler.hand_cmd_main_avtivity_char_room;
				// The row whose uid equals StaticParams.account_id_server opens the server
				// messages screen, with its uname as the title. Every other row opens the chat
				// room.
				if (map.get("uid").toString().equals(StaticParams.account_id_server)) {
					msg.what =StatHandler.hand_cmd_main_avtivity_char_robot;
					msg.getData().putString("title", map.get("uname").toString());
				}
				
				// The row map is set as the SessionIo params object before the message is sent, so
				// it is in place when the handler starts the next screen.
				SessionIo sio=SessionIo.getInstance();
				SessionIo.Params params = sio.createParams();
				params.setObj(map);
				sio.setParams(params);

				handler.sendMessage(msg);		
			}
		});
		
		
		etSeatch = (EditText) findViewById(R.id.abt_edit_search_key);
		etSeatch.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The key is lower-cased with the default locale. Every keystroke resets to page 1
				// and reloads.
				searchKey= s.toString().toLowerCase(Locale.getDefault());
				thread.index = 1;
				if (getIntent().getExtras() != null && getIntent().getExtras().getInt("sign") == 1) {
					thread.doPatList(searchKey);
				}else{
					thread.doDoctorList(searchKey);
				}
			}
			
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}


			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		
		TextView abt_txt_title = (TextView) findViewById(R.id.abt_txt_title);
		// The title is the "uname" extra followed by "成员"; with no extras the layout's title stays.
		if (getIntent().getExtras() != null)
			abt_txt_title.setText(getIntent().getExtras().getString("uname")+"成员");
	}

	
	/**
	 * This handler is static and holds the activity only through a weak reference, so queued
	 * messages do not keep the screen reachable.
	 */
	static class StatHandler extends Handler{
		public static final int hand_cmd_main_avtivity_char_room = 4;
		public static final int hand_cmd_main_avtivity_char_robot = 21;


		WeakReference<AddressBookTeamActivity> mActivity;

        @Override
        public void handleMessage(Message msg) {
        	AddressBookTeamActivity activity = mActivity.get();
			if (msg.what == hand_cmd_load_data) {
				// The first load builds the adapter over thread.cache. Later loads wrap the cache
				// in a new SoftReference and refresh. Both paths then end the pull spinner and
				// hide the waiting dialog.
				if (activity.adapter == null) {
					activity.adapter = new AddressBookAdapter(activity.getApplicationContext(),R.layout.address_book_item,activity.thread.cache,activity.handler);
					activity.listview.setAdapter(activity.adapter);
				} else {
					activity.adapter.setData(new SoftReference<>(activity.thread.cache));
					activity.adapter.notifyDataSetChanged();
				}
				activity.listview.onRefreshComplete();
				activity.hideWaiting();
			}
			
			if (msg.what == hand_cmd_add_friend) {
				Toast.makeText(activity.getApplicationContext(), "添加成功",Toast.LENGTH_SHORT).show();
			}
			
			if (msg.what == hand_cmd_add_friend_error) {
				Toast.makeText(activity.getApplicationContext(), "添加失败",Toast.LENGTH_SHORT).show();
			}
			
			/*进入聊天界面*/
			if (msg.what == hand_cmd_main_avtivity_char_room) {
				activity.startActivity(new Intent(activity, CharRoomActivity.class));
			}
			// the server account's row opens its notices
			if (msg.what == hand_cmd_main_avtivity_char_robot) {
				activity.startActivity(new Intent(activity, CharRoomMsgServerActivity.class).putExtras(msg.getData()));
			}
			
			// The "phone" extra is dialed directly with ACTION_CALL on a tel: URI.
			if (msg.what==R.id.hand_main_activity_call_phone) {
				String phone = msg.getData().getString("phone");
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" + phone));
				activity.startActivity(intent);
			}
			
        }
        
    	StatHandler(AddressBookTeamActivity activity) {
    		mActivity = new WeakReference<AddressBookTeamActivity>(activity);
    	}
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 1 with a "uid" marks that uid as an existing friend and tags the first cached row
		// with "temp". It then reloads using the raw search box text, not the lower-cased
		// searchKey, and leaves the page index as it is.
		if(resultCode==1 && data.getExtras().getString("uid")!=null){
			existsFriend.put(data.getExtras().getString("uid"), data.getExtras().getString("uid"));
			thread.cache.get(0).put("temp", "temp");
			if (getIntent().getExtras() != null && getIntent().getExtras().getInt("sign") == 1) {
				thread.doPatList(etSeatch.getText().toString());
			}else{
				thread.doDoctorList(etSeatch.getText().toString());
			}
		}
	}
	

	@Override
	public void finish() {
		super.finish();
	}


}
