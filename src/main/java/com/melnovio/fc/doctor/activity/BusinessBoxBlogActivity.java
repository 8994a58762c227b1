/*
 * Shows a pull-to-refresh list whose rows are loaded page by page by a BusinessBoxBlogThread,
 * which reports back through the activity's handler. onCreate builds the handler, then the view,
 * then the thread, and requests the first page behind a waiting indicator. The handler creates the
 * adapter over the thread's own listmap on the first load and only refreshes it afterwards. A
 * hand_blog_click message forwards its data bundle to CharRoomMsgServerNetworkActivity.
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
import com.melnovio.fc.adapter.BusinessBoxBlogAdapter;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.general.activity.BusinessBoxNewsActivity;
import com.melnovio.fc.general.activity.CharRoomMsgServerNetworkActivity;
import com.melnovio.fc.thread.BusinessBoxBlogThread;

/**
 * 推广广播
 */
public class BusinessBoxBlogActivity extends BaseActivity {
	
	PullToRefreshListView listview ;
	
	BusinessBoxBlogAdapter adapter ;
	
	BusinessBoxBlogThread thread ;
	
	/**
	 * After closing, asks BusinessBoxNewsActivity to check for new items again, unless its
	 * isCheckingWarn flag is set.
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
		setContentView(R.layout.business_box_blog);
		initHandler();
		initView();
		thread = new BusinessBoxBlogThread(this.getApplicationContext(), handler);
		showWaiting(null);
		thread.doList();
	}
	
	
	private void initHandler(){
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == R.id.hand_blog_load_done){
					// The adapter shares thread.listmap rather than a copy, so later loads that
					// change that list only need notifyDataSetChanged.
					if(adapter == null){
						adapter = new BusinessBoxBlogAdapter(BusinessBoxBlogActivity.this.getApplicationContext(), 
								R.layout.business_box_blog_item, thread.listmap, handler);
						listview.setAdapter(adapter);
					}else{
						adapter.notifyDataSetChanged();
					}
					hideWaiting();
					// Ends the pull animation for either direction, and is also harmless after the
					// initial load that no pull started.
					listview.onRefreshComplete();
				}
				if(msg.what == R.id.hand_blog_click){
					BusinessBoxBlogActivity.this.startActivity(new Intent(
							BusinessBoxBlogActivity.this, CharRoomMsgServerNetworkActivity.class)
							.putExtras(msg.getData()));
				}
			}
		} ;
	}
	
	private void initView(){
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				BusinessBoxBlogActivity.this.finish();
			}
		});
		listview = (PullToRefreshListView)findViewById(R.id.listView1);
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
				// Pull down restarts at page 1 and empties the shared list before reloading. The
				// adapter is null-checked because a pull can happen before the first load has
				// created it.
				thread.index=1;
				thread.listmap.clear();
				if (adapter != null) adapter.notifyDataSetChanged();
				thread.doList();
				showWaiting(null);
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Pull up only advances the page number and keeps the rows already in listmap, so
				// each new page adds to what is shown.
				thread.index++;
				thread.doList();
				showWaiting(null);
			}
		}) ;
	}
	
}
