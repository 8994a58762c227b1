/*
 * Lists one level of a medicine catalogue: items whose "type" is "0" are SysCategories rows bound
 * by loadText, the rest SysMedicineInfo rows bound by loadMedInfo. Category taps send
 * hand_do_catlist with the parent id, medicine taps send hand_open_detail with the object, both
 * with a breadcrumb title. Medicine pictures go through setMyViewImage, which reads the file
 * cache, then imgmap, then downloads on a new thread and posts the result through the Handler.
 */
package com.melnovio.fc.adapter;

import android.annotation.SuppressLint;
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
import com.melnovio.fc.doctor.activity.BusinessBoxMedActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.ws.entity.SysCategories;
import com.melnovio.fc.ws.entity.SysMedicineInfo;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessBoxMedAdapter extends ArrayAdapter<List> {
	Handler handler = null;
	/**
	 * Breadcrumb prefix; sent titles are this plus "－" and the row name.
	 */
	String title = "";
	// written by the download threads, read on the UI thread
	Map<String, Bitmap> imgmap = Collections.synchronizedMap(new HashMap<String, Bitmap>());
	FileCacheManage fm = null;
	
	public BusinessBoxMedAdapter(Context context, int textViewResourceId,
			List objects, Handler handler, String title) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
		this.title = title;
		fm = new FileCacheManage(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so no row carries state
		// from another item; the layout depends on the item's type.
		Map<Object, Object> map = (Map<Object, Object>) this.getItem(position);
		if(map.get("type").equals("0")){
			convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.business_box_disease_item, null);
			this.loadText(map, convertView);
		}else{
			convertView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.business_box_med_item, null);
			this.loadMedInfo(map, convertView);	
		}
		return convertView;
	}

	public void loadMedInfo(Map<Object, Object> map, View div) {
		final SysMedicineInfo o = (SysMedicineInfo) map.get("obj");
		TextView txt_name = (TextView) div.findViewById(R.id.txt_name);
		
		txt_name.setText(o.getMed_name());
		TextView txt_speac = (TextView) div.findViewById(R.id.txt_speac);
		// Missing parts print as empty text, e.g. a null specification with factory "F" gives " |
		// F".
		txt_speac.setText((o.getSpecification()!=null ? o.getSpecification():"")+" | "+(o.getFactory()!=null ? o.getFactory():""));
		TextView txt_view_count = (TextView) div.findViewById(R.id.txt_view_count);
		txt_view_count.setText(o.getView_count()+" 次浏览");
		
		// With no picture path, the freshly inflated image keeps whatever its layout declares.
		if(o.getMed_picture1()!=null && !o.getMed_picture1().isEmpty()){
			ImageView img_med_logo = (ImageView) div.findViewById(R.id.img_med_logo);
			setMyViewImage(img_med_logo, "http://www.medbox.example"+o.getMed_picture1());
		}
		
		final String mName = o.getMed_name();
		LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
		div_box.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = BusinessBoxMedActivity.hand_open_detail;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", o);
				bun.putString("title", title+"－"+mName);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Category rows show a blue name, hide the detail area, and on tap send hand_do_catlist
	 * carrying the category id as "parent_id".
	 */
	public void loadText(Map<Object, Object> map, View div) {
		TextView txt_name = (TextView) div.findViewById(R.id.txt_name);
		final SysCategories o = (SysCategories) map.get("obj");

		txt_name.setText(o.getCat_name());
		txt_name.setTextColor(getContext().getResources().getColor(R.color.blue_hd));
		
		final String mId = o.getCat_id();
		final String mName = o.getCat_name();
		LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
		div_box.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = BusinessBoxMedActivity.hand_do_catlist;
				Bundle bun = new Bundle();
				bun.putString("parent_id", mId);
				bun.putString("title", title+"－"+mName);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});
		
		LinearLayout div_detail = (LinearLayout) div.findViewById(R.id.div_detail);
		div_detail.setVisibility(View.GONE);
	}
	
	/**
	 * Shows the aot placeholder, then the first source found: a cached file decoded at full size,
	 * the bitmap in imgmap, or a download on a new thread. A cached file or a download also
	 * switches the view to FIT_CENTER; a bitmap from imgmap leaves the scale type as it was.
	 */
	private void setMyViewImage(final ImageView v, final String value) {
		// 初始化值
		v.setImageResource(R.drawable.aot);
		// The view's current picture: a download that ends after the row is recycled leaves it be.
		v.setTag(value);
		final String imgpath = value;
		// 获取本地图片信息
		try {
			// 获取缓存图片名称
			final String fileName = value.substring(value.lastIndexOf("/") + 1,
					value.length());
			File imgfile = new File(FileCacheManage.getRootPath()
					+ File.separator + fileName);
			// 判断本地是否存在
			if (imgfile.exists() && imgfile.getName().contains(".")) {
				v.setImageBitmap(BitmapFactory.decodeFile(imgfile
						.getAbsolutePath()));
				v.setScaleType(ImageView.ScaleType.FIT_CENTER);
				return;
			}
		} catch (Exception e) {
		}
		// 获取缓存信息
		Bitmap bit = imgmap.get(imgpath);
		if (bit != null) {
			v.setImageBitmap(bit);
			return;
		}
		new Thread(new Runnable() {
			public void run() {
				try {
					Bitmap mb = imgmap.get(imgpath);
					// 获取缓存图片名称
					final String fileName = value.substring(
							value.lastIndexOf("/") + 1, value.length());
					File f = new File(FileCacheManage.getRootPath()
							+ File.separator + fileName);
					// 判断缓存是否存在
					if (mb == null) {
						imgmap.put(imgpath, null);
						if (imgpath.contains(".")) {
							// writeSdCard gets the URL and the cache file with no size arguments,
							// unlike the comment adapter's call; the result goes into imgmap even
							// when null.
							final Bitmap b = FileCacheManage.writeSdCard(imgpath, f);
							imgmap.put(imgpath, b);
							handler.post(new Runnable() {
								public void run() {
									// Applied only when the download produced a bitmap and the
									// view's tag still holds this URL.
									if (b != null && imgpath.equals(v.getTag())) {
										// update main UI
										v.setImageBitmap(b);
										v.setScaleType(ImageView.ScaleType.FIT_CENTER);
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
