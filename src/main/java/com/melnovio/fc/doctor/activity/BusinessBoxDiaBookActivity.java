/*
 * Shows one day's bookings for the logged-in user, split into a morning page and an afternoon
 * page, with buttons and a date picker to change the day. doList reads the date from txt_date and
 * fetches that day's entries over SOAP on the session's thread service. It then posts back to the
 * UI thread, fills the static datalist and builds a new two-page adapter through initViewPage.
 * Each page calls getAm or getPm to group datalist by phase and add to the static counters, then
 * writes "booked/total" into the tab labels.
 */
package com.melnovio.fc.doctor.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.JsonHelp;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.view.DatePickDefaultView;
import com.melnovio.fc.ws.entity.RegReserve;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * 预约信息
 */
public class BusinessBoxDiaBookActivity extends BaseActivity {

	/**
	 * Replaced by a new adapter on every load, in initViewPage.
	 */
	SectionsPagerAdapter mSectionsPagerAdapter;
	/**
	 * Null until the first load finishes, since initViewPage is the only place it is looked up.
	 */
	ViewPager mViewPager;

	/**
	 * Shared with the static PlaceholderFragment through getAm and getPm. It is cleared on the UI
	 * thread before each fetch and refilled there with the entries the worker fetched.
	 */
	public static List<RegReserve> datalist = new ArrayList<RegReserve>();

	/**
	 * Totals and booked counts per half day. initViewPage zeroes them, and getAm/getPm only ever
	 * add to them.
	 */
	public static int maxAmNumber = 0;
	public static int maxPmNumber = 0;
	public static int alreadyBookAm = 0;
	public static int alreadyBookPm = 0;

	ImageView img_pre, img_next;
	TextView txt_date;
	TextView txt_am, txt_am_tag, txt_pm, txt_pm_tag;

