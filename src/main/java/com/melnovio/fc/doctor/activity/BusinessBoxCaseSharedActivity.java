/*
 * Lists shared cases in a pull-to-refresh view fed by a CaseSharedThread, which posts back to this
 * activity's handler. Two local message codes drive the handler: one means a page has loaded, and
 * the adapter is then created over thread.listmap or refreshed. The other opens
 * BusinessBoxCaseSharedDetailActivity with the message's bundle. Pull down reloads from page 1,
 * and pull up asks for the next page.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.BusinessBoxCaseSharedAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.thread.CaseSharedThread;

/**
 * 病例分享
 */
public class BusinessBoxCaseSharedActivity extends BaseActivity {
	
	PullToRefreshListView listview ;
	BusinessBoxCaseSharedAdapter adapter ;
	CaseSharedThread thread ;
	
	/**
	 * The handler reacts only to these two what values, so the thread and adapter must send them
	 * for a finished load and for a click.
	 */
	public static final int hand_list_done = 1 ;
	public static final int hand_box_click = 2 ;
	
	/**
	 * Once closed, it triggers BusinessBoxNewsActivity to look for new items again, except while
	 * its isCheckingWarn flag is set.
	 */
	@Override
	public void finish() { 
		super.finish();
		if(!BusinessBoxNewsActivity.getInstand().isCheckingWarn){
			// 如果正在看warn，就不要去更新了，
			// 如果这个页面有啥变动，不做处理
			BusinessBoxNewsActivity.getInstand().getHaveNewId();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_case_shared); 
		initHandler() ;
		// Created after initHandler so it receives the real handler. Making it before initView is
		// fine, because the refresh listeners touch thread only when a pull happens.
		thread = new CaseSharedThread(handler, this);
		initView(); 
		showWaiting(null);
		thread.doList();
	} 
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == hand_list_done){
					// The first finished load binds an adapter to the thread's listmap itself, and
					// later loads just notify it of changes.
					if(adapter == null){
						adapter = new BusinessBoxCaseSharedAdapter(BusinessBoxCaseSharedActivity.this.getApplicationContext(),
								R.layout.business_box_case_shared_item, thread.listmap, handler);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					listview.onRefreshComplete(); 
					hideWaiting();
				} 
				if(msg.what == hand_box_click){
					Intent it = new Intent(BusinessBoxCaseSharedActivity.this, BusinessBoxCaseSharedDetailActivity.class);
					it.putExtras(msg.getData());
					startActivity(it);  
				}
			}
		} ;
	} 
	
	private void initView(){
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessBoxCaseSharedActivity.this.finish();
			}
		});
		listview = (PullToRefreshListView)findViewById(R.id.cr_listview);
		listview.getRefreshableView().setDivider(null);
		listview.getRefreshableView().setSelector(android.R.color.transparent);
		listview.setMode(Mode.BOTH);
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel("正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel("松开手势开始刷新");
		listview.setOnRefreshListener(new OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resets to page 1 and clears the shared list, notifying the adapter if one exists
				// so old rows vanish before new ones arrive.
				thread.index=1; 
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList();
				showWaiting(null);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Advances to the next page without clearing, so earlier rows stay visible.
				thread.index++;
				thread.doList();
				showWaiting(null);
			}
		}) ; 
	}
}
