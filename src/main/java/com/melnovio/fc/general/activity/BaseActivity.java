/*
 * A shared base for this app's activities that hands each subclass a set of helpers, all created
 * when the activity object is constructed: database, session, PublicMethod, web-service and
 * file-cache objects. onCreate registers the activity in the session's activityMap. The class adds
 * UI helpers: a share dialog, keyboard modes, a waiting-screen flag, popups, a sliding left menu,
 * collection of tagged TextViews and tag-based radio selection. It also has height collapse and
 * expand animations run on background threads that post to `handler`. hideDiv stores the frozen
 * height in the view's tag, and showDiv reads it back, so hideDiv must run first on a view.
 */
package com.melnovio.fc.general.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.melnovio.fc.R;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.PublicMethod;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.WebServiceTool;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;

public class BaseActivity extends Activity {
	//每个activity都有的参数列表
	protected DatabaseUtil db = new DatabaseUtil(this,
			StaticParams.DATABASE_TABLES_OBJECT,
			StaticParams.DATABASE_TABLES_INDEXS);

	/**
	 * One session object is shared by every activity; onCreate adds this activity to its
	 * activityMap.
	 */
	protected SessionIo session = SessionIo.getInstance();

	protected PublicMethod pm = new PublicMethod(this);
	protected WebServiceTool ws = new WebServiceTool();
	protected FileCacheManage fm=new FileCacheManage(this);
	protected SlidingMenu slidingMenu;
	/**
	 * This class never assigns handler, yet hideDiv and showDiv post every height change through
	 * it. A subclass must set it before calling them, or their threads stop with a
	 * NullPointerException.
	 */
	public Handler handler;
	/**
	 * @description 弹出分享界面
	 * @param title 标题
	 * @param context 内容
	 * @param icoPath 图标路径
	 * @param url 分享链接
	 * @param sharedLogo 分享logo
	 */
	protected void showShare(String title,String context,String icoPath,String url,String sharedLogo){
		 // The SDK is initialised on every call, before a fresh OnekeyShare is built for this
		 // share.
		 ShareSDK.initSDK(this);
		    OnekeyShare oks = new OnekeyShare();
		    //关闭sso授权
		    oks.disableSSOWhenAuthorize(); 
		    // title标题
		    oks.setTitle(title);
		    // titleUrl是标题的网络链接
		    oks.setTitleUrl(url);
		    // text是分享文本
		    oks.setText(context);
		    // imagePath是图片的本地路径
		     oks.setImagePath(icoPath);
		    // url是分享链接
		     oks.setUrl(url);
		    // comment是对这条分享的评论
		     oks.setComment(context);
		    // site是分享此内容的网站
		     oks.setSite(url);
		    // siteUrl是分享此内容的网站地址
		    oks.setSiteUrl(url);
		    
		    // The caller's logo is set first. The check below overwrites it with the launcher-icon
		    // URL when sharedLogo is null or empty.
		    oks.setImageUrl(sharedLogo);
		    if(StringUtils.isEmpty(sharedLogo))
		    	oks.setImageUrl("http://www.clinicapp.example/ui/base/images/ic_launcher.png"); 
		    // 启动分享GUI
		    oks.show(this);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The key is the boxed hashCode. Nothing in this class removes the entry again.
		session.activityMap.put(new Long(this.hashCode()),this);
	}

