/*
 * Main screen: five pages in a ViewPager under a bottom tab bar. Clicking a tab moves the pager,
 * and each page change updates the tab highlighting. onCreate registers the activity in the
 * session map, listens for broadcasts, creates the StatHandler, wires the tabs and pager, logs in
 * through MyService and starts a version check. Each page's view is built once by its page class
 * and reused whenever the fragment view is created again. StatHandler is the shared channel: pages
 * and threads post codes to it to open screens, switch pages or refresh lists. finish() logs out
 * and releases the service, pages, session, IM client, receiver and database.
 */
package com.melnovio.fc.doctor.activity;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.adapter.AddressBookAdapter;
import com.melnovio.fc.adapter.MainMsgAdapter;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.general.activity.AboutActivity;
import com.melnovio.fc.general.activity.AddressBookActivity;
import com.melnovio.fc.general.activity.AddressBookNewFriendOptionActivity;
import com.melnovio.fc.general.activity.AddressBookTeamActivity;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.BusinessBoxActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.general.activity.CharRoomMsgServerActivity;
import com.melnovio.fc.general.activity.LoginActivity;
import com.melnovio.fc.general.activity.NewVersionActivity;
import com.melnovio.fc.thread.NewVersionThread;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.MyBroadcastReceiver;
import com.melnovio.fc.tool.MyService;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.SystemBarTintManager;
import com.melnovio.fc.udp.ImClient;
import com.melnovio.fc.ws.entity.HysOrganizations;
import com.melnovio.fc.ws.entity.HysUserInfo;

import java.io.Serializable;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 
 * 功能：主页面
 */
public class MainActivity extends BaseActivity implements ActionBar.TabListener,Serializable{
	/**
	 * Pages are indexed 0 to 4; the bottom tabs are numbered 1 to 5, so every conversion between
	 * the two adds or subtracts one.
	 */
	ViewPager mViewPager;
	FileCacheManage filemanage;
	SectionsPagerAdapter mSectionsPagerAdapter;
    public static final long serialVersionUID = 8060224022237408746L;
	/**
	 * Time in ms of the last back press that showed the exit toast; it is static, so every
	 * instance shares it.
	 */
	private static long closeTime=0;
	public static String newVersionName="";
	/**
	 * Set true when the new-version dialog is opened and false when the check finishes; page 5
	 * reads it to show or hide its warning icon.
	 */
	private static boolean haveNewSersion=false;
	MyBroadcastReceiver receiver;
	//主页面的下面tab图标
	ImageView imgTab1,imgTab2,imgTab3,imgTab4,imgTab5;
	//主页面的下面tab图标border
	LinearLayout divTab1,divTab2,divTab3,divTab4,divTab5;
	//主页面的下面tab-文字
	TextView txtTab1,txtTab2,txtTab3,txtTab4,txtTab5;
	
	/**
	 * Function:  资料编辑后返回时刷新我的页面
	 * @param requestCode
	 * @param resultCode
	 * @param data  
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// StatHandler opens MyInfoListActivity with R.id.result_info_edited as its request code,
		// but this tests the result code, so page 5 is rebuilt only when the returned result code
		// equals that id.
		if(resultCode==R.id.result_info_edited){
			MyActivity.getInstand().initView();
		}
	}
	/** 
	 * @Description:(初始化页面控件)   
	 */
	private void initView(){
		// The translucent status bar and its tint are applied only on KitKat and later, since
		// FLAG_TRANSLUCENT_STATUS does not exist before that level.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			this.setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(Color.parseColor("#222222"));
		}
		
		// Tab 3's views are not looked up here; they are looked up below only for an organisation
		// login, so otherwise divTab3, imgTab3 and txtTab3 stay null.
		divTab1=(LinearLayout)findViewById(R.id.div_tab1);
		divTab2=(LinearLayout)findViewById(R.id.div_tab2);
		
		divTab4=(LinearLayout)findViewById(R.id.div_tab4);
		divTab5=(LinearLayout)findViewById(R.id.div_tab5);
		
