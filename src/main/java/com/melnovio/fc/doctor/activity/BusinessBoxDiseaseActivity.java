/*
 * Shows one level of a disease list, filtered by a parent id and an optional search key, and opens
 * deeper levels or a detail screen. onCreate builds the handler first, hands it to
 * BusinessBoxDisesaseThread, and then asks that thread for the list. The thread reports back
 * through handler messages whose what field is one of the three hand_ codes. The adapter also gets
 * the handler, so taps in the list come back the same way: they either reopen this activity with
 * new extras or open BusinessBoxDiseaseDetailActivity.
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
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxDiseaseAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxDisesaseThread;

public class BusinessBoxDiseaseActivity extends BaseActivity {
	/**
	 * These are the message codes handled in initHandler; they must stay distinct because
	 * handleMessage tests each one on its own.
	 */
	public static final int hand_load_list = 1;
	public static final int hand_do_catlist = 2;
	public static final int hand_open_detail = 3;

	private PullToRefreshListView listview;
	private EditText et_searchkey;
	private BusinessBoxDisesaseThread thread;

	private BusinessBoxDiseaseAdapter adapter;
	/**
	 * Holds the level to load; it stays "0" when the intent has no extras, has no parent_id, or
	 * has an empty one.
	 */
	private String parent_id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.business_box_disease);

		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Must run before the thread is built, because the thread keeps whatever this.handler
		// holds when it is constructed.
		initHandler();

		thread = new BusinessBoxDisesaseThread(this.handler);
		parent_id = "0";
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("parent_id") != null
				&& !getIntent().getExtras().getString("parent_id").isEmpty()) {
			parent_id = getIntent().getExtras().getString("parent_id");
		}
		// initView must come before the first doList, because that call reads the search field
		// that initView looks up.
		initView();
		this.showWaiting(null);
		// The waiting indicator shown above stays until a hand_load_list message arrives;
		// selectType defaults to 0 when absent and is passed unchanged on every load.
		thread.doList(
				parent_id,
				et_searchkey.getText().toString(),
				getIntent().getIntExtra("selectType", 0));
	}

	private void initHandler() {
		this.handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Starts a new instance of this activity with the message bundle as its extras, so
				// that bundle's parent_id and title drive the next level.
				if (msg.what == hand_do_catlist) {
					Intent it = new Intent(BusinessBoxDiseaseActivity.this,
							BusinessBoxDiseaseActivity.class);
					it.putExtras(msg.getData());
					startActivity(it);
				}
				if (msg.what == hand_load_list) {
					hideWaiting();
					// The adapter is built once, over thread.catlistmap, on the first load; later
					// loads, such as those from the search button, only call notifyDataSetChanged
					// on it.
					if (adapter == null) {
						// Default heading passed to the adapter when the intent has no non-empty
						// title.
						String title = "疾病字典";
						if (getIntent().getExtras() != null
								&& getIntent().getExtras().getString("title") != null
								&& !getIntent().getExtras().getString("title")
										.isEmpty()) {
							title = getIntent().getExtras()
									.getString("title");
						}

						adapter = new BusinessBoxDiseaseAdapter(
								getApplicationContext(),
								R.layout.business_box_disease_item,
								thread.catlistmap, handler, title);

						listview.setAdapter(adapter);

					} else {
						adapter.notifyDataSetChanged();
					}

				}
				if (msg.what == hand_open_detail) {
					Intent it = new Intent(BusinessBoxDiseaseActivity.this,
							BusinessBoxDiseaseDetailActivity.class);
					it.putExtras(msg.getData());
					startActivity(it);

				}
			}
		};

	}

	private void initView() {
		ImageView back = (ImageView) this.findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BusinessBoxDiseaseActivity.this.finish();
			}
		});
		et_searchkey = (EditText) this.findViewById(R.id.et_searchkey);
		listview = (PullToRefreshListView) this.findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(
				android.R.color.transparent);
		// In both pull directions the code only waits one second on a worker thread and then ends
		// the refresh animation; no data is reloaded.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase refreshView) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							// onRefreshComplete touches the view, so it is posted to the
							// main-thread handler rather than called from the worker thread.
							handler.post(new Runnable() {

								@Override
								public void run() {
									listview.onRefreshComplete();
								}
							});

						} catch (Exception e) {
						}
					}
				}).start();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase refreshView) {
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							Thread.sleep(1000);
							handler.post(new Runnable() {

								@Override
								public void run() {
									listview.onRefreshComplete();
								}
							});

						} catch (Exception e) {
						}
					}
				}).start();

			}

		});
		// The header keeps its layout text unless a non-empty title extra is present.
		if (getIntent().getExtras() != null
				&& getIntent().getExtras().getString("title") != null
				&& !getIntent().getExtras().getString("title").isEmpty()) {
			TextView txt_title = (TextView) findViewById(R.id.txt_title);
			txt_title.setText(getIntent().getExtras().getString("title"));
		}
		ImageView img_search = (ImageView) this.findViewById(R.id.img_search);
		img_search.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BusinessBoxDiseaseActivity.this.showWaiting(null);
				// Reloads the same level using the current text of the search field.
				thread.doList(
						parent_id,
						et_searchkey.getText().toString(),
						getIntent().getIntExtra("selectType", 0));
			}
		});
	}
}
