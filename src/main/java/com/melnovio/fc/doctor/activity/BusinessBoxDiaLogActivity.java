/*
 * Shows a paged, pull-to-refresh list of records loaded by a BusinessBoxDialogThread, with a
 * collapsible filter panel for a date range, name, diagnosis and doctor. The thread is built with
 * the activity's handler. hand_data_load messages bind or refresh the adapter over the thread's
 * shared listmap and close the waiting indicator, and hand_clicked_item messages open
 * CaseHistoryActivity with the message's bundle. Every new query resets thread.index to 1 and
 * clears listmap before doList, while pulling up increments index and keeps the rows already
 * loaded.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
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
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxDialogAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxDialogThread;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.view.DatePickDefaultView;

import java.util.Date;

public class BusinessBoxDiaLogActivity extends BaseActivity{
	public final static int hand_data_load = 1;
	public final static int hand_clicked_item = 2;
	private BusinessBoxDialogThread thread;
	private BusinessBoxDialogAdapter adapter;
	private PullToRefreshListView listview;

	LinearLayout divFilter;
	ImageView bbd_img_filter;
	TextView tvDate1;
	TextView tvDate2;
	EditText bbd_et_name;
	EditText bbd_et_systom;
	EditText bbd_et_doctor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_dialog);
		// initHandler must run before initView, because initView passes the handler field into the
		// thread's constructor; in the other order the thread would get the field's earlier value.
		initHandler();
		initView();
		showWaiting(null);
		thread.doList();
	}

	private void initHandler() {
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == hand_data_load) {
					// The adapter is created once, on the first load, over thread.listmap itself,
					// so later clears and additions to that list only need notifyDataSetChanged.
					if (adapter == null) {
						adapter = new BusinessBoxDialogAdapter(getApplicationContext(),
								R.layout.business_box_dialog_item,
								thread.listmap,handler);
						listview.setAdapter(adapter);
					} else
						adapter.notifyDataSetChanged();
					// Ends the pull gesture's refreshing state, whether this load came from a
					// pull, the initial query or a filter query.
					listview.onRefreshComplete();
					hideWaiting();
				}
				if (msg.what == hand_clicked_item) {
					Intent it = new Intent(BusinessBoxDiaLogActivity.this,
							CaseHistoryActivity.class);
					// The message's data bundle is forwarded unchanged as the extras of the
					// case-history screen.
					it.putExtras(msg.getData());
					startActivity(it);
				}
			}
		};
	}

	private void initView() {
		thread = new BusinessBoxDialogThread(handler);

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		listview = (PullToRefreshListView) findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(android.R.color.transparent);
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// The (false, true) proxy targets only the pull-up end, so these labels appear when
		// loading more, not on pull-down.
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down restarts at page 1 and empties the shared list before reloading, so no
				// stale rows stay on screen while waiting.
				thread.index = 1;
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList();
				showWaiting(null);
			}

			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Pull-up asks for the next page without clearing, so the rows already shown are
				// kept.
				++thread.index;
				thread.doList();
				showWaiting(null);
			}
		});
		
		bbd_img_filter = (ImageView) findViewById(R.id.bbd_img_filter);
		divFilter = (LinearLayout) findViewById(R.id.bbd_filter_div);
		divFilter.setVisibility(View.GONE);
		divFilter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				// The image's tag records the panel state, "1" open and "0" closed; tapping the
				// panel area toggles it the same way the image does.
				if(bbd_img_filter.getTag().toString().equals("1")){
					divFilter.setVisibility(View.GONE);
					bbd_img_filter.setTag("0");
				}else{
					divFilter.setVisibility(View.VISIBLE);
					bbd_img_filter.setTag("1");
				}				
			}
		});
		
		bbd_img_filter.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				if(v.getTag().toString().equals("1")){
					divFilter.setVisibility(View.GONE);
					v.setTag("0");
				}else{
					divFilter.setVisibility(View.VISIBLE);
					v.setTag("1");
				}				
			}
		});
		
		DisplayMetrics dm = new DisplayMetrics(); 
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Captured as finals for the date listeners, which open their picker popup at full screen
		// width and half the screen height.
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;
		
		tvDate1 = (TextView) findViewById(R.id.bbd_tv_day1);
		tvDate2 = (TextView) findViewById(R.id.bbd_tv_day2);
		bbd_et_name = (EditText) findViewById(R.id.bbd_et_name);
		bbd_et_systom = (EditText) findViewById(R.id.bbd_et_systom);
		bbd_et_doctor = (EditText) findViewById(R.id.bbd_et_doctor);
		tvDate1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDefaultView d = new DatePickDefaultView();
				View divDate = BusinessBoxDiaLogActivity.this.getLayoutInflater().inflate(
								R.layout.date_pick_default, null);
				d.showDateWinText(BusinessBoxDiaLogActivity.this,getPopupWin(divDate, screenWidth,
								screenHeight / 2), divDate, v,
						(TextView) v);
			}
		});
		tvDate2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDefaultView d = new DatePickDefaultView();
				View divDate = BusinessBoxDiaLogActivity.this.getLayoutInflater().inflate(
						R.layout.date_pick_default, null);
				d.showDateWinText(BusinessBoxDiaLogActivity.this,getPopupWin(divDate, screenWidth,
						screenHeight / 2), divDate, v,
				(TextView) v);
			}
		});
		TextView bbd_txt_do_filter = (TextView) findViewById(R.id.bbd_txt_do_filter);
		bbd_txt_do_filter.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The order check runs only when both dates are filled; a compare_date result of 1
				// shows a toast and returns before any thread field changes, so the current list
				// stays as it is.
				if (!BusinessBoxDiaLogActivity.this.tvDate1.getText().toString().isEmpty() && !BusinessBoxDiaLogActivity.this.tvDate2.getText().toString().isEmpty()) {
					Date d1 = DateUtil.parseStringToDate(BusinessBoxDiaLogActivity.this.tvDate1.getText().toString(), "yyyy-MM-dd");
					Date d2 = DateUtil.parseStringToDate(BusinessBoxDiaLogActivity.this.tvDate2.getText().toString(), "yyyy-MM-dd");
					if (DateUtil.compare_date(d1, d2) == 1) {
						Toast.makeText(getApplicationContext(), "起始日期不能大于结束日期", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Copies every filter input into the thread, restarts at page 1 and empties the
				// list before querying, then closes the panel and marks it closed in the image
				// tag.
				BusinessBoxDiaLogActivity.this.thread.date1 = BusinessBoxDiaLogActivity.this.tvDate1.getText().toString().trim();
				BusinessBoxDiaLogActivity.this.thread.date2 = BusinessBoxDiaLogActivity.this.tvDate2.getText().toString().trim();
				BusinessBoxDiaLogActivity.this.thread.name = bbd_et_name.getText().toString();
				BusinessBoxDiaLogActivity.this.thread.diagnose = bbd_et_systom.getText().toString();
				BusinessBoxDiaLogActivity.this.thread.index = 1;
				BusinessBoxDiaLogActivity.this.thread.doctorName = bbd_et_doctor.getText().toString();
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList();				
				showWaiting(null);

				divFilter.setVisibility(View.GONE);
				v.setTag("0");
				bbd_img_filter.setTag("0");
			}
		});
		TextView bbd_txt_clear_filter = (TextView) findViewById(R.id.bbd_txt_clear_filter);
		bbd_txt_clear_filter.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Clearing resets the thread's conditions and every input and un-highlights the
				// five quick-range views, but it does not start a query itself.
				thread.cleanCondition();
				tvDate1.setText("");
				tvDate2.setText("");
				bbd_et_name.setText("");
				bbd_et_systom.setText("");
				bbd_et_doctor.setText("");
				
				TextView tv_date0 = (TextView) findViewById(R.id.tv_date0);
				TextView tv_date1 = (TextView) findViewById(R.id.tv_date1);
				TextView tv_date2 = (TextView) findViewById(R.id.tv_date2);
				TextView tv_date3 = (TextView) findViewById(R.id.tv_date3);
				TextView tv_date4 = (TextView) findViewById(R.id.tv_date4);
				resetParams(tv_date0);
				resetParams(tv_date1);
				resetParams(tv_date2);
				resetParams(tv_date3);
				resetParams(tv_date4);			
			}
		});
		
		TextView tv_date0 = (TextView) findViewById(R.id.tv_date0);
		TextView tv_date1 = (TextView) findViewById(R.id.tv_date1);
		TextView tv_date2 = (TextView) findViewById(R.id.tv_date2);
		TextView tv_date3 = (TextView) findViewById(R.id.tv_date3);
		TextView tv_date4 = (TextView) findViewById(R.id.tv_date4);
		// Each quick-range view is registered with the whole group of five and the name
		// "changeDate"; keep that string equal to the method name below.
		radioCheck(new TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date0,this,"changeDate",tv_date0);
		radioCheck(new TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date1,this,"changeDate",tv_date1);
		radioCheck(new TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date2,this,"changeDate",tv_date2);
		radioCheck(new TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date3,this,"changeDate",tv_date3);
		radioCheck(new TextView[]{tv_date0,tv_date1,tv_date2,tv_date3,tv_date4},tv_date4,this,"changeDate",tv_date4);
	}
	
	private void resetParams(TextView txt){
		txt.setBackgroundResource(R.drawable.border_radius_gray_small);
		// Prefixes a minus sign to the tag to mark the view unselected; changeDate strips it with
		// Math.abs, so tag "3" becomes "-3" and still maps to 3.
		txt.setTag("-"+ txt.getTag());
		txt.setTextColor(getResources().getColor(R.color.black66));
	}
	
	public void changeDate(TextView tv){
		// Tag 0 sets the start date to today, and tags 1, 2, 3 and 4 set it 3, 7, 30 and 90 days
		// before today; %tF writes yyyy-MM-dd, the same pattern the filter parses.
		int tag = Math.abs(Integer.parseInt(tv.getTag().toString()));
		switch(tag){
		case 0:
			tvDate1.setText(String.format("%tF", new Date()));
			break;
		case 1:
			tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(), 3)));
			break;
		case 2:
			tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(), 7)));
			break;
		case 3:
			tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(), 30)));
			break;
		case 4:
			tvDate1.setText(String.format("%tF", DateUtil.getDateBefore(new Date(), 90)));
			break;
		}
		// The end date is always today. The filter button is clicked in code so the range is
		// queried at once and passes through its date-order check; an unmatched tag leaves the
		// start date unchanged but still runs the query.
		tvDate2.setText(String.format("%tF", new Date()));
		TextView bbd_txt_do_filter = (TextView) findViewById(R.id.bbd_txt_do_filter);
		bbd_txt_do_filter.callOnClick();
	}
	
	public boolean onKeyDown(int keyCode, KeyEvent event){
		boolean r;
		// While the filter panel is open, Back closes it through the image's click handler and
		// consumes the key instead of leaving the screen.
		if(keyCode==KeyEvent.KEYCODE_BACK && bbd_img_filter.getTag().toString().equals("1")){
			bbd_img_filter.callOnClick();
			r=true;
		}else{
			r = super.onKeyDown(keyCode, event);
		}
		return  r;
	}
	
}
