/*
 * Shows a pull-to-refresh list of revenue summaries, filtered through a slide-down panel. The
 * panel holds date fields, fixed choice chips, and option, department and doctor chips built from
 * lists loaded in the background. onCreate sets up the handler first, then the views, then builds
 * the worker with that handler and asks it for the filter lists and the first page. The worker and
 * the handler share the worker's public lists, listmap and index: the handler turns the lists into
 * chips and binds listmap to the adapter. Every filter choice lives only in view tags, and
 * getCondition reads those tags into a Condition on each reload.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxRevenueSynthesizeAdapter1;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.thread.BusinessBoxRevenueSynthesizeThread;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.view.DatePickDefaultView;
import com.melnovio.fc.ws.entity.Condition;

import java.util.Date;
import java.util.LinkedHashMap;

public class BusinessBoxRevenueSynthesizeActivity extends BaseActivity {
	LinearLayout filter_div;
	private PullToRefreshListView listview;
	BusinessBoxRevenueSynthesizeThread thread;
	BusinessBoxRevenueSynthesizeAdapter1 adapter1;
	/**
	 * Message codes the handler tests msg.what against: filter lists ready, a page of results
	 * ready, and a request to open the detail screen.
	 */
	public static final int hand_init_filter_done = 1;
	public static final int hand_dolist1_done = 2;
	public static final int hand_open_detail = 3;
	private ImageView img_filter;
	TextView tvDate1, tvDate2;
	TextView txt_bblx1, txt_bblx2;
	TextView txt_tjfs1, txt_tjfs2, txt_tjfs3;
	TextView txt_tjlb1, txt_tjlb2;
	LinearLayout div_doctor_boxs, div_dpt_boxs, div_opt_boxs;

	/**
	 * Chip lookups keyed by each chip's first tag ("-" plus its id). Insertion order is display
	 * order, so getCondition picks the earliest shown chip that is selected. A repeated id keeps
	 * only the later chip.
	 */
	LinkedHashMap<String, TextView> doctorMap = new LinkedHashMap<String, TextView>();
	LinkedHashMap<String, TextView> dptMap = new LinkedHashMap<String, TextView>();
	LinkedHashMap<String, TextView> optMap = new LinkedHashMap<String, TextView>();

	@SuppressLint("HandlerLeak")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.business_box_revenue_synthesize);

		// The worker is constructed with this handler, so initHandler has to run before the thread
		// is created.
		initHandler();
		initView();

		this.showWaiting(null);
		thread = new BusinessBoxRevenueSynthesizeThread(handler);
		// doList reads getCondition while the chip maps are still empty, because they are filled
		// only when the handler processes hand_init_filter_done. So the first page is requested
		// without option, department or doctor filters.
		thread.getInitList();
		thread.doList(getCondition());
	}

	private void initHandler() {
		handler = new Handler() {
			@SuppressLint("InflateParams")
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_init_filter_done) {
					// Options are laid out four per inflated row, with the row count rounded up:
					// 10 options give 10/4 = 2, plus 1 for the remainder of 2, so 3 rows.
					if (thread.optlist != null && thread.optlist.size() > 0) {
						int linenum = thread.optlist.size() / 4;
						if (thread.optlist.size() % 4 != 0) {
							linenum++;
						}
						TextView[] opts = new TextView[thread.optlist.size()];
						int index = 0;
						for (int i = 0; i < linenum; i++) {
							LayoutInflater in = getLayoutInflater();
							View div = in.inflate(
									R.layout.business_box_revenue_synthesize_filter_box,
									null);
							LinearLayout div_box_detail = (LinearLayout) div
									.findViewById(R.id.div_box_detail);
							for (int j = 0; j < 4; j++) {
								// Each row pulls up to four entries off the front of
								// thread.optlist, emptying it. In the last short row, get(0) on
								// the empty list throws and the empty catch drops that slot, so 10
								// options fill rows of 4, 4 and 2.
								try {
									TextView tv = new TextView(
											getApplicationContext());
									tv.setBackgroundResource(R.drawable.border_radius_gray_litter);
									tv.setTextSize(12f);
									tv.setTextColor(getResources().getColor(
											R.color.black66));
									tv.setPadding(10, 10, 10, 10);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									lp.setMargins(10, 0, 10, 0);
									tv.setLayoutParams(lp);
									// Each chip starts unselected: its tag is "-" followed by the
									// option number, and its label is padded with spaces.
									tv.setTag("-"
											+ thread.optlist.get(0).getOpt_no());
									tv.setText("  "
											+ thread.optlist.get(0)
													.getOpt_name() + "  ");
									thread.optlist.remove(0);

									div_box_detail.addView(tv);
									opts[index] = tv;
									index++;
								} catch (Exception e) {
								}
							}

							div_opt_boxs.addView(div);
						}

						// Click handlers and map entries are added only after every row is built;
						// opts has one slot per original option, and each successful chip fills
						// the next slot.
						for (int i = 0; i < opts.length; i++) {
							radioCheck(opts, opts[i]);
							optMap.put(opts[i].getTag().toString(), opts[i]);
						}
					} else {
						div_opt_boxs.setVisibility(View.GONE);
					}

					// Departments are built the same way from thread.deptlist, with params1 as the
					// tag id and params2 as the label; an empty or null list hides the section.
					if (thread.deptlist != null
							&& thread.deptlist.size() > 0) {
						int linenum = thread.deptlist.size() / 4;
						if (thread.deptlist.size() % 4 != 0) {
							linenum++;
						}
						TextView[] dpts = new TextView[thread.deptlist
								.size()];
						int index = 0;
						for (int i = 0; i < linenum; i++) {
							LayoutInflater in = getLayoutInflater();
							View div = in.inflate(
									R.layout.business_box_revenue_synthesize_filter_box,
									null);
							LinearLayout div_box_detail = (LinearLayout) div
									.findViewById(R.id.div_box_detail);
							for (int j = 0; j < 4; j++) {
								try {
									TextView tv = new TextView(
											getApplicationContext());
									tv.setBackgroundResource(R.drawable.border_radius_gray_litter);
									tv.setTextSize(12f);
									tv.setTextColor(getResources().getColor(
											R.color.black66));
									tv.setPadding(10, 10, 10, 10);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									lp.setMargins(10, 0, 10, 0);
									tv.setLayoutParams(lp);
									tv.setTag("-"
											+ thread.deptlist.get(0)
													.getParams1());
									tv.setText("  "
											+ thread.deptlist.get(0)
													.getParams2() + "  ");
									thread.deptlist.remove(0);

									div_box_detail.addView(tv);
									dpts[index] = tv;
									index++;
								} catch (Exception e) {
								}
							}

							div_dpt_boxs.addView(div);
						}

						for (int i = 0; i < dpts.length; i++) {
							radioCheck(dpts, dpts[i]);
							dptMap.put(dpts[i].getTag().toString(), dpts[i]);
						}
					} else {
						div_dpt_boxs.setVisibility(View.GONE);
					}

					// Doctors follow the same row-of-four build from thread.doctorlist, again
					// taking params1 as the id and params2 as the label.
					if (thread.doctorlist != null
							&& thread.doctorlist.size() > 0) {
						int linenum = thread.doctorlist.size() / 4;
						if (thread.doctorlist.size() % 4 != 0) {
							linenum++;
						}
						TextView[] doctors = new TextView[thread.doctorlist
								.size()];
						int index = 0;
						for (int i = 0; i < linenum; i++) {
							LayoutInflater in = getLayoutInflater();
							View div = in.inflate(
									R.layout.business_box_revenue_synthesize_filter_box,
									null);
							LinearLayout div_box_detail = (LinearLayout) div
									.findViewById(R.id.div_box_detail);
							for (int j = 0; j < 4; j++) {
								try {
									TextView tv = new TextView(
											getApplicationContext());
									tv.setBackgroundResource(R.drawable.border_radius_gray_litter);
									tv.setTextSize(12f);
									tv.setTextColor(getResources().getColor(
											R.color.black66));
									tv.setPadding(10, 10, 10, 10);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
											LayoutParams.WRAP_CONTENT,
											LayoutParams.WRAP_CONTENT);
									lp.setMargins(10, 0, 10, 0);
									tv.setLayoutParams(lp);
									tv.setTag("-"
											+ thread.doctorlist.get(0)
													.getParams1());
									tv.setText("  "
											+ thread.doctorlist.get(0)
													.getParams2() + "  ");
									thread.doctorlist.remove(0);

									div_box_detail.addView(tv);
									doctors[index] = tv;
									index++;
								} catch (Exception e) {
								}
							}

							div_doctor_boxs.addView(div);
						}

						for (int i = 0; i < doctors.length; i++) {
							radioCheck(doctors, doctors[i]);
							doctorMap.put(doctors[i].getTag().toString(),
									doctors[i]);
						}
					} else {
						div_doctor_boxs.setVisibility(View.GONE);
					}

					hideWaiting();
				}

				if (msg.what == hand_dolist1_done) {
					// The adapter is created once over thread.listmap and is given this handler;
					// later pages only notify it.
					if (adapter1 == null) {
						adapter1 = new BusinessBoxRevenueSynthesizeAdapter1(
								getApplicationContext(),
								R.layout.business_box_revenue_synthesize_item1,
								thread.listmap, handler);
						listview.setAdapter(adapter1);
					} else {
						adapter1.notifyDataSetChanged();
					}

					// Stops the pull indicator whether the load came from a pull, the filter
					// button or onCreate.
					listview.onRefreshComplete();

					hideWaiting();
				}

				if (msg.what == hand_open_detail) {
					// The detail screen gets the message's bundle plus a type of 1, 2 or 3, taken
					// from the first txt_tjfs chip, checked in that order, whose tag has no "-".
					// If none matches, no type is added.
					Intent it = new Intent(BusinessBoxRevenueSynthesizeActivity.this,
							BusinessBoxRevenueSynthesizeDetailActivity.class);
					it.putExtras(msg.getData());
					if(txt_tjfs1.getTag().toString().indexOf("-")==-1){
						it.putExtra("type", 1);
					}else if(txt_tjfs2.getTag().toString().indexOf("-")==-1){
						it.putExtra("type", 2);
					}else if(txt_tjfs3.getTag().toString().indexOf("-")==-1){
						it.putExtra("type", 3);
					}
					startActivity(it);
				}
			}
		};
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		img_filter = (ImageView) findViewById(R.id.img_filter);
		filter_div = (LinearLayout) findViewById(R.id.filter_div);
		// The panel starts hidden. img_filter's tag "1" means open and "0" means closed, and
		// tapping the panel itself toggles it the same way as the icon.
		filter_div.setVisibility(View.GONE);
		filter_div.setOnClickListener(new OnClickListener() {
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
		img_filter.setOnClickListener(new OnClickListener() {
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

		// Screen size is captured once here and used by both date fields to size the date picker
		// popup.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;

		tvDate1 = (TextView) findViewById(R.id.bbd_tv_day1);
		// Both dates default to today in yyyy-MM-dd form, the pattern getCondition later parses
		// the end date with.
		tvDate1.setText(String.format("%tF", new Date()));
		
		tvDate2 = (TextView) findViewById(R.id.bbd_tv_day2);
		tvDate2.setText(String.format("%tF", new Date()));
		
		tvDate1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDefaultView d = new DatePickDefaultView();
				View divDate = getLayoutInflater().inflate(
						R.layout.date_pick_default, null);
				d.showDateWinText(BusinessBoxRevenueSynthesizeActivity.this,
						getPopupWin(divDate, screenWidth, screenHeight),
						divDate, v, (TextView) v);
			}
		});
		tvDate2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDefaultView d = new DatePickDefaultView();
				View divDate = getLayoutInflater().inflate(
						R.layout.date_pick_default, null);
				d.showDateWinText(BusinessBoxRevenueSynthesizeActivity.this,
						getPopupWin(divDate, screenWidth, screenHeight),
						divDate, v, (TextView) v);
			}
		});

		txt_bblx1 = (TextView) findViewById(R.id.txt_bblx1);
		txt_bblx2 = (TextView) findViewById(R.id.txt_bblx2);
		// Every member of the two-, three- and two-chip fixed groups gets the inherited
		// radioCheckCanNotCancal handler; their selection is read back only through their tags.
		radioCheckCanNotCancal(new TextView[] { txt_bblx1, txt_bblx2 },
				txt_bblx1);
		radioCheckCanNotCancal(new TextView[] { txt_bblx1, txt_bblx2 },
				txt_bblx2);
		
		txt_tjfs1 = (TextView) findViewById(R.id.txt_tjfs1);
		txt_tjfs2 = (TextView) findViewById(R.id.txt_tjfs2);
		txt_tjfs3 = (TextView) findViewById(R.id.txt_tjfs3);
		radioCheckCanNotCancal(new TextView[] { txt_tjfs1, txt_tjfs2, txt_tjfs3 },
				txt_tjfs1);
		radioCheckCanNotCancal(new TextView[] { txt_tjfs1, txt_tjfs2, txt_tjfs3 },
				txt_tjfs2);
		radioCheckCanNotCancal(new TextView[] { txt_tjfs1, txt_tjfs2, txt_tjfs3 },
				txt_tjfs3);
		
		txt_tjlb1 = (TextView) findViewById(R.id.txt_tjlb1);
		txt_tjlb2 = (TextView) findViewById(R.id.txt_tjlb2);
		radioCheckCanNotCancal(new TextView[] { txt_tjlb1, txt_tjlb2 },
				txt_tjlb1);
		radioCheckCanNotCancal(new TextView[] { txt_tjlb1, txt_tjlb2 },
				txt_tjlb2);

		div_opt_boxs = (LinearLayout) findViewById(R.id.div_opt_boxs);
		div_dpt_boxs = (LinearLayout) findViewById(R.id.div_dpt_boxs);
		div_doctor_boxs = (LinearLayout) findViewById(R.id.div_doctor_boxs);

		TextView txt_clear_filter = (TextView) findViewById(R.id.txt_clear_filter);
		txt_clear_filter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clearing unselects all five quick-date chips, puts both dates back to today,
				// reselects the first chip of each fixed group, and unselects every option,
				// department and doctor chip. Nothing reloads until the filter button is pressed.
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

				tvDate1.setText(String.format("%tF", new Date()));
				tvDate2.setText(String.format("%tF", new Date()));

				resetParams(txt_bblx1);
				resetParams(txt_bblx2);
				txt_bblx1.setBackgroundResource(R.drawable.border_radius_blue_small);
				// replace drops every "-", so the chip reads as selected even after resetParams
				// has just stacked another prefix.
				txt_bblx1
						.setTag(txt_bblx1.getTag().toString().replace("-", ""));
				txt_bblx1.setTextColor(Color.WHITE);
				
				resetParams(txt_tjfs1);
				resetParams(txt_tjfs2);
				resetParams(txt_tjfs3);
				txt_tjfs1.setBackgroundResource(R.drawable.border_radius_blue_small);
				txt_tjfs1
						.setTag(txt_tjfs1.getTag().toString().replace("-", ""));
				txt_tjfs1.setTextColor(Color.WHITE);

				resetParams(txt_tjlb1);
				resetParams(txt_tjlb2);
				txt_tjlb1.setBackgroundResource(R.drawable.border_radius_blue_small);
				txt_tjlb1
						.setTag(txt_tjlb1.getTag().toString().replace("-", ""));
				txt_tjlb1.setTextColor(Color.WHITE);

				for (String key : optMap.keySet()) {
					resetParams(optMap.get(key));
				}

				for (String key : dptMap.keySet()) {
					resetParams(dptMap.get(key));
				}

				for (String key : doctorMap.keySet()) {
					resetParams(doctorMap.get(key));
				}
			}
		});

		listview = (PullToRefreshListView) findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(
				android.R.color.transparent);
		// Both pull directions do the same full reload from page 1 rather than appending a further
		// page.
		listview.setMode(Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				thread.index = 1;
				thread.listmap.clear();
				if (adapter1 != null) adapter1.notifyDataSetChanged();
				thread.doList(getCondition());
				showWaiting(null);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				thread.index = 1;
				thread.listmap.clear();
				if (adapter1 != null) adapter1.notifyDataSetChanged();
				thread.doList(getCondition());
				showWaiting(null);
			}
		});

		TextView txt_dofilter = (TextView) findViewById(R.id.txt_dofilter);
		txt_dofilter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resetting index to 1 and emptying listmap before doList makes the reload start a
				// fresh result set, and notifying first clears rows already shown. Afterwards the
				// panel closes and img_filter's tag is set to "0", so the next icon tap opens it.
				thread.index = 1;
				thread.listmap.clear();
				if (adapter1 != null) adapter1.notifyDataSetChanged();
				thread.doList(getCondition());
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
		// Quick-date chips use the inherited five-argument radioCheck with this activity, the name
		// "changeDate" and the chip itself, so the string must keep matching the changeDate
		// method's name.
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

	@SuppressLint("SimpleDateFormat")
	public void changeDate(TextView tv) {
		// Math.abs strips a leading "-" so the chip's number is read whether or not it is marked
		// selected. For example, tag "-3" gives 3 and sets the start date to 30 days before today.
		int tag = Math.abs(Integer.parseInt(tv.getTag().toString()));
		switch (tag) {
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
		default:
			break;
		}

		// The end date always returns to today, and the filter button's click runs directly, so
		// the new range reloads the list and closes the panel.
		tvDate2.setText(String.format("%tF", new Date()));

		TextView txt_dofilter = (TextView) findViewById(R.id.txt_dofilter);
		txt_dofilter.callOnClick();
	}

	private Condition getCondition() {
		Condition c = new Condition();

		// params1 is the start date text as shown; params2 is set only when the end date text is
		// non-empty.
		c.setParams1(tvDate1.getText().toString());
		if(tvDate2.getText().toString()!=null&&!tvDate2.getText().toString().isEmpty()){
			c.setParams2(tvDate2.getText().toString());
			// End date becomes the last second of the chosen day
			c.setParams2(DateUtil.formatDate(
					DateUtil.getSecoundBefor(
							DateUtil.getDateAfter(DateUtil.parseStringToDate(
									c.getParams2(), "yyyy-MM-dd"), 1), 1),
					"yyyy-MM-dd HH:mm:ss"));
		}
		
		// The first chip in optMap order whose tag lacks "-" supplies params3; if none is
		// selected, params3 stays unset. doctorMap and dptMap below feed params7 and params8 the
		// same way.
		for (String key : optMap.keySet()) {
			if (optMap.get(key).getTag().toString().indexOf("-") == -1) {
				c.setParams3(optMap.get(key).getTag().toString());
				break;
			}
		}
		
		// Each fixed group is checked in order, and the first chip without "-" gives its tag to
		// params4, params5 or params6 respectively.
		if (txt_bblx1.getTag().toString().indexOf("-") == -1) {
			c.setParams4(txt_bblx1.getTag().toString());
		} else if (txt_bblx2.getTag().toString().indexOf("-") == -1) {
			c.setParams4(txt_bblx2.getTag().toString());
		}
		
		if (txt_tjfs1.getTag().toString().indexOf("-") == -1) {
			c.setParams5(txt_tjfs1.getTag().toString());
		} else if (txt_tjfs2.getTag().toString().indexOf("-") == -1) {
			c.setParams5(txt_tjfs2.getTag().toString());
		} else if (txt_tjfs3.getTag().toString().indexOf("-") == -1) {
			c.setParams5(txt_tjfs3.getTag().toString());
		} 
		
		if (txt_tjlb1.getTag().toString().indexOf("-") == -1) {
			c.setParams6(txt_tjlb1.getTag().toString());
		} else if (txt_tjlb2.getTag().toString().indexOf("-") == -1) {
			c.setParams6(txt_tjlb2.getTag().toString());
		}

		for (String key : doctorMap.keySet()) {
			if (doctorMap.get(key).getTag().toString().indexOf("-") == -1) {
				c.setParams7(doctorMap.get(key).getTag().toString());
				break;
			}
		}

		for (String key : dptMap.keySet()) {
			if (dptMap.get(key).getTag().toString().indexOf("-") == -1) {
				c.setParams8(dptMap.get(key).getTag().toString());
				break;
			}
		}

		return c;
	}

	/**
	 * Marks a chip unselected by graying it and prefixing its tag with "-". A chip that is already
	 * unselected gains a second "-", which still reads as unselected because every check only
	 * looks for the character.
	 */
	private void resetParams(TextView txt) {
		txt.setBackgroundResource(R.drawable.border_radius_gray_small);
		txt.setTag("-" + txt.getTag());
		txt.setTextColor(getResources().getColor(R.color.black66));
	}

	// A leading "-" in a tag marks the option as unselected
	private void radioCheck(final TextView[] tvs, final TextView tv) {
		// A click prefixes "-" onto every other chip whose tag differs, then toggles the clicked
		// one. An unselected chip loses every "-" and turns blue; a selected one goes back to
		// gray, so a group can end with nothing selected.
		tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				for (int i = 0; i < tvs.length; i++) {
					// Tags are compared as they currently stand, so another chip whose tag equals
					// the clicked one's is left untouched.
					if (!tv.getTag().equals(tvs[i].getTag())) {
						tvs[i].setBackgroundResource(R.drawable.border_radius_gray_litter);
						tvs[i].setTextColor(getResources().getColor(
								R.color.black33));
						tvs[i].setTag("-" + tvs[i].getTag().toString());
					}
				}

				if (tv.getTag().toString().indexOf("-") != -1) {
					tv.setBackgroundResource(R.drawable.border_radius_blue_small);
					tv.setTag(tv.getTag().toString().replace("-", ""));
					tv.setTextColor(Color.WHITE);
				} else {
					tv.setBackgroundResource(R.drawable.border_radius_gray_litter);
					tv.setTextColor(getResources().getColor(R.color.black33));
					tv.setTag("-" + tv.getTag().toString());
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// While the filter panel is open, back closes it by replaying the icon click and consumes
		// the key; otherwise back behaves normally.
		if (keyCode == KeyEvent.KEYCODE_BACK && img_filter.getTag().toString().equals("1")) {
			img_filter.callOnClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
}
