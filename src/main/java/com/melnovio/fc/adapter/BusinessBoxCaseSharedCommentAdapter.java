/*
 * Binds shared-case comments to list rows; each item is a map whose "obj" holds a
 * MedicalCaseComment and whose optional "mlist" holds its replies. getView reuses or inflates a
 * row and hands it to loadText, which fills the author, a relative time, the HTML content, a
 * tap-to-toggle action menu and the reply list. initReplay wires the menu's reply option, which
 * sends the comment to the supplied Handler, and its copy option, which puts the text on the
 * clipboard. Avatars come from setMyViewImage, which checks the file cache, then imgmap, then
 * downloads on a new thread and posts the result back through the same Handler.
 */
package com.melnovio.fc.adapter;

import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.BusinessBoxCaseSharedCommentActivity;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.ws.entity.MedicalCaseComment;
import com.melnovio.fc.ws.entity.MedicalCaseReply;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessBoxCaseSharedCommentAdapter extends ArrayAdapter<List> {
	/**
	 * Memory cache of avatar bitmaps keyed by the full image URL, filled by background downloads
	 * and read on the UI thread.
	 */
	Map<String, Bitmap> imgmap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	
	/**
	 * Receives the reply-request messages and runs the posted avatar updates; supplied by the
	 * caller.
	 */
	Handler handler = null;
	/**
	 * Used only by the background download threads in setMyViewImage, which ask it for a 120 by
	 * 120 bitmap.
	 */
	FileCacheManage fm = null;

	/**
	 * Items in objects are read back as maps, not lists, despite the adapter's type parameter.
	 */
	public BusinessBoxCaseSharedCommentAdapter(Context context, int textViewResourceId,
			List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
		fm = new FileCacheManage(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.business_box_case_shared_comment_item, null);
		}
		Map<Object, Object> map = (Map<Object, Object>) this.getItem(position);
		this.loadText(map, convertView);
		return convertView;
	}

	public void loadText(Map<Object, Object> map, View div) {
		MedicalCaseComment cs = (MedicalCaseComment) map.get("obj");
		// 昵称
		TextView txt_name = (TextView) div.findViewById(R.id.txt_name);
		txt_name.setText(cs.getCmt_user_name());
		 //头像
		ImageView img_logo = (ImageView) div.findViewById(R.id.img_logo);
		this.setMyViewImage(img_logo, "http://www.medbox.example"+cs.getImg_path());
		// 时间
		TextView txt_time = (TextView) div.findViewById(R.id.txt_time);
		
	    // The age in seconds picks the label: under 5 minutes "刚刚", 5 to 59 minutes "N 分钟前", 60 to
	    // 719 minutes whole hours, otherwise the "MM-dd HH:mm" date. For 9000 s, 9000/60 = 150
	    // minutes, so the hour branch gives 9000/60/60 = 2 and "2 小时前". A time in the future gives
	    // a negative difference and falls into "刚刚".
	    Long mTime =  cs.getCmt_time().getTime();
	    Long cTime =  System.currentTimeMillis();
	    Long nTime = (cTime-mTime) / 1000;
	    String time="";
	     // 五分钟以内，时间显示为刚刚
	    if(nTime/60<5){
	    	time = "刚刚";
	    }else if(nTime/60>=5 && nTime/60<=59){
	    	 time = (nTime/60) + " 分钟前";
		}else if(nTime/60>=60 && nTime/60<720){
			int hour = nTime.intValue()/60/60;
			time = hour + " 小时前";
		}else{
			time = DateUtil.formatDate(cs.getCmt_time(), "MM-dd HH:mm");
		}
	    txt_time.setText(time);
	    // 内容
	    TextView txt_comment = (TextView) div.findViewById(R.id.txt_comment);
	    try {
	    	// The image getter supplies no drawable for img tags; if parsing throws, the raw
	    	// content is shown instead.
	    	txt_comment.setText(Html.fromHtml(cs.getCmt_content(),new Html.ImageGetter(){
			    public Drawable getDrawable(String source) {
					return null;
			    }
				}, null));
			} catch (Exception e) {
				txt_comment.setText(cs.getCmt_content());
			}


		
		LinearLayout div_reply_box = (LinearLayout) div.findViewById(R.id.div_reply_box);
		// The menu is closed on every bind because a recycled row may still have it open; the tag
		// "0" or "1" is the open state the click handler reads.
		div_reply_box.setVisibility(View.GONE);
		div_reply_box.setTag("0");
		
		LinearLayout bus_box_item_div = (LinearLayout) div.findViewById(R.id.div_box);
		// 初始化点评菜单
		this.initReplay(div,cs);
		// 弹出点评菜单控制
		bus_box_item_div.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				// The tapped box's grandparent is expected to be the row layout that holds
				// div_reply_box.
				LinearLayout mp = (LinearLayout) v.getParent().getParent();
				LinearLayout replyMenu = (LinearLayout) mp.findViewById(R.id.div_reply_box);
				if(replyMenu.getTag().toString().equals("1")){
					replyMenu.setVisibility(View.GONE);
					replyMenu.setTag("0");
				}else{
					replyMenu.setVisibility(View.VISIBLE);
					replyMenu.setTag("1");
				}
			}
		});
		
		
		// 获得点评回复列表
		if(map.get("mlist")!=null ){
			try {
				LinearLayout div_replay_plan = (LinearLayout) div.findViewById(R.id.div_replay_plan);
				// Clearing first keeps a recycled row from stacking the previous comment's replies
				// above the new ones.
				div_replay_plan.removeAllViews();
				List<MedicalCaseReply> mlist = (List<MedicalCaseReply>) map.get("mlist");
				LayoutInflater ifter = (LayoutInflater) this.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Each reply gets its own wrapper layout; the index is the 1-based position padded
				// with spaces, e.g. " 3 " for the third reply. The time rules match the comment's
				// and reuse its variables.
				for (int i = 0; i < mlist.size(); i++) {
					LinearLayout replyBox = new LinearLayout(this.getContext());
					ifter.inflate(R.layout.business_box_case_shared_comment_item_item, replyBox);
					TextView mtxt_name = (TextView) replyBox.findViewById(R.id.txt_name);
					mtxt_name.setText(mlist.get(i).getReply_user_name());
					TextView mtxt_time = (TextView) replyBox.findViewById(R.id.txt_time);
					
					 mTime =  mlist.get(i).getReply_time().getTime();
					  nTime = (System.currentTimeMillis()-mTime) / 1000;
					 if(nTime/60<5){
					    	time = "刚刚";
					    }else if(nTime/60>=5 && nTime/60<=59){
					    	 time = (nTime/60) + " 分钟前";
						}else if(nTime/60>=60 && nTime/60<720){
							int hour = nTime.intValue()/60/60;
							time = hour + " 小时前";
						}else{
							time = DateUtil.formatDate(mlist.get(i).getReply_time(), "MM-dd HH:mm");
						}
					 mtxt_time.setText(time);
					 TextView txt_index = (TextView) replyBox.findViewById(R.id.txt_index);
					 txt_index.setText(" " + (i+1) + " ");
					 TextView mtxt_comment = (TextView) replyBox.findViewById(R.id.txt_comment);
					 mtxt_comment.setText(Html.fromHtml(mlist.get(i).getReply_content()));

					
					div_replay_plan.addView(replyBox);
				}
			} catch (Exception e) { }
		} else {
			// a recycled row drops the replies of the comment it showed before
			((LinearLayout) div.findViewById(R.id.div_replay_plan)).removeAllViews();
		}
		
	}
	
	/**
	 * The reply option sends hand_to_replay with the comment serialized under "object". Both
	 * options then hide the tapped option's grandparent layout and tag it "0", the closed state
	 * the row toggle checks.
	 */
	private void initReplay(View div, final MedicalCaseComment cs) {
		
		// 回复点评
		LinearLayout div_to_replay = (LinearLayout) div.findViewById(R.id.div_to_replay);
		div_to_replay.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						Message msg = new Message();
						msg.what = BusinessBoxCaseSharedCommentActivity.hand_to_replay;
						Bundle bun = new Bundle();
						bun.putSerializable("object", cs);
						msg.setData(bun);
						handler.sendMessage(msg);
						
						LinearLayout mp = (LinearLayout) v.getParent().getParent();	
						mp.setVisibility(View.GONE);
						mp.setTag("0");
					}
				});
		// 复制点评内容
		LinearLayout div_to_copy = (LinearLayout) div.findViewById(R.id.div_to_copy);
		div_to_copy.setOnClickListener(new View.OnClickListener(){
					public void onClick(View v) {
						ClipboardManager cmb = (ClipboardManager) BusinessBoxCaseSharedCommentAdapter.this.getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
						// The stored content is copied as is, markup included, not the rendered
						// text.
						cmb.setText(cs.getCmt_content());
						
						LinearLayout mp = (LinearLayout) v.getParent().getParent();	
						mp.setVisibility(View.GONE);
						mp.setTag("0");
					}
				});
	}
	
	/**
	 * Tries, in order, a cached file decoded with a 120 by 120 request, the bitmap in imgmap, then
	 * a download on a new thread; the no_pic placeholder stays until one succeeds.
	 */
	private void setMyViewImage(final ImageView v, final String value) {
		// 初始化值
		v.setImageResource(R.drawable.no_pic);
		// The view's current picture: a download that ends after the row is recycled leaves it be.
		v.setTag(value);
		
		final String imgpath = value;
		// 获取本地图片信息
		try {
			// 获取缓存图片名称
			// The cache file name is the text after the last "/", e.g. ".../a/b.jpg" gives
			// "b.jpg". A name without "." is not treated as a cached image.
			final String fileName = value.substring(value.lastIndexOf("/") + 1, value.length());
			
			// Cached files sit flat under the cache root, so two URLs ending in the same file name
			// share one file.
			File imgfile = new File(FileCacheManage.getRootPath()+File.separator+fileName);
			// 判断本地是否存在
			if(imgfile.exists() && imgfile.getName().contains(".")){
				v.setImageBitmap(BitMapConvert.getConvert(imgfile.getAbsolutePath(), 120, 120));
				return ;
			}
		} catch (Exception e) {}
		
		// 获取缓存信息
		Bitmap bit = imgmap.get(imgpath);
		if(bit!=null){
			v.setImageBitmap(bit);
			return ;
		}
		
		// A separate thread starts for each miss; it checks imgmap again before downloading.
		new Thread(new Runnable(){
			public void run() {
				try {
					Bitmap mb = imgmap.get(imgpath);
					// 获取缓存图片名称
					final String fileName = value.substring(value.lastIndexOf("/") + 1, value.length());
					File f = new File(FileCacheManage.getRootPath()+File.separator+fileName);
					// 判断缓存是否存在
					if(mb==null){
							imgmap.put(imgpath, null);
							if(imgpath.contains(".")){
								final Bitmap b = fm.writeSdCard(imgpath, f, 120, 120);
								// The result is stored even when null; the view is updated through
								// the Handler only if the bitmap exists and the tag still equals
								// this URL.
								imgmap.put(imgpath, b);
								handler.post(new Runnable(){
									public void run() {
										if(b!=null && imgpath.equals(v.getTag())){
											// update main UI
											v.setImageBitmap(b);
										}
									}
								});
							}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

}
