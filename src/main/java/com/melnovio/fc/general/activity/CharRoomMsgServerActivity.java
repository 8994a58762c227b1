/*
 * Shows a paged, pull-to-refresh list of server chat-room messages. onCreate builds a Handler,
 * gives it to a CharRoomMsgServerThread, sets up the list and asks the thread for the first page.
 * When the thread posts hand_dolist_done, the handler creates the adapter on the first load and
 * only notifies it afterwards, then ends the waiting dialog and the refresh animation. The adapter
 * gets the same handler, so it can post hand_open_link with a Bundle, which opens
 * CharRoomMsgServerNetworkActivity with those extras.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.CharRoomMsgServerAdapter;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.thread.CharRoomMsgServerThread;

import java.io.Serializable;

public class CharRoomMsgServerActivity extends BaseActivity implements
		Serializable {
	public static final long serialVersionUID = 4402302265755890802L;
	private PullToRefreshListView listview;
	public CharRoomMsgServerAdapter adapter;
	public CharRoomMsgServerThread thread;
	public final static int hand_dolist_done = 1;

	public final static int hand_open_link = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.char_room_msg_server);
		// initHandler must run before the thread is built, because the thread receives the handler
		// field when it is constructed.
		initHandler();
		thread = new CharRoomMsgServerThread(handler);
		// initView comes after the thread exists because the refresh listeners use thread; the
		// adapter stays null until the first hand_dolist_done arrives.
		initView();
		showWaiting(null);
		thread.doList();
		MainMessageActivity.getInstand().doLoadData();
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

				if (msg.what == hand_dolist_done) {
					// The adapter wraps thread.listmap itself, so later loads that change listmap
					// in place only need notifyDataSetChanged, not a new adapter.
					if (adapter == null) {
						adapter = new CharRoomMsgServerAdapter(
								getApplicationContext(),
								R.layout.char_room_msg_server_item,
								thread.listmap, handler);

						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					hideWaiting();
					listview.onRefreshComplete();
				}

				if (msg.what == hand_open_link) {
					Intent it = new Intent(CharRoomMsgServerActivity.this,
							CharRoomMsgServerNetworkActivity.class);
					it.putExtras(msg.getData());
					startActivity(it);
				}
			}
		};
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listview = (PullToRefreshListView) findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(
				android.R.color.transparent);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true)
				.setPullLabel("刷新成功");// 刚下拉时，显示的提示
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");// 刷新时
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				thread.index = 1;
				// Clearing and notifying before the request empties the list on screen at once.
				// The notify is skipped while adapter is still null, since it is created only when
				// the first load completes.
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList();
				showWaiting(null);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Each pull-up asks for the next page number without clearing listmap, e.g. after
				// the first load index goes from 1 to 2, then 3.
				thread.index++;
				thread.doList();
				showWaiting(null);
			}

		});

		TextView cr_title = (TextView) findViewById(R.id.cr_title);
		// The "title" extra replaces the layout's title only when it is present and non-empty;
		// otherwise the layout text stays.
		if (getIntent().getStringExtra("title") != null
				&& !getIntent().getStringExtra("title").isEmpty()) {
			cr_title.setText(getIntent().getStringExtra("title"));
		}
	}
}
