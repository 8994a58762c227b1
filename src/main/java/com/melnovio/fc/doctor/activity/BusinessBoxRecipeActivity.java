/*
 * Shows a paged, pull-to-refresh list of recipe records filtered by date range, name, doctor, item
 * key and payment types, and opens the case history for a tapped record. onCreate wires the
 * handler and views, then asks BusinessBoxRecipeThread for the first page. The thread reports back
 * through the handler, which binds thread.listmap to the adapter. Filter chips keep their selected
 * state in view tags, and every query path rebuilds the comma-separated type list from those tags.
 * Pull-down and the filter button reset thread.index to 1 and clear listmap before querying;
 * pull-up only increments index.
 */
package com.melnovio.fc.doctor.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxRecipeAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxRecipeThread;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.view.DatePickDefaultView;
import com.melnovio.fc.ws.entity.DiaDayLog;
import com.melnovio.fc.ws.entity.DiaRecipe;

import java.util.Date;

@SuppressLint("ResourceAsColor")
public class BusinessBoxRecipeActivity extends BaseActivity {

	/**
	 * Message codes read by the handler: hand_list_done after a list load finishes, and
	 * hand_clicked_item, which carries a DiaRecipe under the "obj" key.
	 */
	public static final int hand_list_done = 1;
	public static final int hand_clicked_item = 2;