		// The click listeners read mViewPager only when a tab is clicked, so it may still be
		// unassigned here; onCreate assigns it right after initView.
		tabClick(divTab1);tabClick(divTab2);tabClick(divTab4);tabClick(divTab5);
		
		imgTab1=(ImageView)findViewById(R.id.img_tab1);
		imgTab2=(ImageView)findViewById(R.id.img_tab2);
		
		imgTab4=(ImageView)findViewById(R.id.img_tab4);
		imgTab5=(ImageView)findViewById(R.id.img_tab5);
		
		txtTab1=(TextView)findViewById(R.id.txt_tab1);
		txtTab2=(TextView)findViewById(R.id.txt_tab2);
		
		txtTab4=(TextView)findViewById(R.id.txt_tab4);
		txtTab5=(TextView)findViewById(R.id.txt_tab5);
		
		// Tab 3 is wired only when the logged-in organisation has a non-blank org id.
		if(SessionIo.getInstance().loginOrgInfo!=null&&StringUtils.isNotBlank(SessionIo.getInstance().loginOrgInfo.getOrg_id())){
			divTab3=(LinearLayout)findViewById(R.id.div_tab3);
			tabClick(divTab3);
			imgTab3=(ImageView)findViewById(R.id.img_tab3);
			txtTab3=(TextView)findViewById(R.id.txt_tab3);
		}
	}
	/** 
	 * @Description:(为页面下方的tab添加点击事件)
	 * @param divTab
	 */
	private void tabClick(LinearLayout divTab){
		divTab.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The tab view's tag holds its 1-based tab number as text; for example, tag "4"
				// selects page index 3. A non-numeric tag throws NumberFormatException.
				mViewPager.setCurrentItem(Integer.parseInt(v.getTag().toString())-1);
			}
		});
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Both branches load the same layout, so the org check does not change the content view
		// here.
		if(SessionIo.getInstance().loginOrgInfo!=null&&StringUtils.isNotBlank(SessionIo.getInstance().loginOrgInfo.getOrg_id())){
			
			setContentView(R.layout.activity_main);
			
		}else{
			
			setContentView(R.layout.activity_main);
			
		}
		
		// Registers this activity in the shared session map under serialVersionUID; finish()
		// removes the same key.
		session.activityMap.put(serialVersionUID, this);
		
		//广播接收器
		receiver=new MyBroadcastReceiver();
		// MyBroadcastReceiver receives the system time tick every minute and the two custom
		// actions; the receiver is unregistered in finish().
		IntentFilter filter=new IntentFilter();
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction("NotificationClick");
		filter.addAction("DoHeartbart");
		registerReceiver(receiver, filter);
		
		
		filemanage = new FileCacheManage(getApplicationContext());
		
		// The handler must exist before the pager adapter creates pages, because getItem passes it
		// to every PlaceholderFragment.
		handler=new StatHandler(this);
		
		initView();
		mSectionsPagerAdapter = new SectionsPagerAdapter(getFragmentManager());
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mViewPager.setAdapter(mSectionsPagerAdapter);
		// Converts the 0-based page position to the 1-based tab number; for example, swiping to
		// position 2 highlights tab 3.
		mViewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				resetTabStyle(position+1);
			}
		});
		
		// Login runs on every creation of this screen, before the version check.
		MyService.doLogin();
		
		//初始登入之后检查是否有新版
		checkVersion();
	}
	
	/**
	 * Reads this package's versionCode and hands it to NewVersionThread with mode 0; the version
	 * row on page 5 passes 1 instead. Any exception, such as a missing package, is printed and
	 * ignored.
	 */
	public void checkVersion(){
		
		try {  
			PackageManager manager = this.getPackageManager();  
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			NewVersionThread.getInstand(handler).checkVersion(info.versionCode,0);
		} catch (Exception e) {  
		    e.printStackTrace();  
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuOpened(int featureId, Menu menu) {
		// Only the action bar menu is changed.
		if(featureId==Window.FEATURE_ACTION_BAR){
			if(menu != null){     
                // Calls MenuBuilder's setOptionalIconsVisible through reflection so action-bar
                // menu items show their icons. A failure is swallowed and leaves the menu
                // unchanged.
                if(menu.getClass().getSimpleName().equals("MenuBuilder")){     
                    try{  
                        Method m = menu.getClass().getDeclaredMethod(     
                                "setOptionalIconsVisible", Boolean.TYPE);     
                        m.setAccessible(true);     
                        m.invoke(menu, true);     
                    }     
                    catch(Exception e){}     
                }     
            }
		}
		return super.onMenuOpened(featureId, menu);
	}
	/**
	 * The ActionBar tab callbacks do nothing; page switching is driven by the bottom tab views and
	 * the ViewPager instead.
	 */
	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
	}
	/**
	 * A {@link FragmentPagerAdapter} that returns a fragment corresponding to
	 * one of the sections/tabs/pages.
	 */
	public class SectionsPagerAdapter extends FragmentPagerAdapter {

		public SectionsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int position) {
			// getItem is called to instantiate the fragment for the given page.
			return PlaceholderFragment.newInstance(position + 1,MainActivity.this.handler,MainActivity.this.getApplicationContext(),MainActivity.this.db);
		}

		@Override
		public int getCount() {
			// Show 5 total pages.
			return 5;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return null;
		}
	}
	
	
	/**
	 * Sets every tab to its normal icon and text style, then focuses only the tab numbered tag (1
	 * to 5). Any other tag leaves all tabs normal. Tag 3 is focused only for an organisation
	 * login; otherwise no tab is highlighted.
	 */
	public void resetTabStyle(int tag){
		imgTab1.setImageResource(R.drawable.main_tab1_normal);
		imgTab2.setImageResource(R.drawable.main_tab2_normal);
		
		imgTab4.setImageResource(R.drawable.main_tab4_normal);
		imgTab5.setImageResource(R.drawable.main_tab5_normal);
		
		txtTab1.setTextAppearance(getApplicationContext(), R.style.main_tab_font_normal);
		txtTab2.setTextAppearance(getApplicationContext(), R.style.main_tab_font_normal);
		
		txtTab4.setTextAppearance(getApplicationContext(), R.style.main_tab_font_normal);
		txtTab5.setTextAppearance(getApplicationContext(), R.style.main_tab_font_normal);
		// Tab 3's views are touched only when the org id is non-null and non-empty.
		if(SessionIo.getInstance().loginOrgInfo!=null&&SessionIo.getInstance().loginOrgInfo.getOrg_id()!=null&&!SessionIo.getInstance().loginOrgInfo.getOrg_id().isEmpty()){
			imgTab3.setImageResource(R.drawable.main_tab3_normal);
			txtTab3.setTextAppearance(getApplicationContext(), R.style.main_tab_font_normal);
		}
		switch (tag) {
		case 1:
			imgTab1.setImageResource(R.drawable.main_tab1_focus);
			txtTab1.setTextAppearance(getApplicationContext(), R.style.main_tab_font_focus);
			break;
		case 2:
			imgTab2.setImageResource(R.drawable.main_tab2_focus);
			txtTab2.setTextAppearance(getApplicationContext(), R.style.main_tab_font_focus);
			break;
		case 3:
			if(SessionIo.getInstance().loginOrgInfo!=null&&SessionIo.getInstance().loginOrgInfo.getOrg_id()!=null&&!SessionIo.getInstance().loginOrgInfo.getOrg_id().isEmpty()){
				imgTab3.setImageResource(R.drawable.main_tab3_focus);
				txtTab3.setTextAppearance(getApplicationContext(), R.style.main_tab_font_focus);
			}
			break;
		case 4:
			imgTab4.setImageResource(R.drawable.main_tab4_focus);
			txtTab4.setTextAppearance(getApplicationContext(), R.style.main_tab_font_focus);
			break;
		case 5:
			imgTab5.setImageResource(R.drawable.main_tab5_focus);
			txtTab5.setTextAppearance(getApplicationContext(), R.style.main_tab_font_focus);
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// A first press, or a press more than 2000 ms after the last recorded one, shows a toast
		// and records the time. A second press within 2000 ms opens the home screen instead of
		// finishing, so the session stays alive. For example, presses at 10000 and 11500 differ by
		// 1500, so the second goes home.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			long now=System.currentTimeMillis();
			if(now-closeTime>2000){
				closeTime=System.currentTimeMillis();
				Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
			}else{
				Intent home = new Intent(Intent.ACTION_MAIN);  
                home.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                home.addCategory(Intent.CATEGORY_HOME);  
                startActivity(home);
			}
		}
		// Returns true for every key, so no key event reaches the superclass.
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// Matches on the item's title text rather than its id; sign-out goes through finish(),
		// which does the full logout teardown.
		if(item.getTitle().equals(getString(R.string.action_sign_out))){
			finish();
			handled=true;
		}else{
			handled=super.onOptionsItemSelected(item);
		}
		return handled;
	}
	/**
	 * A placeholder fragment containing a simple view.
	 */
	public static class PlaceholderFragment extends Fragment {
		/**
		 * The fragment argument representing the section number for a
		 * fragment.
		 */
		private static final String ARG_SECTION_NUMBER = "section_number";
		private DatabaseUtil db;
		Handler handler;Context con;
		/**
		 * Returns a new instance of this fragment for the given section
		 * number.
		 */
		public static PlaceholderFragment newInstance(int sectionNumber,Handler handler,Context con,DatabaseUtil db) {
			PlaceholderFragment fragment = new PlaceholderFragment();
			Bundle args = new Bundle();
			args.putInt(ARG_SECTION_NUMBER, sectionNumber);
			fragment.setArguments(args);
			fragment.handler=handler;
			fragment.con=con;
			fragment.db=db;
			return fragment;
		}
		public PlaceholderFragment() {
		}
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
			View rootView=null;
			// The section number 1 to 5 picks which page view to return.
			int tag=getArguments().getInt(ARG_SECTION_NUMBER);
			switch(tag){
			case 1:
				// Each page view is inflated and given to its page class only on the first call;
				// later calls return the stored root, so the view and its listeners survive
				// fragment recreation.
				if(MainMessageActivity.getInstand()==null){
					rootView = inflater.inflate(R.layout.main_message, container, false);
					MainMessageActivity.getInstand(rootView,handler,db,con);
				}else{
					rootView=MainMessageActivity.getInstand().root;
				}
				break;
			case 2:
				if(AddressBookActivity.getInstand()==null){
					rootView = inflater.inflate(R.layout.address_book, container, false);
					AddressBookActivity.getInstand(rootView, handler,db,con,getActivity());
					
					//初始第一次加载list
					AddressBookActivity.getInstand().thread.getLoadList(((EditText)rootView.findViewById(R.id.et_searchkey)).getText().toString());
					AddressBookActivity.getInstand().thread.initAddAllDoctor("");
				}else{
					rootView=AddressBookActivity.getInstand().root;
				}
				break;
			case 3:
				if(BusinessBoxActivity.getInstand()==null){
					rootView = inflater.inflate(R.layout.business_box, container, false);
					BusinessBoxActivity.getInstand(rootView,handler,con);
				}else{
					rootView=BusinessBoxActivity.getInstand().root;
				}
				break;
			case 4:
				if(BusinessBoxNewsActivity.getInstand()==null){
					rootView = inflater.inflate(R.layout.business_box_news, container, false);
					BusinessBoxNewsActivity.getInstand(rootView,handler,con);
				}else{
					rootView=BusinessBoxNewsActivity.getInstand().root;
				}
				// Runs each time page 4's view is created, unless a check is already in progress
				// according to isCheckingWarn.
				if(!BusinessBoxNewsActivity.getInstand().isCheckingWarn){
					BusinessBoxNewsActivity.getInstand().getHaveNewId();
				}
				break;
			case 5:
				// The listeners on page 5 are attached only when its view is first built; the
				// reused root keeps them.
				if(MyActivity.getInstand()==null){
					rootView = inflater.inflate(R.layout.my, container, false);
					MyActivity.getInstand(rootView,handler,con);
					LinearLayout div_version_check=(LinearLayout)MyActivity.getInstand().root.findViewById(R.id.div_version_check);
					div_version_check.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							try {  
								PackageManager manager = con.getPackageManager();  
								PackageInfo info = manager.getPackageInfo(con.getPackageName(), 0);
								// Mode 1 marks a check started from this button, as opposed to
								// mode 0 from checkVersion at startup.
								NewVersionThread.getInstand(handler).checkVersion(info.versionCode,1);
							} catch (Exception e) {  
							    e.printStackTrace();  
							}
						}
					});
					
					LinearLayout div_about=(LinearLayout)MyActivity.getInstand().root.findViewById(R.id.div_about);
					div_about.setOnClickListener(new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							// Posts R.id.hand_about, which StatHandler turns into opening
							// AboutActivity.
							Message msg=new Message();
							msg.what=R.id.hand_about;
							handler.sendMessage(msg);
						}
					});
				}else{
					rootView=MyActivity.getInstand().root;
				}
				//是否有关于新版本
				ImageView img_new_version_warn=(ImageView)MyActivity.getInstand().root.findViewById(R.id.img_new_version_warn);
				if(haveNewSersion){
					img_new_version_warn.setVisibility(View.VISIBLE);
				}else{
					img_new_version_warn.setVisibility(View.GONE);
				}
				break;
			}
			return rootView;
		}
	}
	/**
	 * Function: 注销并关闭主页面
	 */
	@Override
	public void finish() {
		// Hides the welcome background of every LoginActivity still registered in the session map.
		for(long lk:session.activityMap.keySet()){
			if(session.activityMap.get(lk) instanceof LoginActivity){
				LoginActivity temp=(LoginActivity)session.activityMap.get(lk);
				temp.div_welcome_bg.setVisibility(View.GONE);
			}
		}
		
		Intent it=new Intent(this,MyService.class);
		stopService(it);
		
		// Each page class is told to clear its state. After this, the next onCreateView calls see
		// no stored instance and build the pages again, as long as clearOver resets the instance.
		MainMessageActivity.getInstand().clearOver();
		AddressBookActivity.getInstand().clearOver();
		BusinessBoxActivity.getInstand().clearOver();
		BusinessBoxNewsActivity.getInstand().clearOver();
		MyActivity.getInstand().clearOver();
		session.activityMap.remove(serialVersionUID);
		
		// The session fields are replaced with empty objects rather than null, so later checks
		// such as loginOrgInfo != null still pass but find no org id.
		session.loginAdmin=new HysUserInfo();
		session.loginOrgInfo=new HysOrganizations();
		session.DATA_BASE_OPEN_STATUS=false;
		session.loginPrivageList=new ArrayList<>();
		
		// Closes the IM client and the database, and unregisters the receiver registered in
		// onCreate, before the activity finishes.
		ImClient.close();
		unregisterReceiver(receiver);
		db.close();
		super.finish();
	}
	/**
	 * Dispatches by msg.what. The StaticParams codes (1 to 25) and R.id values share one space, so a
	 * new code must not reuse an existing number.
	 */
	static class StatHandler extends  Handler {
		/**
		 * Holds the activity weakly, so pending messages do not keep a finished MainActivity in
		 * memory.
		 */
		WeakReference<MainActivity> mActivity;
		StatHandler(MainActivity activity) { 
			mActivity = new WeakReference<MainActivity>(activity); 
		}
		@Override
		public void handleMessage(Message msg) { 
			// Each code is tested with its own if rather than else-if, so every test runs for each
			// message.
			final MainActivity activity = mActivity.get();
			if(msg.what==StaticParams.hand_main_msg_load_done){
				Log.v("handleMessage", "hand_main_msg_load_done");
				// The message list is rebuilt only when this runs on the main looper thread, since
				// it touches views.
				if(Thread.currentThread()==Looper.getMainLooper().getThread()){
					try{
						MainMessageActivity tab=MainMessageActivity.getInstand();
						if(tab!=null){
							// A fresh MainMsgAdapter is built on every load from the page's
							// current datas, with this handler passed to it.
							tab.adapter=new MainMsgAdapter(activity.getApplicationContext(),R.layout.main_message_item, tab.datas,this);
							tab.listview.setAdapter(tab.adapter);
							tab.listview.onRefreshComplete();
						}
						
						ImageView iv=(ImageView)activity.findViewById(R.id.am_img_msg_warn);
						if(iv!=null){
							// The warning icon in the main layout follows the message page's
							// hasNewMsg flag.
							if(tab.hasNewMsg==false)iv.setVisibility(View.INVISIBLE);
							else iv.setVisibility(View.VISIBLE);
						}
					}catch(Exception e){
						e.printStackTrace();
					}
				}
			}
			//群聊
			if(msg.what==StaticParams.hand_go_char_room){
				activity.startActivity(new Intent(activity,CharRoomActivity.class));
			}
			if(msg.what==StaticParams.hand_address_book_load_done){
				AddressBookActivity abActivity=AddressBookActivity.getInstand();
				// The first load creates and sets the adapter. Later loads swap the adapter's data
				// for the thread's new pl list, wrapped in a SoftReference, and notify, so the
				// list keeps its adapter.
				if (abActivity.adapter == null) {// 为空则是第一次载入这个页面
	                abActivity.adapter = new AddressBookAdapter(activity.getApplicationContext(), R.layout.address_book_item,abActivity.thread.pl, activity.handler);
	                abActivity.listview.setAdapter(abActivity.adapter);
				} else {
					// 否则就只是更新数据这个MAP所绑定的资源，就可以动态加载数据了
					abActivity.adapter.setData(new SoftReference<>(abActivity.thread.pl));
		        	abActivity.adapter.notifyDataSetChanged();
				}
		        
		        abActivity.listview.onRefreshComplete();
			}
			if(msg.what==StaticParams.hand_address_book_load_error){
				// On a load error with no adapter yet, the list is given the null adapter;
				// otherwise the existing data is only redrawn.
				if(AddressBookActivity.getInstand().adapter==null){
					AddressBookActivity.getInstand().listview.setAdapter(AddressBookActivity.getInstand().adapter);
				}else{
					AddressBookActivity.getInstand().adapter.notifyDataSetChanged();
				}
			}
			if(msg.what==StaticParams.hand_go_mark_firend_option){
				activity.startActivityForResult(new Intent(activity,AddressBookNewFriendOptionActivity.class),1);
			}
			if(msg.what==StaticParams.hand_go_address_team){
				// The message's data bundle is passed on as intent extras to the team screen.
				activity.startActivityForResult(new Intent(activity,AddressBookTeamActivity.class).putExtras(msg.getData()),1);
			}
			if(msg.what==StaticParams.hand_go_business_box_dialog){
				activity.startActivity(new Intent(activity,BusinessBoxDiaLogActivity.class));
			}
			if(msg.what==StaticParams.hand_go_business_box_revenue){
				activity.startActivity(new Intent(activity,BusinessBoxRevenueActivity.class));
			}
			if(msg.what==StaticParams.hand_sign_out){
				activity.finish();
			}
			if(msg.what==StaticParams.hand_get_org_rqcode){
				activity.startActivity(new Intent(activity,RqCodeImageActivity.class));
			}
			if(msg.what==StaticParams.hand_go_business_box_health_log){
				activity.startActivity(new Intent(activity,BusinessBoxHealthLogActivity.class));
			}
			if(msg.what==StaticParams.hand_case_shared){
				activity.startActivity(new Intent(activity,BusinessBoxCaseSharedActivity.class));
			}
			if(msg.what==StaticParams.hand_open_disease_library){
				Intent it=new Intent(activity,BusinessBoxDiseaseActivity.class);
				it.putExtra("selectType", 1);//1为切换到捕捉诊断页面
				activity.startActivity(it);
			}
			if(msg.what==StaticParams.hand_open_med_library){
				Intent it=new Intent(activity,BusinessBoxMedActivity.class);
				it.putExtra("selectType", 1);
				activity.startActivity(it);
			}
			if(msg.what==StaticParams.hand_open_pat_manage){
				Intent it=new Intent(activity,BusinessBoxPatManageActivity.class);
				activity.startActivity(it);
			}
			if(msg.what==StaticParams.hand_open_recipe){
				Intent it=new Intent(activity,BusinessBoxRecipeActivity.class);
				activity.startActivity(it);
			}
			if(msg.what==StaticParams.hand_open_revenue_synthesize){
				Intent it=new Intent(activity,BusinessBoxRevenueSynthesizeActivity.class);
				activity.startActivity(it);
			}
			//切换页面
			if(msg.what==StaticParams.hand_goto_firend){
				// Page index 1 is tab 2, the address book; hand_goto_read below selects index 3,
				// which is tab 4.
				activity.mViewPager.setCurrentItem(1);
			}
			if(msg.what==StaticParams.hand_goto_read){
				activity.mViewPager.setCurrentItem(3);
			}
			if(msg.what==StaticParams.hand_goto_msg_server){
				Intent it=new Intent(activity,CharRoomMsgServerActivity.class);
				it.putExtras(msg.getData());
				activity.startActivity(it);
				
				// After opening the chat screen, every message item of type "2" has its total
				// cleared to "", and the list is redrawn.
				for(Map<Object,Object> map:MainMessageActivity.getInstand().datas){
					if(map.get(MainMessageActivity.main_message_item_keys.type).equals("2")){
						map.put(MainMessageActivity.main_message_item_keys.total, "");
					}
				}
				MainMessageActivity.getInstand().adapter.notifyDataSetChanged();
			}
			if(msg.what==StaticParams.hand_open_newversion_dialog){
				Intent it=new Intent(activity,NewVersionActivity.class);
				it.putExtras(msg.getData());
				activity.startActivity(it);
				// The flag is set once the dialog opens, so page 5 shows its warning icon the next
				// time its view is created.
				haveNewSersion=true;
			}
			if(msg.what==StaticParams.hand_open_newversion_finish){
				haveNewSersion=false;
				// The warning icon is hidden and a toast is shown only when the data's showMsg is
				// 1; otherwise only the flag is cleared.
				if(msg.getData().getInt("showMsg")==1){
					ImageView img_new_version_warn=(ImageView)MyActivity.getInstand().root.findViewById(R.id.img_new_version_warn);
					img_new_version_warn.setVisibility(View.GONE);
					Toast.makeText(activity.getApplicationContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
				}
			}
			if(msg.what==StaticParams.hand_open_dia_book){
				activity.startActivity(new Intent(activity,BusinessBoxDiaBookActivity.class));
			}
			if(msg.what==StaticParams.hand_open_my_info_list){
				// The request code R.id.result_info_edited pairs this screen with
				// onActivityResult, which refreshes page 5.
				activity.startActivityForResult(new Intent(activity,MyInfoListActivity.class), R.id.result_info_edited);
			}
			//拨打电话
			if(msg.what==R.id.hand_main_activity_call_phone){
				// ACTION_CALL dials the number at once without a confirmation step; Android
				// requires the CALL_PHONE permission for it.
				String phone=msg.getData().getString("phone");
				
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
				activity.startActivity(intent);
			}
			//跳转到关于页面
			if(msg.what==R.id.hand_about){
				activity.startActivity(new Intent(activity,AboutActivity.class));
			}
			if(msg.what==R.id.hand_open_blog){
				activity.startActivity(new Intent(activity,BusinessBoxBlogActivity.class));
			}
		}
	 }
	
	/**
	 * Function:  设置透明状态属性
	 * @param on  
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setTranslucentStatus(boolean on) {
	    // Sets or clears only the FLAG_TRANSLUCENT_STATUS bit in the window flags, leaving the
	    // others unchanged. The new value takes effect only when setAttributes writes the params
	    // back.
	    Window win = getWindow();
	    WindowManager.LayoutParams winParams = win.getAttributes();
	    final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
	    if (on) {
	        winParams.flags |= bits;
	    } else {
	        winParams.flags &= ~bits;
	    }
	    win.setAttributes(winParams);
	}
}
