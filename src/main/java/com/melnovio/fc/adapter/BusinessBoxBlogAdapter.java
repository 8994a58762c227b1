/*
 * Shows blog summaries from row maps whose "obj" entry is a Blog: title, introduction and author
 * picture. Tapping a row opens nothing here. It packs the blog's id, a share link, a page title
 * and share texts into a Bundle, then sends it through the constructor's handler with what set to
 * R.id.hand_blog_click. setMyViewImage loads the author picture by trying, in order, inline
 * encoded bytes, the local cache file, the in-memory imgmap, and finally a background download
 * whose result is posted back on the handler's thread.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.ws.entity.Blog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessBoxBlogAdapter extends ArrayAdapter<List> {
	Handler handler;
	// written by the download threads, read on the UI thread
	Map<String, Bitmap> imgmap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	FileCacheManage filemanage;
	
	public BusinessBoxBlogAdapter(Context context, int resource, List objects,
			Handler handler) {
		super(context, resource, objects);
		this.handler = handler;
		// Built from the adapter's context and used by the background threads to fetch and cache
		// pictures.
		filemanage = new FileCacheManage(this.getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are always inflated from business_box_blog_item whatever resource the constructor
		// received; that id only goes to ArrayAdapter.
		if (convertView == null) {
			LayoutInflater ifter = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = ifter.inflate(R.layout.business_box_blog_item, null);
		}
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		loadText(map, convertView);
		return convertView;
	}
	
	@SuppressWarnings("deprecation")
	public void loadText(Map<Object, Object> map, View div) {
		// Each row map must hold a Blog under "obj"; a missing entry or another type throws here,
		// and the exception reaches getView's caller.
		final Blog cs = (Blog) map.get("obj");
		// init
		// txt_title
		TextView txt_title = (TextView) div.findViewById(R.id.txt_title);
		txt_title.setText(cs.getBlog_title());
		// txt_mark
		TextView txt_mark = (TextView)div.findViewById(R.id.txt_mark);
		// A null introduction is shown as empty text, so a recycled row does not keep the previous
		// one.
		txt_mark.setText(cs.getIntroduction()!= null?cs.getIntroduction():"");	
		
		ImageView img_hand = (ImageView)div.findViewById(R.id.img_hand);
		// The user logo path is appended to a fixed host, so the value passed on is a full URL and
		// is normally well under the 500-character inline threshold.
		setMyViewImage(img_hand, "http://www.medportal.example"+cs.getUser_logo());
		
		LinearLayout bus_box_item_div = (LinearLayout)div.findViewById(R.id.div_box);
		bus_box_item_div.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				bun.putString("id",cs.getBlog_id());
				// The link carries the blog id and editStatus=1; shared_img is sent empty, and
				// shared_context is null when the blog has no introduction.
				bun.putString("link", "http://www.medportal.example/blog/showBlog?blogId="+cs.getBlog_id()
						+ "&editStatus=1");
				bun.putString("title", "博文分享");
				bun.putString("shared_title", cs.getBlog_title());
				bun.putString("shared_context", cs.getIntroduction());
				bun.putString("shared_img", "");
				Message msg = new Message();
				msg.setData(bun);
				msg.what =R.id.hand_blog_click;
				handler.sendMessage(msg);
			}
		});
	}
	private void setMyViewImage(final ImageView v, final String value) {
		v.setImageResource(R.drawable.no_pic);
		// The view's current picture: a download that ends after the row is recycled leaves it be.
		v.setTag(value);
		// Values over 500 characters are decoded from their string form at once, on the calling
		// thread.
		if (value != null && value.length() > 500) {
			byte[] picByte = GeneralUtil.getBytesFromStr(value);
			Bitmap bitMap = BitmapFactory.decodeStream(new ByteArrayInputStream(picByte));
			v.setImageBitmap(bitMap);
		}
		else{
			final String imgpath=value;
			try{
	        	// The cache file is named after the last path segment, so ".../logo/u7.png" maps
	        	// to u7.png under the cache root. A missing file, or a name with no dot, falls
	        	// through to the memory and network steps.
	        	File imgfile = new File(FileCacheManage.getRootPath() + File.separator + value.substring(value.lastIndexOf("/") + 1, value.length()));
	        	if(imgfile.exists() && imgfile.getName().contains(".")){
	        		//在本地正确的路径中找得到文件 可直接用
	        		v.setImageBitmap(BitMapConvert.getConvert(imgfile.getAbsolutePath(),120, 120));
	        		return;
	        	}
	    	}catch(Exception e){}
			Bitmap bitmap = imgmap.get(imgpath);
			if (bitmap != null) {
				if (bitmap != null) {
					v.setImageBitmap(bitmap);
				}
			} else {
				// Every miss starts a new thread. The result is kept in imgmap under the full URL,
				// so later binds of that URL reuse the bitmap without going to the network.
				new Thread(new Runnable() {// 开启一个线程用于联网
							public void run() {
								try {
									Object obj = imgmap.get(imgpath);
									// 检查sd卡中是否已经存在改文件
									final File f = new File(FileCacheManage.getRootPath()
											+ File.separator
											+ value.substring(value
													.lastIndexOf("/") + 1, value.length()));
									// 不存在先去联网取数据
									if (obj == null) { 
										imgmap.put(imgpath, null); 
										if (imgpath.contains(".")) {
											final Bitmap b = filemanage.writeSdCard(imgpath,f,120, 120);
											imgmap.put(imgpath, b);
											handler.post(new Runnable() {
														public void run() {
															// A null bitmap leaves the no_pic placeholder in
															// place.
															if(b!=null && imgpath.equals(v.getTag())){ 
																//为空则可能是网络未连接哦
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

	}
}