	LinearLayout filter_div;
	BusinessBoxRecipeAdapter adapter;
	private PullToRefreshListView listview;
	private ImageView img_filter;
	EditText et_name, et_doctor, et_itemkey;
	TextView payment1, payment2, payment3, payment4;
	TextView tvDate1, tvDate2;
	TextView bbd_txt_clear_filter;
	/**
	 * Holds the query state the whole screen shares: index is the page number and listmap is the
	 * list given to the adapter, so clearing or filling it changes what the adapter shows.
	 */
	BusinessBoxRecipeThread thread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_recipe);

		// Order matters: the handler must exist before it is passed to the thread, and initView
		// must run before the payment tags and date fields are read below.
		initHandler();
		initView();

		thread = new BusinessBoxRecipeThread(handler);
		showWaiting(null);
		// Each selected payment chip adds its codes plus a trailing comma, and the last comma is
		// cut off; payment1 and payment3 selected give "1,2,4," and then "1,2,4". With none
		// selected an empty string is sent.
		StringBuffer typesb = new StringBuffer();
		String types = "";
		// Every payment chip needs a tag from the layout, because getTag() is dereferenced without
		// a null check.
		if (payment1.getTag().equals("1")) {
			typesb.append("1,2").append(",");
		}
		if (payment2.getTag().equals("1")) {
			typesb.append("3").append(",");
		}
		if (payment3.getTag().equals("1")) {
			typesb.append("4").append(",");
		}
		if (payment4.getTag().equals("1")) {
			typesb.append("5").append(",");
		}
		if (typesb.length() > 0) {
			types = typesb.substring(0, typesb.lastIndexOf(","));
		}
		thread.doList(tvDate1.getText().toString(), tvDate2.getText()
				.toString(), et_name.getText().toString(), et_doctor.getText()
				.toString(), et_itemkey.getText().toString(), types);
	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_list_done) {
					hideWaiting();
					// The adapter is built only on the first result; it keeps the thread.listmap
					// reference, so later results just notify it.
					if (adapter == null) {
						adapter = new BusinessBoxRecipeAdapter(
								getApplicationContext(),
								R.layout.business_box_recipe_item,
								thread.listmap, handler);
						listview.setAdapter(adapter);
					} else {
						adapter.notifyDataSetChanged();
					}
					// Also runs after the initial load, where it simply ends any refresh
					// indicator.
					listview.onRefreshComplete();
				}
				if (msg.what == hand_clicked_item) {
					Intent it = new Intent(BusinessBoxRecipeActivity.this,
							CaseHistoryActivity.class);
					DiaRecipe r = (DiaRecipe) msg.getData().getSerializable(
							"obj");

					// CaseHistoryActivity receives a DiaDayLog carrying only the case history id,
					// person id and name, plus the recipe id under its own "recipe_id" extra.
					DiaDayLog log = new DiaDayLog();
					log.setBlid(r.getCase_history_id());
					log.setPersonal_info_id(r.getPersonal_info_id());
					log.setPat_name(r.getPersonal_name());

					Bundle bun = new Bundle();
					bun.putSerializable("obj", log);
					bun.putString("recipe_id", r.getRecipe_id());
					it.putExtras(bun);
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

		img_filter = (ImageView) findViewById(R.id.img_filter);

		filter_div = (LinearLayout) findViewById(R.id.filter_div);
		filter_div.setVisibility(View.GONE);
		// Tapping the panel itself toggles it like img_filter does; img_filter's tag ("1" open,
		// "0" closed) is what both listeners and the back key check.
		filter_div.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (img_filter.getTag().toString().equals("1")) {
					filter_div.setVisibility(View.GONE);
					img_filter.setTag("0");
				} else {
					filter_div.setVisibility(View.VISIBLE);
					img_filter.setTag("1");
				}
			}

		});
		img_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getTag().toString().equals("1")) {
					filter_div.setVisibility(View.GONE);
					v.setTag("0");
				} else {
					filter_div.setVisibility(View.VISIBLE);
					v.setTag("1");
				}
			}
		});

		// Screen size is read once here and captured by both date listeners to size the picker
		// popup.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		tvDate1 = (TextView) findViewById(R.id.bbd_tv_day1);
		tvDate2 = (TextView) findViewById(R.id.bbd_tv_day2);
		tvDate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DatePickDefaultView d = new DatePickDefaultView();
				View divDate = getLayoutInflater().inflate(
						R.layout.date_pick_default, null);
				// The tapped TextView is passed as the picker's text target, so the chosen date is
				// shown in the field that was tapped.
				d.showDateWinText(BusinessBoxRecipeActivity.this,
						getPopupWin(divDate, screenWidth, screenHeight),
						divDate, v, (TextView) v);
			}
		});
		tvDate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final DatePickDefaultView d = new DatePickDefaultView();
				View divDate = getLayoutInflater().inflate(
						R.layout.date_pick_default, null);
				d.showDateWinText(BusinessBoxRecipeActivity.this,
						getPopupWin(divDate, screenWidth, screenHeight),
						divDate, v, (TextView) v);
			}
		});
		payment1 = (TextView) findViewById(R.id.bbr_txt_payment1);
		payment2 = (TextView) findViewById(R.id.bbr_txt_payment2);
		payment3 = (TextView) findViewById(R.id.bbr_txt_payment3);
		payment4 = (TextView) findViewById(R.id.bbr_txt_payment4);
		hightRight(payment1);
		hightRight(payment2);
		hightRight(payment3);
		hightRight(payment4);

		bbd_txt_clear_filter = (TextView) findViewById(R.id.bbd_txt_clear_filter);
		// Clearing empties every filter but does not run a query; the list changes only after the
		// filter button or a date chip is used.
		bbd_txt_clear_filter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tvDate1.setText("");
				tvDate2.setText("");
				et_name.setText("");
				et_doctor.setText("");
				et_itemkey.setText("");
				resetParams(payment1);
				resetParams(payment2);
				resetParams(payment3);
				resetParams(payment4);

				TextView tv_date0 = (TextView) findViewById(R.id.tv_date0);
				TextView tv_date1 = (TextView) findViewById(R.id.tv_date1);
				TextView tv_date2 = (TextView) findViewById(R.id.tv_date2);
				TextView tv_date3 = (TextView) findViewById(R.id.tv_date3);
				TextView tv_date4 = (TextView) findViewById(R.id.tv_date4);
				// resetDate keeps each chip's range number but marks it unselected.
				resetDate(tv_date0);
				resetDate(tv_date1);
				resetDate(tv_date2);
				resetDate(tv_date3);
				resetDate(tv_date4);
			}
		});

		et_name = (EditText) findViewById(R.id.et_name);
		et_doctor = (EditText) findViewById(R.id.et_doctor);
		et_itemkey = (EditText) findViewById(R.id.et_itemkey);

		// 下拉刷新listview
		listview = (PullToRefreshListView) findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(android.R.color.transparent);
		// BOTH allows pull-down, which reloads from page 1, and pull-up, which requests the next
		// page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true)
				.setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// The list is cleared and the adapter notified before the request, so old rows
				// disappear at once instead of mixing with the new first page.
				thread.index = 1;
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				StringBuffer typesb = new StringBuffer();
				String types = "";
				if (payment1.getTag().equals("1")) {
					typesb.append("1,2").append(",");
				}
				if (payment2.getTag().equals("1")) {
					typesb.append("3").append(",");
				}
				if (payment3.getTag().equals("1")) {
					typesb.append("4").append(",");
				}
				if (payment4.getTag().equals("1")) {
					typesb.append("5").append(",");
				}
				if (typesb.length() > 0) {
					types = typesb.substring(0, typesb.lastIndexOf(","));
				}
				thread.doList(tvDate1.getText().toString(), tvDate2.getText()
						.toString(), et_name.getText().toString(), et_doctor
						.getText().toString(), et_itemkey.getText().toString(),
						types);
				showWaiting(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// The list is not cleared here; index moves to the next page with the same
				// filters.
				thread.index++;
				StringBuffer typesb = new StringBuffer();
				String types = "";
				if (payment1.getTag().equals("1")) {
					typesb.append("1,2").append(",");
				}
				if (payment2.getTag().equals("1")) {
					typesb.append("3").append(",");
				}
				if (payment3.getTag().equals("1")) {
					typesb.append("4").append(",");
				}
				if (payment4.getTag().equals("1")) {
					typesb.append("5").append(",");
				}
				if (typesb.length() > 0) {
					types = typesb.substring(0, typesb.lastIndexOf(","));
				}
				thread.doList(tvDate1.getText().toString(), tvDate2.getText()
						.toString(), et_name.getText().toString(), et_doctor
						.getText().toString(), et_itemkey.getText().toString(),
						types);
				showWaiting(null);
			}

		});

		TextView txt_dofilter = (TextView) findViewById(R.id.txt_dofilter);
		txt_dofilter.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Same reload as pull-down, then the panel is closed and img_filter's tag set to
				// "0" so the toggle and back key treat it as closed.
				thread.index = 1;
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				StringBuffer typesb = new StringBuffer();
				String types = "";
				if (payment1.getTag().equals("1")) {
					typesb.append("1,2").append(",");
				}
				if (payment2.getTag().equals("1")) {
					typesb.append("3").append(",");
				}
				if (payment3.getTag().equals("1")) {
					typesb.append("4").append(",");
				}
				if (payment4.getTag().equals("1")) {
					typesb.append("5").append(",");
				}
				if (typesb.length() > 0) {
					types = typesb.substring(0, typesb.lastIndexOf(","));
				}
				thread.doList(tvDate1.getText().toString(), tvDate2.getText()
						.toString(), et_name.getText().toString(), et_doctor
						.getText().toString(), et_itemkey.getText().toString(),
						types);
				showWaiting(null);
				filter_div.setVisibility(View.GONE);
				v.setTag("0");
				img_filter.setTag("0");
			}
		});

		TextView tv_date0 = (TextView) findViewById(R.id.tv_date0);
		TextView tv_date1 = (TextView) findViewById(R.id.tv_date1);
		TextView tv_date2 = (TextView) findViewById(R.id.tv_date2);
		TextView tv_date3 = (TextView) findViewById(R.id.tv_date3);
		TextView tv_date4 = (TextView) findViewById(R.id.tv_date4);
		// Each of the five chips is registered in the same group with the method name "changeDate"
		// and itself as the argument for that call.
		radioCheck(new TextView[] { tv_date0, tv_date1, tv_date2, tv_date3,
				tv_date4 }, tv_date0, this, "changeDate", tv_date0);
		radioCheck(new TextView[] { tv_date0, tv_date1, tv_date2, tv_date3,
				tv_date4 }, tv_date1, this, "changeDate", tv_date1);
		radioCheck(new TextView[] { tv_date0, tv_date1, tv_date2, tv_date3,
				tv_date4 }, tv_date2, this, "changeDate", tv_date2);
		radioCheck(new TextView[] { tv_date0, tv_date1, tv_date2, tv_date3,
				tv_date4 }, tv_date3, this, "changeDate", tv_date3);
		radioCheck(new TextView[] { tv_date0, tv_date1, tv_date2, tv_date3,
				tv_date4 }, tv_date4, this, "changeDate", tv_date4);
	}

	public void changeDate(TextView tv) {
		// Math.abs drops the "-" unselected marker: a tag of "-2" gives 2, which sets the start to
		// 7 days ago. A value outside 0 to 4 leaves the start date unchanged, while the end date
		// is still set to today.
		int tag = Math.abs(Integer.parseInt(tv.getTag().toString()));
		switch (tag) {
		case 0:
			// 今天
			tvDate1.setText(String.format("%tF", new Date()));
			break;
		case 1:
			// 3天前
			tvDate1.setText(String.format("%tF",
					DateUtil.getDateBefore(new Date(), 3)));
			break;
		case 2:
			// 7天前
			tvDate1.setText(String.format("%tF",
					DateUtil.getDateBefore(new Date(), 7)));
			break;
		case 3:
			// 30天前
			tvDate1.setText(String.format("%tF",
					DateUtil.getDateBefore(new Date(), 30)));
			break;
		case 4:
			// 90天前
			tvDate1.setText(String.format("%tF",
					DateUtil.getDateBefore(new Date(), 90)));
			break;
		}
		tvDate2.setText(String.format("%tF", new Date()));

		TextView txt_dofilter = (TextView) findViewById(R.id.txt_dofilter);
		// Running the filter button's handler starts a fresh page-1 query with the new range and
		// closes the panel.
		txt_dofilter.callOnClick();
	}

	/**
	 * 高亮显示
	 * 
	 * @param txt
	 */
	private void hightRight(final TextView txt) {
		txt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A chip counts as selected only when its tag is "1", which is what the query
				// builders check; any tag other than "0" flips it back to "0".
				if (txt.getTag().toString().equals("0")) {
					txt.setBackgroundResource(R.drawable.border_radius_blue_small);
					txt.setTag("1");
					txt.setTextColor(Color.WHITE);
				} else {
					txt.setBackgroundResource(R.drawable.border_radius_gray_litter);
					txt.setTag("0");
					txt.setTextColor(getResources().getColor(R.color.black33));
				}
			}

		});
	}

	private void resetParams(TextView txt) {
		// Puts a chip into the unselected look and tag; resetDate depends on this replacing the
		// tag.
		txt.setBackgroundResource(R.drawable.border_radius_gray_small);
		txt.setTag("0");
		txt.setTextColor(getResources().getColor(R.color.black33));
	}

	/**
	 * A quick-date chip keeps its range number in the tag; a leading "-" marks it unselected.
	 */
	private void resetDate(TextView txt) {
		// The range number is saved first because resetParams overwrites the tag with "0"; "-3" or
		// "3" becomes "3", then "0", then "-3".
		String range = txt.getTag().toString().replace("-", "");
		resetParams(txt);
		txt.setTag("-" + range);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// While the filter panel is open, back closes it through img_filter's own listener and
		// consumes the key instead of leaving the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (img_filter.getTag().toString().equals("1")) {
				img_filter.callOnClick();
				return true;
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
