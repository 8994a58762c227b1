/*
 * Binds one list row per news entry: a top picture and title, up to three child entries, and a
 * post time. Each item is a map whose "obj" key holds a SysMobileNews. Clicking the top picture or
 * a child block sends a hand_open_link message carrying a bundle of link and share fields to the
 * handler. Pictures are loaded by setMyViewImage, which tries a file on disk, then the in-memory
 * imgmap, then a background download. Download results return to the UI through handler.post and
 * are applied only if the view's tag still names the same URL.
 */
package com.melnovio.fc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.CharRoomMsgServerActivity;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.ws.entity.SysMobileNews;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CharRoomMsgServerAdapter  extends ArrayAdapter<List> {

	/**
	 * Receives the open-link messages and runs the download callbacks through post, so it must run
	 * on the UI thread for setImageBitmap to be legal there.
	 */
	Handler handler;
	// written by the loader threads, read on the UI thread
	Map<String, Bitmap> imgmap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	/**
	 * Field initializers run after the super constructor has stored the context, so getContext()
	 * is already usable here.
	 */
	FileCacheManage fm = new FileCacheManage(getContext());
	
	public CharRoomMsgServerAdapter(Context context, int textViewResourceId,
			List objects, Handler h) {
		super(context, textViewResourceId, objects);
		handler = h;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only a missing row is inflated, and a recycled row keeps the listeners, pictures and
		// visibility of its previous item. That is why every bind below resets all four listeners
		// and each child block's visibility.
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			convertView = inflater.inflate(R.layout.char_room_msg_server_item,
					null);
		}
		
		// The adapter is typed on List, but each item must really be a Map with the entity under
		// "obj", or this cast throws.
		Map<String, Object>  map = (Map<String, Object>)this.getItem(position);
		
		final SysMobileNews obj = (SysMobileNews)map.get("obj");

		ImageView img_top = (ImageView)convertView.findViewById(R.id.img_top);
		// The entity holds relative paths, and the fixed site base is prepended here and in every
		// click bundle.
		setMyViewImage(img_top,"http://www.medinfo.example"+obj.getTop_image());
		
		TextView txt_top = (TextView)convertView.findViewById(R.id.txt_top);
		txt_top.setText(obj.getTop_title());
		
		final LinearLayout div_c1 = (LinearLayout)convertView.findViewById(R.id.div_c1);
		final LinearLayout div_c2 = (LinearLayout)convertView.findViewById(R.id.div_c2);
		final LinearLayout div_c3 = (LinearLayout)convertView.findViewById(R.id.div_c3);
		
		// The listener captures this bind's obj, and it is replaced on every bind so a recycled
		// row opens its current item.
		img_top.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = CharRoomMsgServerActivity.hand_open_link;
				Bundle bun = new Bundle();
				bun.putString("link","http://www.medinfo.example"+obj.getTop_link());
				// The page title is derived from the raw relative link, and shared_context simply
				// repeats the title.
				bun.putString("title",getTitleName(obj.getTop_link()));
				bun.putString("shared_title",obj.getTop_title());
				bun.putString("shared_context",obj.getTop_title());
				bun.putString("shared_img","http://www.medinfo.example"+obj.getTop_image());
				msg.setData(bun);
				handler.sendMessage(msg);
			}
			
		});
		
		div_c1.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = CharRoomMsgServerActivity.hand_open_link;
				Bundle bun = new Bundle();
				bun.putString("link","http://www.medinfo.example"+obj.getChild_link1());
				bun.putString("title",getTitleName(obj.getChild_link1()));
				bun.putString("shared_title",obj.getChild_title1());
				bun.putString("shared_context",obj.getChild_title1());
				bun.putString("shared_img","http://www.medinfo.example"+obj.getChild_image1());
				msg.setData(bun);
				handler.sendMessage(msg);
			}
			
		});
		
		div_c2.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = CharRoomMsgServerActivity.hand_open_link;
				Bundle bun = new Bundle();
				bun.putString("link","http://www.medinfo.example"+obj.getChild_link2());
				bun.putString("title",getTitleName(obj.getChild_link2()));
				bun.putString("shared_title",obj.getChild_title2());
				bun.putString("shared_context",obj.getChild_title2());
				bun.putString("shared_img","http://www.medinfo.example"+obj.getChild_image2());
				msg.setData(bun);
				handler.sendMessage(msg);
			}
			
		});
		
		div_c3.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = CharRoomMsgServerActivity.hand_open_link;
				Bundle bun = new Bundle();
				bun.putString("link","http://www.medinfo.example"+obj.getChild_link3());
				bun.putString("title",getTitleName(obj.getChild_link3()));
				bun.putString("shared_title",obj.getChild_title3());
				bun.putString("shared_context",obj.getChild_title3());
				bun.putString("shared_img","http://www.medinfo.example"+obj.getChild_image3());
				msg.setData(bun);
				handler.sendMessage(msg);
			}
			
		});
		
		// A child block is filled and shown only when its title is non-null and non-empty. A
		// hidden block keeps stale picture and text but stays GONE.
		if(obj.getChild_title1()!=null && !obj.getChild_title1().isEmpty()){
			
			ImageView  img_c1 = (ImageView)convertView.findViewById(R.id.img_c1);
			setMyViewImage(img_c1,"http://www.medinfo.example"+obj.getChild_image1());
			
			TextView txt_c1 = (TextView)convertView.findViewById(R.id.txt_c1);
			txt_c1.setText(obj.getChild_title1());
			
			div_c1.setVisibility(View.VISIBLE);
		}else{
			div_c1.setVisibility(View.GONE);
		}
		
		if(obj.getChild_title2()!=null && !obj.getChild_title2().isEmpty()){
			
			ImageView img_c2 = (ImageView)convertView.findViewById(R.id.img_c2);
			setMyViewImage(img_c2,"http://www.medinfo.example"+obj.getChild_image2());
			
			TextView txt_c2 = (TextView)convertView.findViewById(R.id.txt_c2);
			txt_c2.setText(obj.getChild_title2());
			
			div_c2.setVisibility(View.VISIBLE);
		}else{
			div_c2.setVisibility(View.GONE);
		}
		
		if(obj.getChild_title3()!=null && !obj.getChild_title3().isEmpty()){
			
			ImageView img_c3 = (ImageView)convertView.findViewById(R.id.img_c3);
			setMyViewImage(img_c3,"http://www.medinfo.example"+obj.getChild_image3());
			
			TextView txt_c3 = (TextView)convertView.findViewById(R.id.txt_c3);
			txt_c3.setText(obj.getChild_title3());
			
			div_c3.setVisibility(View.VISIBLE);
		}else{
			div_c3.setVisibility(View.GONE);
		}
		
		TextView txt_time = (TextView)convertView.findViewById(R.id.txt_time);
		txt_time.setText(DateUtil.formatDate(obj.getPost_date(), "MM月dd日 HH:mm"));
		
		return convertView;
	}
	
	/**
	 * Checks the URL against three substrings in order and returns the first match's fixed label,
	 * or an empty string when none matches. A null url throws inside the try and also yields "".
	 * For example, "/a/lookNews?id=3" matches the second test.
	 */
	private String getTitleName(String url){
		try {
			if(url.contains("lookCase"))
				return "病例分享";
			else if(url.contains("lookNews"))
				return "新闻资讯";
			else if(url.contains("showBlog"))
				return "博文分享";
		} catch (Exception e) {
		}
		return "";
	}
	
	/**
	 * Sets the placeholder first so the row never shows a previous item's picture while this one
	 * loads.
	 */
	private void setMyViewImage(final ImageView v,String value){
		v.setImageResource(R.drawable.a_q);
		// The view's current picture: a load that ends after the row is recycled leaves it be.
		v.setTag(value);
		
		final String imgpath = value; 
		
		try {
			// The cache file is the URL's last path segment under FileCacheManage's root, so
			// ".../img/a.jpg" maps to root/a.jpg. Two URLs ending in the same name share one file.
			File imgfile = new File(FileCacheManage.getRootPath()+File.separator+value.substring(value
					.lastIndexOf("/") + 1, value.length()));
			
			// Only names containing a dot are read from disk; others fall through to the memory
			// and download paths.
			if(imgfile.exists()&& imgfile.getName().contains(".")){
				
				int layoutWidth = 0;
				int viewWidth = 0;
				// The target width is the larger of the parent's layout-param width and its
				// measured width. Before layout the measured width is 0 and MATCH_PARENT is -1, so
				// both can be ≤ 0, and then the bitmap's own width is used. For example, -1 and 0
				// give a max of 0, so a 300 px bitmap is scaled to 300.
				if(v.getParent() instanceof FrameLayout){
					FrameLayout parent = (FrameLayout)v.getParent();
					layoutWidth = parent.getLayoutParams().width;
					viewWidth = parent.getWidth();
				}else if(v.getParent() instanceof LinearLayout){
					LinearLayout parent = (LinearLayout)v.getParent();
					layoutWidth = parent.getLayoutParams().width;
					viewWidth = parent.getWidth();
				}
				
				int max = layoutWidth > viewWidth?layoutWidth:viewWidth;
				
				Bitmap bitmap = BitmapFactory.decodeFile(imgfile.getAbsolutePath());
				if(max <= 0){
					max = bitmap.getWidth();
				}
				v.setImageBitmap(BitMapConvert.getBitmapAutoSize(bitmap,max));
				// A disk hit ends here and skips both the memory lookup and the download.
				return;
			}
		} catch (Exception e) {
		}
		
		
		
		// A null result covers both an absent key and a stored null, and either case starts a
		// download.
		final Bitmap cached = imgmap.get(imgpath);
		if (null != cached) {
			if (null != cached) {
				
				int layoutWidth = 0;
				int viewWidth = 0;
				if(v.getParent() instanceof FrameLayout){
					FrameLayout parent = (FrameLayout)v.getParent();
					layoutWidth = parent.getLayoutParams().width;
					viewWidth = parent.getWidth();
				}else if(v.getParent() instanceof LinearLayout){
					LinearLayout parent = (LinearLayout)v.getParent();
					layoutWidth = parent.getLayoutParams().width;
					viewWidth = parent.getWidth();
				}
				
				int max = layoutWidth > viewWidth?layoutWidth:viewWidth;
				if(max <= 0){
					max = cached.getWidth();
				}
				
				v.setImageBitmap(BitMapConvert.getBitmapAutoSize(cached,max));
			}
		} else {
			// Each miss starts its own thread. The view and URL are captured, and the tag set
			// earlier decides whether the result may still be shown.
			new Thread(new Runnable() {
				public void run() {
					try {
						// The map is checked again on the worker thread, and the download runs
						// only if it still holds no bitmap.
						Bitmap cached = imgmap.get(imgpath);
						final File imgFile = new File(FileCacheManage.getRootPath()+File.separator+value.substring(value
								.lastIndexOf("/") + 1, value.length()));
						
						if (null == cached) {
							imgmap.put(imgpath, null);
							if (imgpath.contains(".")) {
								
								// The download writes into the computed cache file, so a later
								// bind can take the disk path. Its result is put into imgmap even
								// when null.
								final Bitmap loaded =  FileCacheManage.writeSdCard(imgpath,imgFile);

								imgmap.put(imgpath, loaded);
								// The update runs on the handler's thread and is skipped when the
								// row has since been rebound to another URL, which leaves the
								// newer picture in place.
								handler.post(new Runnable(){
									public void run(){
										if(loaded!=null && imgpath.equals(v.getTag())){
											
											int layoutWidth = 0;
											int viewWidth = 0;
											if(v.getParent() instanceof FrameLayout){
												FrameLayout parent = (FrameLayout)v.getParent();
												layoutWidth = parent.getLayoutParams().width;
												viewWidth = parent.getWidth();
											}else if(v.getParent() instanceof LinearLayout){
												LinearLayout parent = (LinearLayout)v.getParent();
												layoutWidth = parent.getLayoutParams().width;
												viewWidth = parent.getWidth();
											}
											
											int max = layoutWidth > viewWidth?layoutWidth:viewWidth;
											if(max <= 0){
												max = loaded.getWidth();
											}
											v.setImageBitmap(BitMapConvert.getBitmapAutoSize(loaded,max));
										}
									}
								});
							}
						} 
					} catch (Exception e) {
						// On failure the view keeps the placeholder and nothing is retried.
						e.printStackTrace();
					}
				}
			}).start();
		}
	}
}
