/*
 * Shows one level of a medicine dictionary in a pull-to-refresh list, where the user can search,
 * load further pages and open deeper levels. onCreate builds the handler first because the
 * BusinessBoxMedThread is constructed with it. It then reads parent_id from the intent, wires the
 * views and requests the first page. Results come back as messages: a loaded page fills the
 * thread's shared catlistmap, which the adapter displays. A category message opens another
 * instance of this screen with the message's bundle as extras, and a detail message opens
 * BusinessBoxMedDetailActivity.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxMedAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxMedThread;

/**
 * 电子药箱-药品字典
 * 
 * 
 */
public class BusinessBoxMedActivity extends BaseActivity {

	private PullToRefreshListView listview;
	private BusinessBoxMedAdapter adapter;
	private BusinessBoxMedThread thread;
	private String parent_id;
	private EditText et_searchkey;
	/**
	 * Message codes handled in initHandler; the adapter receives the same handler.
	 */
	public final static int hand_load_list = 1;
	public final static int hand_do_catlist = 2;
	public final static int hand_open_detail = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_med);

		// Keeps the keyboard closed on entry even though the layout has a search box.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		initHandler();
		thread = new BusinessBoxMedThread(handler);

		// 获取传进来的 序号
		parent_id = "0";
		// An absent, null or empty extra leaves the id at "0".
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("parent_id") != null
				&& !getIntent().getExtras().getString("parent_id").isEmpty()) {
			parent_id = getIntent().getExtras().getString("parent_id");
		}
		// 初始化控件
		initView();

		// 加载数据
		showWaiting(null);
		// The last argument is 0 here, on pull-down and on search, and 1 only on pull-up, when the
		// next page is requested.
		thread.doList(parent_id, et_searchkey.getText().toString(), 0);
	}

	/**
	 * 初始化 Handler
	 */
	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_do_catlist) {
					Intent it = new Intent(BusinessBoxMedActivity.this, BusinessBoxMedActivity.class);
					it.putExtras(msg.getData());
					startActivity(it);
				}
				if (msg.what == hand_load_list) {
					hideWaiting();
					// The adapter is built from the first loaded page and holds catlistmap itself,
					// so later pages only notify it. Its title falls back to the default when the
					// intent has no non-empty title.
					if (adapter == null) {
						// 获取标题
						String title = "药品字典";
						if (getIntent().getExtras() != null && getIntent().getExtras().getString("title") != null
								&& !getIntent().getExtras().getString("title").isEmpty()) {
							title = getIntent().getExtras().getString("title");
						}
						adapter = new BusinessBoxMedAdapter(BusinessBoxMedActivity.this.getApplicationContext(),
								R.layout.business_box_disease_item, thread.catlistmap, handler, title);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Ends the refresh animation whether the load came from a pull, a search or
					// onCreate.
					listview.onRefreshComplete();
				}
				if (msg.what == hand_open_detail) {
					Intent it = new Intent(BusinessBoxMedActivity.this, BusinessBoxMedDetailActivity.class);
					it.putExtras(msg.getData());
					startActivity(it);
				}
			}
		};
	}

	/**
	 * 初始化控件
	 */
	private void initView() {

		// 返回按钮
		ImageView back = (ImageView) this.findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusinessBoxMedActivity.this.finish();
			}
		});
		// 搜索框
		this.et_searchkey = (EditText) findViewById(R.id.et_searchkey);
		// 滑动
		listview = (PullToRefreshListView) this.findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(android.R.color.transparent);
		// BOTH enables pull-down and pull-up; the three labels below apply only to the pull-up
		// end.
		listview.setMode(Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新信息");// 刷新时
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Resets to page 1 and empties the shared list before the request. The adapter is
				// notified so stale rows vanish at once; it is still null until the first page
				// arrives.
				thread.index = 1;
				thread.catlistmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList(parent_id, et_searchkey.getText().toString(), 0);
				showWaiting(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Advances the page counter and keeps the rows already in catlistmap, so the new
				// page is requested with flag 1.
				thread.index = thread.index + 1;
				thread.doList(parent_id, et_searchkey.getText().toString(), 1);
				showWaiting(null);
			}
		});

		// 获取标题
		if (getIntent().getExtras() != null && getIntent().getExtras().getString("title") != null
				&& !getIntent().getExtras().getString("title").isEmpty()) {
			TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setText(getIntent().getExtras().getString("title"));
		}

		ImageView img_search = (ImageView) this.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showWaiting(null);
				// The same restart as a pull-down, using the current search text.
				thread.index = 1;
				thread.catlistmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList(parent_id, et_searchkey.getText().toString(), 0);
			}
		});
	}

}
