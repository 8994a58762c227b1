/*
 * Drives a contacts list inside a given root view; despite its name it is a plain singleton
 * helper, not an Activity. The first getInstand call with arguments stores the view, handler,
 * database and context, creates an AddressBookThread and wires the listeners. Pulling down or
 * searching resets thread.index to 1, and pulling up increments it; both then call getLoadList
 * with the current search key. Tapping a row turns its map from thread.pl into a Message for the
 * supplied handler.
 */
package com.melnovio.fc.general.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.AddressBookAdapter;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.thread.AddressBookThread;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;

import java.util.Map;

/**
 * 通讯录界面处理
 * 
 */
public class AddressBookActivity {
	/**
	 * This is the one shared instance; clearOver resets it so the next getInstand call with
	 * arguments can build a new one.
	 */
	private static AddressBookActivity addressBookActivity;

	private AddressBookActivity() {
	}

	/**
	 * Only the first call uses its arguments; later calls return the existing instance and ignore
	 * what they are passed.
	 */
	public static AddressBookActivity getInstand(View root, Handler handler,
			DatabaseUtil db, Context con, Activity act) {

		if (addressBookActivity == null) {

			addressBookActivity = new AddressBookActivity();
			addressBookActivity.root = root;
			addressBookActivity.handler = handler;
			addressBookActivity.db = db;
			addressBookActivity.con = con;
			addressBookActivity.act = act;
			addressBookActivity.thread = new AddressBookThread(db, con, handler);
			addressBookActivity.initView();
			addressBookActivity.initListView();
		}
		return addressBookActivity;
	}

	/**
	 * This returns null before the first setup call and after clearOver.
	 */
	public static AddressBookActivity getInstand() {
		return addressBookActivity;
	}

	public void clearOver() {
		addressBookActivity = null;
	}

	public View root;
	public PullToRefreshListView listview;
	Handler handler;
	public AddressBookThread thread;
	DatabaseUtil db;
	public AddressBookAdapter adapter;
	Activity act;
	Context con;
	/**
	 * The last searched term is kept so later pulls page through the same filtered results; it
	 * starts empty, which means no filter.
	 */
	String searchKey = "";

	private void initView() {
		final EditText ed = (EditText) root.findViewById(R.id.et_searchkey);
		listview = (PullToRefreshListView) root
				.findViewById(R.id.ab_listView1);
		listview.getRefreshableView().setSelector(android.R.color.transparent);
		// BOTH enables pull-down refresh and pull-up paging.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy sets labels only on the pull-up end of the list.
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			// 下拉
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pulling down reloads from page 1.
				thread.index = 1;
				getInstand().thread.getLoadList(addressBookActivity.searchKey);
			}

			@Override
			// 上拉
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pulling up asks for the next page with the stored key.
				thread.index++;
				getInstand().thread.getLoadList(addressBookActivity.searchKey);
			}
		});

		ImageView img_search = (ImageView) root.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				thread.index = 1;
				// The key is stored before loading so that later pulls keep this search.
				addressBookActivity.searchKey = ed.getText().toString();
				thread.getLoadList(ed.getText().toString());
			}
		});
	}

	private void initListView() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message msg = new Message();
				// The row is looked up by the item id, not by its position, cast to int as an
				// index into thread.pl.
				Map<String, Object> map = thread.pl.get((int) id); //根据选定条目，获取对应数据
				// Special uuids mark non-person rows: "-1" is new friends, and "-2" or "-3" open a
				// team list; only "-3" adds sign = 1.
				if (map.get("uuid").equals("-1")) { //新的朋友
					msg.what = StaticParams.hand_go_mark_firend_option;
				} else if (map.get("uuid").equals("-2") || map.get("uuid").equals("-3")) { //群聊或者公众
					Bundle bun = new Bundle();
					if (map.get("uuid").equals("-3")) {
						bun.putInt("sign", 1);
					}
					bun.putString("uname", map.get("uname").toString());
					msg.setData(bun);
					msg.what = StaticParams.hand_go_address_team;
				} else { //单人
					msg.what = StaticParams.hand_go_char_room;
					// A contact whose uid matches the server account goes to the server-message
					// screen, with its name as the title.
					if (map.get("uid").toString().equals(StaticParams.account_id_server)) {
						msg.what = StaticParams.hand_goto_msg_server;
						msg.getData().putString("title", map.get("uname").toString());
					}
					// Only person rows store their map in SessionIo, for the screen the handler
					// opens next.
					SessionIo.Params params = SessionIo.getInstance()
							.createParams();
					params.setObj(map);
					SessionIo.getInstance().setParams(params);
				}
				// The handler, not this class, acts on the chosen what value.
				handler.sendMessage(msg);
			}
		});
	}

}