	/**
	 * @description 显示键盘
	 */
	protected void showKeyBord(){
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	/**
	 * @description 隐藏键盘
	 */
	protected void hideKeyBord(){
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
	}

	/**
	 * @description 显示加载中
	 * @param msg 提示信息
	 */
	protected void showWaiting(String msg){
		Intent it=new Intent(this.getApplicationContext(), WaitingActivity.class);
		// A null or empty msg adds no "msg" extra to the intent.
		if(msg!=null&&msg.isEmpty()==false)
			it.putExtra("msg", msg);
		// The flag is raised before the waiting screen starts. hideWaiting only clears this flag;
		// it does not finish that screen itself.
		SessionIo.getInstance().showingWaiting=true;
		startActivity(it);
	}
	
	/**
	 * @description 隐藏等待框
	 */
	protected void hideWaiting(){
		SessionIo.getInstance().showingWaiting=false;
	}

	/**
	 * @description 显示一个提示框
	 * @param layout 提示框内容
	 * @param width
	 * @param height
	 * @return
	 */
	protected PopupWindow getPopupWin(View layout,int width,int height){
		// When both sizes are 0, both fall back to WRAP_CONTENT.
		if(width==0&&height==0)
			width=height=LayoutParams.WRAP_CONTENT;
		PopupWindow pop= new PopupWindow(layout,width,height,false);
		// A background drawable lets outside touches dismiss the popup on older PopupWindow
		// versions. Focusable is switched on after construction.
		pop.setBackgroundDrawable(new BitmapDrawable(getResources()));
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		return pop;
	}

	/**
	 * @description 初始化左边菜单
	 * @param leftlayout 左边菜单导航
	 */
	protected void initLeftMuen( int leftlayout ){

		// leftlayout is a layout resource id. attachToActivity wraps the activity's content so the
		// menu can slide in from the left.
		slidingMenu = new SlidingMenu(this);
		slidingMenu.setMode(SlidingMenu.LEFT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		slidingMenu.setShadowWidthRes(R.dimen.shadow_width);
		slidingMenu.setShadowDrawable(R.drawable.shadow);
		slidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
		slidingMenu.setMenu( leftlayout);

	}

	/**
	 * @description 查找所有带标签的文本框并按标签放入Map
	 * @param v 父类
	 * @param listMap 文本框存放Map
	 */
	protected void getAllTextView(Object v,LinkedHashMap<String,TextView> listMap){
		// The recursion only descends into LinearLayouts, so TextViews inside other view groups
		// are not reached. TextView subclasses such as Button are included. A duplicate tag
		// replaces the earlier view but keeps its first map position. Any exception is swallowed.
		try{
			if(v instanceof TextView){
				TextView tv=(TextView)v;
				if(tv.getTag()!=null)
					listMap.put(tv.getTag().toString(), tv);
			}else if(v instanceof LinearLayout){
				LinearLayout layout=(LinearLayout)v;
				for(int i=0;i<layout.getChildCount();i++){
					getAllTextView(layout.getChildAt(i),listMap);
				}
			}
		}catch(Exception e){
			
		}
	}

	public void hideDiv(final View v,final int time){

		// Freezes the height. A measured height above 0 wins; otherwise lp.height stays, which may
		// be WRAP_CONTENT (-2). The tag keeps that value for showDiv.
		int height=v.getHeight();//获取当前高度
		LayoutParams lp=(LayoutParams)v.getLayoutParams();
		//如果当前设置的是auto,本方法将让其高度固定下来
		int mHeight=lp.height;
		if(height>0)mHeight=height;
		lp.height=mHeight;
		v.setLayoutParams(lp);
		v.setTag(lp.height);
		//动画
		if(mHeight>0){
			final int mHeight2=lp.height;
			new Thread(new Runnable() {
				public void run() {
					//显示速度
					int size=(mHeight2/time);
					if(size<=0)size=1;
					final int mSize=size;
					// The loop reads the height off the UI thread while the decrements apply on
					// the handler's thread. The clamp to 0 ends the loop.
					while(true){
						LayoutParams lp=(LayoutParams)v.getLayoutParams();
						if(lp.height<=0)
							return;
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								LayoutParams lp=(LayoutParams)v.getLayoutParams();
								lp.height-=mSize;
								if(lp.height<=0)
									lp.height=0;
								v.setLayoutParams(lp);
							}
						});
						try {
							Thread.sleep(size);
						} catch (Exception e) {}
					}
				}
			}).start();
		}
	}
	
	public void showDiv(final View v,final int time){
		new Thread(new Runnable() {
			public void run() {
				// time must be non-zero or the division throws. A tag of 300 with time 100 grows
				// the view 3 px per step. Once the height reaches the stored value, WRAP_CONTENT
				// is restored so the view can follow its content again.
				int mHeight=Integer.parseInt(v.getTag().toString());//显示高度
				//显示速度
				int size=(mHeight/time);
				if(size<=0)size=1;
				final int mSize=size;
				while(true){
					LayoutParams lp=(LayoutParams)v.getLayoutParams();
					if(lp.height>=mHeight){
						handler.post(new Runnable() {
							@Override
							public void run() {
								LayoutParams lp=(LayoutParams)v.getLayoutParams();
								lp.height=LayoutParams.WRAP_CONTENT;
								v.setLayoutParams(lp);
							}
						});
						return ;
					}else{
						handler.post(new Runnable() {
							@Override
							public void run() {
								LayoutParams lp=(LayoutParams)v.getLayoutParams();
								lp.height+=mSize;
								v.setLayoutParams(lp);
							}
						});
					}
					try {
						Thread.sleep(size);
					} catch (Exception e) {}
					
				}
			}
		}).start();
	}
	
	/**
	 * @description //单选，只展示
	 * @param tvs
	 * @param tv
	 */
	protected void radioCheckCanNotCancal(final TextView[] tvs,final TextView tv){
		// A leading "-" on a tag marks a view as unselected. Every other view gets one more "-",
		// for example "a" → "-a" → "--a". The clicked view's replace strips every dash, including
		// any inside its own tag. Clicking a selected view keeps it selected.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				for(int i=0;i<tvs.length;i++){
					if(tv.getTag().equals(tvs[i].getTag())==false){
						tvs[i].setBackgroundResource(R.drawable.border_radius_gray_litter);
						tvs[i].setTextColor(getResources().getColor(R.color.black33));
						tvs[i].setTag("-"+tvs[i].getTag().toString());
					}
				}
				tv.setBackgroundResource(R.drawable.border_radius_blue_small);
				tv.setTag(tv.getTag().toString().replace("-", ""));
				tv.setTextColor(Color.WHITE);

			}
		});
	}
	/**
	 * @description //单选，只展示
	 * @param tvs
	 * @param tv
	 * @param obj
	 * @param methodName
	 * @param params
	 */
	protected void radioCheckCanNotCancal(final TextView[] tvs,final TextView tv,final Object obj,final String methodName,final Object...params){
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0;i<tvs.length;i++){
					if(tv.getTag().equals(tvs[i].getTag())==false){
						tvs[i].setBackgroundResource(R.drawable.border_radius_gray_litter);
						tvs[i].setTextColor(getResources().getColor(R.color.black33));
						tvs[i].setTag("-"+tvs[i].getTag().toString());
					}
				}
				tv.setBackgroundResource(R.drawable.border_radius_blue_small);
				tv.setTag(tv.getTag().toString().replace("-", ""));
				tv.setTextColor(Color.WHITE);
				// Only methods declared on obj's own class are searched. The first one whose name
				// matches is invoked with params, and any failure is swallowed.
				try {
					Method[] methordList=obj.getClass().getDeclaredMethods();
					for(Method m:methordList){
						if(m.getName().equals(methodName)){
							m.invoke(obj, params);
							return ;
						}
					}
				} catch (Exception e) {
				}
			}
		});
	}

	
	/**
	 * Unlike radioCheckCanNotCancal, a second click on the selected view deselects it by adding
	 * "-" back. In that case the callback is not invoked.
	 */
	protected void radioCheck(final TextView[] tvs,final TextView tv,final Object obj,final String methodName,final Object...params){
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				for(int i=0;i<tvs.length;i++){
					if(tv.getTag().equals(tvs[i].getTag())==false){
						tvs[i].setBackgroundResource(R.drawable.border_radius_gray_litter);
						tvs[i].setTextColor(getResources().getColor(R.color.black33));
						tvs[i].setTag("-"+tvs[i].getTag().toString());
					}
				}
				// A dash in the clicked tag means the view was unselected, so it is selected now
				// and the callback runs.
				if(tv.getTag().toString().indexOf("-")!=-1){
					tv.setBackgroundResource(R.drawable.border_radius_blue_small);
					tv.setTag(tv.getTag().toString().replace("-", ""));
					tv.setTextColor(Color.WHITE);
					try {
						Method[] methordList=obj.getClass().getDeclaredMethods();
						for(Method m:methordList){
							if(m.getName().equals(methodName)){
								m.invoke(obj, params);
								return ;
							}
						}
					} catch (Exception e) {
					}
				}else{
					tv.setBackgroundResource(R.drawable.border_radius_gray_litter);
					tv.setTextColor(getResources().getColor(R.color.black33));
					tv.setTag("-"+tv.getTag().toString());
				}
			}
		});
	}

}