	@Override
	public void finish() {
		super.finish();
		// After the page closes, the news activity's instance is asked to run getHaveNewId unless
		// its isCheckingWarn flag is set.
		if (!BusinessBoxNewsActivity.getInstand().isCheckingWarn) {
			BusinessBoxNewsActivity.getInstand().getHaveNewId();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// the pages are built anew after each load: those saved at a turn of the screen are not restored
		super.onCreate(null);
		setContentView(R.layout.business_box_dia_book);
		// The handler must exist before any page is built, because SectionsPagerAdapter hands it
		// to each fragment. initView must run before doList, which reads the date from txt_date.
		initHandler();
		initView();
		doList();
	}

	/**
	 * The list adapter sends this value as what when a patient row is tapped.
	 */
	public static final int hand_goto_personal_info = 0x0001;

	private void initHandler() {
		// This is the handler that doList posts its result to and that each page's list adapter
		// sends row taps to.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_goto_personal_info) {
					Intent it = new Intent(BusinessBoxDiaBookActivity.this, PersonalInfoActivity.class);
					// The bundle comes from the list adapter and carries "pid", the patient card
					// of the tapped row.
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
		ImageView back = (ImageView) this.findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessBoxDiaBookActivity.this.finish();
			}
		});
		// The screen size is kept only to size the date-picker popup.
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);

		final int screenWidth = dm.widthPixels;
		final int screenHeight = dm.heightPixels;

		txt_am = (TextView) findViewById(R.id.txt_am);
		txt_am_tag = (TextView) findViewById(R.id.txt_am_tag);
		txt_pm = (TextView) findViewById(R.id.txt_pm);
		txt_pm_tag = (TextView) findViewById(R.id.txt_pm_tag);

		txt_am.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both tabs are reset before one is marked, so only one ever shows as selected;
				// page 0 is the morning page.
				txt_am.setTextAppearance(getApplicationContext(), R.style.tab_normal);
				txt_pm.setTextAppearance(getApplicationContext(), R.style.tab_normal);
				txt_am_tag.setVisibility(View.INVISIBLE);
				txt_pm_tag.setVisibility(View.INVISIBLE);

				txt_am.setTextAppearance(getApplicationContext(), R.style.tab_selected);
				txt_am_tag.setVisibility(View.VISIBLE);
				mViewPager.setCurrentItem(0);

			}
		});
		txt_pm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the morning tab, selecting page 1, the afternoon page.
				txt_am.setTextAppearance(getApplicationContext(), R.style.tab_normal);
				txt_pm.setTextAppearance(getApplicationContext(), R.style.tab_normal);
				txt_am_tag.setVisibility(View.INVISIBLE);
				txt_pm_tag.setVisibility(View.INVISIBLE);
				txt_pm.setTextAppearance(getApplicationContext(), R.style.tab_selected);
				txt_pm_tag.setVisibility(View.VISIBLE);
				mViewPager.setCurrentItem(1);
			}
		});

		txt_date = (TextView) findViewById(R.id.txt_date);
		// "%tF" prints yyyy-MM-dd, the same pattern the arrow buttons parse back from this text.
		txt_date.setText(String.format("%tF", new Date()));
		txt_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DatePickDefaultView d = new DatePickDefaultView();
				View divDate = getLayoutInflater().inflate(R.layout.date_pick_default, null);
				// The tapped date label is passed both as anchor and as the TextView target, with
				// doList as the Runnable.
				d.showDateWinText(BusinessBoxDiaBookActivity.this, getPopupWin(divDate, screenWidth, screenHeight), divDate, v, (TextView) v, new Runnable() {
					@Override
					public void run() {
						doList();
					}
				});
			}
		});

		img_pre = (ImageView) findViewById(R.id.img_pre);
		img_pre.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The shown text is parsed, moved one day back and formatted the same way, so the
				// date is stepped without keeping it in a separate field.
				Date d = DateUtil.parseStringToDate(txt_date.getText().toString(), "yyyy-MM-dd");
				txt_date.setText(String.format("%tF", DateUtil.getDateBefore(d, 1)));
				// Each date change first returns the tab highlight to the morning before the
				// reload starts.
				txt_am.callOnClick();
				doList();
			}
		});

		img_next = (ImageView) findViewById(R.id.img_next);
		img_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same as the back arrow, one day forward.
				Date d = DateUtil.parseStringToDate(txt_date.getText().toString(), "yyyy-MM-dd");
				txt_date.setText(String.format("%tF", DateUtil.getDateAfter(d, 1)));
				txt_am.callOnClick();
				doList();
			}
		});

		TextView txt_today = (TextView) findViewById(R.id.txt_today);
		txt_today.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Today, tomorrow and the day after are computed from the current clock, not from
				// the shown date.
				txt_date.setText(String.format("%tF", new Date()));
				txt_am.callOnClick();
				doList();
			}
		});
		TextView txt_tomorrow = (TextView) findViewById(R.id.txt_tomorrow);
		txt_tomorrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_date.setText(String.format("%tF", DateUtil.getDateAfter(new Date(), 1)));
				txt_am.callOnClick();
				doList();
			}
		});
		TextView txt_aftertomorrow = (TextView) findViewById(R.id.txt_aftertomorrow);
		txt_aftertomorrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_date.setText(String.format("%tF", DateUtil.getDateAfter(new Date(), 2)));
				txt_am.callOnClick();
				doList();
			}
		});

	}

	/**
	 * If the call fails, the lists still rebuild, with whatever entries were parsed before the
	 * error, possibly none. The date is read from txt_date when the load starts; the worker fills
	 * its own list, which replaces datalist on the UI thread unless a later date was chosen since.
	 */
	private void doList() {
		// The shared list is emptied at once, so no page built before the result arrives shows the
		// previous day's entries.
		datalist.clear();
		showWaiting(null);
		// The date is captured here so the result can be matched against txt_date when it comes
		// back.
		final String day = txt_date.getText().toString();
		session.getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				final List<RegReserve> list = new ArrayList<RegReserve>();
				try {
					// 10000 is the connection timeout in milliseconds.
					HttpTransportSE ht = new HttpTransportSE(StaticParams.Not_Osgi_HysWeb_ws_full_ip, 10000);
					SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
					envelope.dotNet = false;
					ht.debug = true;
					SoapObject request = new SoapObject("http://service.example/", "diaBookResult");
					// arg1 is the yyyy-MM-dd day and arg2 the logged-in user's id.
					request.addProperty("arg1", day);
					request.addProperty("arg2", session.loginAdmin.getUser_id());
					envelope.bodyOut = request;
					ht.call(null, envelope);
					if (envelope.getResponse() != null) {
						// The first property of the response body holds the JSON array text. Each
						// element is copied into a new RegReserve by JsonHelp.
						SoapPrimitive msg = (SoapPrimitive) ((SoapObject) envelope.bodyIn).getProperty(0);
						JSONArray jsonList = new JSONArray(msg.toString());
						// An empty array leaves list empty, and the pages then show no groups and
						// counts of 0/0.
						if (jsonList != null && jsonList.length() > 0) {
							for (int i = 0; i < jsonList.length(); i++) {
								RegReserve obj = new RegReserve();
								JsonHelp.getJsonStrToBean(jsonList.getJSONObject(i), obj);
								list.add(obj);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Posted whether or not the call succeeded, so the result always reaches the UI
				// thread.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!day.equals(txt_date.getText().toString()))
							return; // the load of a later date is under way
						hideWaiting();
						datalist.clear();
						// Only the UI thread writes datalist after the fetch, so the fragments
						// reading it on that thread see a complete list.
						datalist.addAll(list);
						initViewPage();
					}
				});
			}
		});
	}

	private void initViewPage() {
		// The counters are zeroed before the new pages are created, because getAm/getPm add to
		// them as each page builds its view.
		maxAmNumber = 0;
		maxPmNumber = 0;
		alreadyBookAm = 0;
		alreadyBookPm = 0;
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.ch_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps the tab styling in step when the user swipes between the pages instead of tapping
		// a tab.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				txt_am.setTextAppearance(getApplicationContext(), R.style.tab_normal);
				txt_pm.setTextAppearance(getApplicationContext(), R.style.tab_normal);
				txt_am_tag.setVisibility(View.INVISIBLE);
				txt_pm_tag.setVisibility(View.INVISIBLE);
				if (position == 0) {
					txt_am.setTextAppearance(getApplicationContext(), R.style.tab_selected);
					txt_am_tag.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					txt_pm.setTextAppearance(getApplicationContext(), R.style.tab_selected);
					txt_pm_tag.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	public static List<Map<String, ?>> getPm() {
		// A LinkedHashMap keeps phases in the order they first appear in datalist. Example:
		// afternoon entries with phases P, Q, P come back as the group P with two entries, then
		// the group Q with one.
		LinkedHashMap<String, List<RegReserve>> tempMap = new LinkedHashMap<String, List<RegReserve>>();
		for (int i = 0; i < datalist.size(); i++) {
			// regType 1 marks an afternoon entry; getAm takes regType 0.
			if (datalist.get(i).getRegType() == 1) {
				List<RegReserve> templist = tempMap.get(datalist.get(i).getRegPhase());
				if (templist == null) {
					templist = new ArrayList<RegReserve>();
				}
				templist.add(datalist.get(i));
				tempMap.put(datalist.get(i).getRegPhase(), templist);
				// Every afternoon entry counts toward the total, but only one with a non-empty
				// regReserveId counts as booked. Example: three entries with ids "x", "" and null
				// give 1/3.
				maxPmNumber++;
				if (datalist.get(i)!=null && datalist.get(i).getRegReserveId()!=null && !datalist.get(i).getRegReserveId().isEmpty()) {
					alreadyBookPm++;
				}
			}
		}
		// This local list shadows the static datalist; it holds one map per phase, with the
		// entries under "objlist" and the phase under "title".
		List<Map<String, ?>> datalist = new ArrayList<Map<String, ?>>();
		for (String key : tempMap.keySet()) {
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("objlist", tempMap.get(key));
			map.put("title", key);
			datalist.add(map);
		}
		return datalist;
	}

	public static List<Map<String, ?>> getAm() {
		// Same grouping and counting as getPm, for regType 0, feeding maxAmNumber and
		// alreadyBookAm.
		LinkedHashMap<String, List<RegReserve>> tempMap = new LinkedHashMap<String, List<RegReserve>>();
		for (int i = 0; i < datalist.size(); i++) {
			if (datalist.get(i).getRegType() == 0) {
				List<RegReserve> templist = tempMap.get(datalist.get(i).getRegPhase());
				if (templist == null) {
					templist = new ArrayList<RegReserve>();
				}
				templist.add(datalist.get(i));
				tempMap.put(datalist.get(i).getRegPhase(), templist);
				maxAmNumber++;
				if (datalist.get(i)!=null && datalist.get(i).getRegReserveId()!=null && !datalist.get(i).getRegReserveId().isEmpty()) {
					alreadyBookAm++;
				}
			}
		}
		List<Map<String, ?>> datalist = new ArrayList<Map<String, ?>>();
		for (String key : tempMap.keySet()) {
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("objlist", tempMap.get(key));
			map.put("title", key);
			datalist.add(map);
		}
		return datalist;
	}

	/**
	 * Section 1 is the morning page and section 2 is the afternoon page. The handler and context
	 * are set only by newInstance; they are not kept in the arguments, so the activity does not let
	 * the system rebuild its pages from a saved state.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";

		private Handler handler;
		private Context con;

		public static PlaceholderFragment newInstance(int sectionNumber, Handler handler, Context con) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			fragment.handler = handler;
			fragment.con = con;
			return fragment;
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View rootView = null;
			List<Map<String, ?>> datalist = null;
			// The section number chooses which half of the day this page groups.
			int tag = getArguments().getInt(ARG_SECTION_NUMBER);
			switch (tag) {
			case 1:
				// getAm must run before the labels below are set, because it is what fills
				// alreadyBookAm and maxAmNumber for this load.
				datalist = getAm();
				rootView = inflater.inflate(R.layout.business_box_dia_book_list, container, false);
				BusinessBoxDiaBookListActivity amList = new BusinessBoxDiaBookListActivity(rootView, handler, datalist, con);
				amList.doList();
				
				// The labels are reached through SessionIo's activity registry, so every
				// registered instance of this activity gets the new counts.
				for (long key:SessionIo.getInstance().activityMap.keySet()) {		
					if (SessionIo.getInstance().activityMap.get(key) instanceof BusinessBoxDiaBookActivity) {
						BusinessBoxDiaBookActivity act = (BusinessBoxDiaBookActivity) SessionIo.getInstance().activityMap.get(key);
						act.txt_am.setText("上午预约情况（" + alreadyBookAm + "/" + maxAmNumber + "）");
						act.txt_am_tag.setText("上午预约情况（" + alreadyBookAm + "/" + maxAmNumber + "）");
					}
				}
				
				break;
			case 2:
				// Same as the morning case, using getPm and the afternoon labels.
				datalist = getPm();
				rootView = inflater.inflate(R.layout.business_box_dia_book_list, container, false);
				BusinessBoxDiaBookListActivity pmList = new BusinessBoxDiaBookListActivity(rootView, handler, datalist, con);
				pmList.doList();
				
				for (long key:SessionIo.getInstance().activityMap.keySet()) {		
					if (SessionIo.getInstance().activityMap.get(key) instanceof BusinessBoxDiaBookActivity) {
						BusinessBoxDiaBookActivity act = (BusinessBoxDiaBookActivity) SessionIo.getInstance().activityMap.get(key);
						act.txt_pm.setText("下午预约情况（" + alreadyBookPm + "/" + maxPmNumber + "）");
						act.txt_pm_tag.setText("下午预约情况（" + alreadyBookPm + "/" + maxPmNumber + "）");
					}
				}
				break;
			}
			return rootView;
		}
	}

	public class SectionsPagerAdapter extends FragmentPagerAdapter {
		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// Pager positions 0 and 1 become section numbers 1 and 2, the morning and afternoon
			// cases in onCreateView.
			return PlaceholderFragment.newInstance(position + 1, handler, getApplicationContext());
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// No page titles are given; the am/pm TextViews serve as the tabs.
			return null;
		}
	}
}
