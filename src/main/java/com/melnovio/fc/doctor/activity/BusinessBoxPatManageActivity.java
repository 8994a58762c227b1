/*
 * Shows a searchable, pull-to-refresh list of patients and opens a patient's info screen on
 * request, with all loading delegated to a BusinessBoxPatManageThread. Fetched rows live in the
 * thread's shared dialogListMap, which the adapter is built over, so the activity and thread must
 * agree on that one collection. Searching and pulling down reset thread.index to 1 and clear the
 * rows before reloading, while pulling up only increments the index, so earlier rows stay. UI
 * updates arrive as handler messages keyed by the two constants below.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxPatManageAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxPatManageThread;
import com.melnovio.fc.ws.entity.SysPersonalInfo;

public class BusinessBoxPatManageActivity extends BaseActivity {

	BusinessBoxPatManageAdapter adapter;

	private PullToRefreshListView listview;
	private EditText et_search_key;
	private ImageView img_search;
	private BusinessBoxPatManageThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.business_box_pat_manage);

		// The handler must be assigned before the thread is constructed, because the thread
		// receives the handler field's current value.
		initHandler();

		thread = new BusinessBoxPatManageThread(handler);

		initView();

		showWaiting(null);

		// Runs after initView because et_search_key is only bound there; the first load uses
		// whatever text the field starts with.
		thread.doList(et_search_key.getText().toString());

	}

	public static final int hand_load_demo = 1;
	public static final int hand_see_casehistory = 2;

	private void initHandler() {
		handler = new Handler() {

			public void handleMessage(Message msg) {

				if (msg.what == hand_load_demo) {
					hideWaiting();
					// The adapter is created only once, on the first load. Later loads change the
					// same dialogListMap in place, so a notify is enough to redraw.
					if (adapter == null) {
						adapter = new BusinessBoxPatManageAdapter(
								getApplicationContext(),
								R.layout.address_book_find_all_item,
								thread.dialogListMap, handler);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}

					// Called on every load, including the first one and search loads that no pull
					// started.
					listview.onRefreshComplete();
				}

				// Reads the patient from the "obj" entry of the message data. If that entry is
				// missing, p is null and getPersonal_info_id throws.
				if (msg.what == hand_see_casehistory) {
					SysPersonalInfo p = (SysPersonalInfo) msg.getData()
							.getSerializable("obj");
					Bundle bun = new Bundle();
					bun.putString("pid", p.getPersonal_info_id());
					// Passes the message constant itself under "dialog_tree", so the receiving
					// screen gets the value 2.
					bun.putInt("dialog_tree", hand_see_casehistory);
					bun.putSerializable("obj", p);
					Intent it = new Intent(BusinessBoxPatManageActivity.this,
							PersonalInfoActivity.class);
					it.putExtras(bun);
					startActivity(it);

				}
			};
		};

	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		et_search_key = (EditText) findViewById(R.id.et_search_key);

		img_search = (ImageView) findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets to page 1 and empties the rows before requesting, so a new search never
				// mixes with earlier results.
				thread.index = 1;
				thread.dialogListMap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList(et_search_key.getText().toString());
				showWaiting(null);
			}
		});

		listview = (PullToRefreshListView) findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(android.R.color.transparent);
		// BOTH enables pull-down (refresh) and pull-up (next page), which map to the two listener
		// methods below.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// These labels apply only to the end (pull-up) loading layout; the start layout keeps its
		// defaults.
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开手势开始刷新");

		// Set a listener to be invoked when the list should be refreshed.
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				thread.index = 1;
				thread.dialogListMap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList(et_search_key.getText().toString());
				showWaiting(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Requests the next page without clearing, e.g. index 1 becomes 2 and the new rows
				// follow the existing ones.
				thread.index++;
				thread.doList(et_search_key.getText().toString());
				showWaiting(null);
			}
		});
	}

}
