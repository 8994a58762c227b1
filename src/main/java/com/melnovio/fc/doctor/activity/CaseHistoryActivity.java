/*
 * Shows one patient's case record on three swipeable pages: case details, recipes and other items.
 * Each page's view and data loading belong to a static singleton (CaseHistoryInfoActivity,
 * CaseHistoryReceipeActivity, CaseHistoryOtherActivity), which PlaceholderFragment creates lazily
 * and hands the shared handler. Background loads post message codes to that handler, and it fills
 * the views on the UI thread. When the info load finishes it starts the recipe load, so one
 * waiting indicator covers both. finish clears the singletons so the next opening builds them
 * again for the new case.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.adapter.CaseHistoryRecipeAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.ws.entity.DiaDayLog;

import java.lang.reflect.Field;

public class CaseHistoryActivity extends BaseActivity {
	String recipe_id = "";
	/**
	 * Static so the static nested PlaceholderFragment can read the case id (blid) from it; it is
	 * shared by every instance of this activity, and the most recently created one wins.
	 */
	static DiaDayLog dayLog;
	
	/**
	 * Message codes: loading shows the waiting indicator, load_done comes from the info page, tab2
	 * from the recipe page and tab3 from the other-items page.
	 */
	public static final int hand_data_loading = 1;
	public static final int hand_data_load_done = 2;
	public static final int hand_data_load_done_tab2 = 3;
	public static final int hand_data_load_done_tab3 = 4;
	
	TextView ch_txt_case_info;
	TextView ch_txt_recipe;
	TextView ch_txt_other_item;
	
	TextView tag_bottom1;
	TextView tag_bottom2;
	TextView tag_bottom3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.case_history);
		
		// The caller must supply extras with a serializable DiaDayLog under "obj"; getExtras()
		// returns null when the intent has none, which would throw here.
		dayLog = (DiaDayLog)getIntent().getExtras().getSerializable("obj");
		recipe_id = getIntent().getExtras().getString("recipe_id");
		
		// The handler must exist before initViewPage, because the pager adapter passes it to each
		// fragment and from there to the page singletons.
		initHandler();
		initViewPage();
		initView();
	}
	
	@Override
	public void finish() {
		// The getInstand() results are discarded. clearObject nulls each singleton so the next
		// opening does not reuse views and data from this case. Any exception is printed and
		// finish still runs.
		try {
			CaseHistoryInfoActivity.getInstand();
			CaseHistoryInfoActivity.clearObject();

			CaseHistoryReceipeActivity.getInstand();
			CaseHistoryReceipeActivity.clearObject();

			CaseHistoryOtherActivity.getInstand();
			CaseHistoryOtherActivity.clearObject();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.finish();
	}
	
	private void initHandler(){
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == hand_data_loading) {
					showWaiting(null);
				}
				
				// The info page has loaded. Each tagged TextView is filled from the CaseHistory
				// field whose name equals its tag, read by reflection.
				if(msg.what == hand_data_load_done){
					CaseHistoryInfoActivity tab = CaseHistoryInfoActivity.getInstand();
					if(tab != null){
						for(String key : tab.tvMap.keySet()){
							try {
								// If a tag names no declared field, or caseHistory is null because
								// the load failed, this throws. The per-key catch lets the
								// remaining keys continue.
								Field f = tab.caseHistory.getClass().getDeclaredField(key);
								f.setAccessible(true);
								if(key.equals("first_visit")){
									// The label depends only on first_visit being exactly 1; null
									// or any other value gives the other label.
									if(tab.caseHistory.getFirst_visit() != null && tab.caseHistory.getFirst_visit() == 1){
										tab.tvMap.get(key).setText("复诊病历");
									}else{
										tab.tvMap.get(key).setText("初诊病历");
									}
								}else if(key.equals("treat_time")){
									if(tab.caseHistory.getTreat_time() != null){
										// For example, a treat_time on 5 March is shown as
										// 2024-03-05-style "yyyy-MM-dd". A null value leaves the
										// view's text as it was.
										tab.tvMap.get(key).setText(DateUtil.formatDate(tab.caseHistory.getTreat_time(),"yyyy-MM-dd"));
									}
								}else if(key.equals("pat_gender")){
									if(tab.caseHistory.getPat_gender() != null){
										// Only the codes "0", "1" and "2" set a label; any other
										// value leaves the view unchanged.
										if(tab.caseHistory.getPat_gender().equals("0")){
											tab.tvMap.get(key).setText("未说明性别");
										}else if(tab.caseHistory.getPat_gender().equals("1")){
											tab.tvMap.get(key).setText("男性");
										}else if(tab.caseHistory.getPat_gender().equals("2")){
											tab.tvMap.get(key).setText("女性");
										}
									}
								}else if(key.equals("diagnosis_name")){
									tab.tvMap.get(key).setText(tab.caseHistory.getDiagnosis_name());
								}else{
									// Generic fields: a null or empty value hides the whole row,
									// which requires the TextView's parent to be a LinearLayout.
									// Otherwise the value's toString() is shown, so 42 becomes
									// "42".
									if(f.get(tab.caseHistory) == null || f.get(tab.caseHistory).toString().isEmpty()){
										((LinearLayout)tab.tvMap.get(key).getParent()).setVisibility(View.GONE);
									}else{
										tab.tvMap.get(key).setText(f.get(tab.caseHistory).toString());
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					
					
					// Chains the recipe load. A non-empty recipe_id takes precedence, then the day
					// log's blid; with neither, nothing more loads and the indicator is hidden.
					// This relies on the recipe page singleton already having been created.
					if(recipe_id != null && !recipe_id.isEmpty()){
						CaseHistoryReceipeActivity.getInstand().doListNoCaseId(recipe_id);
					}else if(dayLog != null && dayLog.getBlid() !=null && !dayLog.getBlid().isEmpty()){
						CaseHistoryReceipeActivity.getInstand().doList(dayLog.getBlid());
					}else{
						hideWaiting();
					}
				}
				
				// Builds the recipe list from the recipe singleton's listMap. The adapter receives
				// the handler so it can post back. The indicator is hidden even if building the
				// adapter failed.
				if(msg.what == hand_data_load_done_tab2){
					try {
						CaseHistoryReceipeActivity tab = CaseHistoryReceipeActivity.getInstand();
						CaseHistoryRecipeAdapter adapter = new CaseHistoryRecipeAdapter(
								getApplicationContext(),
								R.layout.case_history_recipe_group,
								tab.listMap, handler);
						tab.listview.setAdapter(adapter);
						
					} catch (Exception e) {
						e.printStackTrace();
					}
					hideWaiting();
				}
				if(msg.what == hand_data_load_done_tab3){
					try {
						// Maps the "name", "zje" and "sl" keys of each map in datas to the three
						// TextViews of an item row, in that order.
						SimpleAdapter adapter = new SimpleAdapter(getApplicationContext(), CaseHistoryOtherActivity.getInstand().datas, R.layout.case_history_other_item, 
								new String[]{"name","zje","sl"}, new int[]{R.id.choi_txt_name,R.id.choi_txt_zje,R.id.choi_txt_sl});
						CaseHistoryOtherActivity.getInstand().listview.setAdapter(adapter);
					} catch (Exception e) {
						e.printStackTrace();
					}
					hideWaiting();
					
				}
			}
		};

		
	}
	
	private void initView() {
		
		ch_txt_case_info = (TextView) findViewById(R.id.ch_txt_case_info);
		ch_txt_recipe = (TextView) findViewById(R.id.ch_txt_recipe);
		ch_txt_other_item = (TextView) findViewById(R.id.ch_txt_other_item);

		tag_bottom1 = (TextView) findViewById(R.id.ch_txt_case_info_tag);
		tag_bottom2 = (TextView) findViewById(R.id.ch_txt_recipe_tag);
		tag_bottom3 = (TextView) findViewById(R.id.ch_txt_other_item_tag);

		// Each tab click resets all three headers and then highlights its own. setCurrentItem also
		// fires onPageSelected, which applies the same styling again.
		ch_txt_case_info.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ch_txt_case_info.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_recipe.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_other_item.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);

				tag_bottom1.setVisibility(View.INVISIBLE);
				tag_bottom2.setVisibility(View.INVISIBLE);
				tag_bottom3.setVisibility(View.INVISIBLE);

				ch_txt_case_info.setTextAppearance(getApplicationContext(),
						R.style.tab_selected);
				tag_bottom1.setVisibility(View.VISIBLE);

				mViewPager.setCurrentItem(0);
			}

		});

		ch_txt_recipe.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ch_txt_case_info.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_recipe.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_other_item.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);

				tag_bottom1.setVisibility(View.INVISIBLE);
				tag_bottom2.setVisibility(View.INVISIBLE);
				tag_bottom3.setVisibility(View.INVISIBLE);

				ch_txt_recipe.setTextAppearance(getApplicationContext(),
						R.style.tab_selected);
				tag_bottom2.setVisibility(View.VISIBLE);

				mViewPager.setCurrentItem(1);
			}

		});

		ch_txt_other_item.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ch_txt_case_info.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_recipe.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_other_item.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				
				tag_bottom1.setVisibility(View.INVISIBLE);
				tag_bottom2.setVisibility(View.INVISIBLE);
				tag_bottom3.setVisibility(View.INVISIBLE);
				
				ch_txt_other_item.setTextAppearance(getApplicationContext(),R.style.tab_selected);
				tag_bottom3.setVisibility(View.VISIBLE);
				
				mViewPager.setCurrentItem(2);
			}
			
		});
		
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}

		});
		
		ImageView img_see_personal_detail = (ImageView) findViewById(R.id.img_see_personal_detail);
		img_see_personal_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				// Opens the personal-info screen for the patient, keyed by the day log's
				// personal_info_id.
				bun.putString("pid", dayLog.getPersonal_info_id());
				Intent it = new Intent(CaseHistoryActivity.this,PersonalInfoActivity.class);
				it.putExtras(bun);
				startActivity(it);
			}
		});
		
		TextView ch_txt_title = (TextView) findViewById(R.id.ch_txt_title);
		
		// A non-empty patient name is prefixed to the title; otherwise the plain title is used.
		if(dayLog.getPat_name()!=null && !dayLog.getPat_name().isEmpty()){
			ch_txt_title.setText(dayLog.getPat_name() + "的病历处方信息");
		}else{
			ch_txt_title.setText("病历处方信息");
		}
	}

	private void initViewPage() {
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());

		mViewPager = (ViewPager) findViewById(R.id.ch_pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Keeps the header styling in step with swipes, for positions 0 to 2.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			public void onPageSelected(int position) {

				ch_txt_case_info.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_recipe.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);
				ch_txt_other_item.setTextAppearance(getApplicationContext(),
						R.style.tab_normal);

				tag_bottom1.setVisibility(View.INVISIBLE);
				tag_bottom2.setVisibility(View.INVISIBLE);
				tag_bottom3.setVisibility(View.INVISIBLE);

				if (position == 0) {
					ch_txt_case_info.setTextAppearance(getApplicationContext(),
							R.style.tab_selected);
					tag_bottom1.setVisibility(View.VISIBLE);
				} else if (position == 1) {
					ch_txt_recipe.setTextAppearance(getApplicationContext(),
							R.style.tab_selected);
					tag_bottom2.setVisibility(View.VISIBLE);
				} else if (position == 2) {
					ch_txt_other_item.setTextAppearance(getApplicationContext(),
							R.style.tab_selected);
					tag_bottom3.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Supplies exactly three pages; pager positions 0..2 become section numbers 1..3 for
	 * PlaceholderFragment.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			return PlaceholderFragment.newInstance(position + 1, handler,getApplicationContext());
		}

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}

	/**
	 * Holds the handler in an instance field rather than in the arguments bundle, so only
	 * instances built through newInstance carry it.
	 */
	public static class PlaceholderFragment extends Fragment {
		private static final String ARG_SECTION_NUMBER = "section_number";
		private Handler handler;

		public static PlaceholderFragment newInstance(int sectionNumber,
				Handler handler, Context con) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			fragment.handler = handler;
			return fragment;
		}

		public PlaceholderFragment() {
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			View rootView = null;
			
			// If a section's singleton already exists, its stored root is returned and no reload
			// starts. Only the first creation inflates the layout and starts loading with dayLog's
			// blid. On that path c.root is the view just inflated.
			int tag = getArguments().getInt(ARG_SECTION_NUMBER);
			switch (tag) {
			case 1:
				CaseHistoryInfoActivity c = CaseHistoryInfoActivity.getInstand();
				if (c == null) {
					rootView = inflater.inflate(R.layout.case_history_info,container, false);
					c = CaseHistoryInfoActivity.getInstand(dayLog.getBlid(), handler,rootView);
				}
				rootView = c.root;
				break;
			case 2:
				CaseHistoryReceipeActivity c2 = CaseHistoryReceipeActivity.getInstand();
				if (c2 == null) {
					rootView = inflater.inflate(R.layout.case_history_receipe,container, false);
					c2 = CaseHistoryReceipeActivity.getInstand(handler, dayLog.getBlid(),rootView,"自费");
				}
				rootView = c2.root;
				break;
			case 3:
				CaseHistoryOtherActivity c3 = CaseHistoryOtherActivity.getInstand();
				if (c3 == null) {
					rootView = inflater.inflate(R.layout.case_history_other,container, false);
					c3 = CaseHistoryOtherActivity.getInstand(handler, rootView, dayLog.getBlid());
				}
				rootView = c3.root;
				break;
			default:
				break;
			}

			// Any section number other than 1 to 3 yields a null view.
			return rootView;
		}
	}
	
	SectionsPagerAdapter mSectionsPagerAdapter;
	ViewPager mViewPager;
	
	
}
