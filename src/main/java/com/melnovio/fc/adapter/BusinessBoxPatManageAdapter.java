/*
 * Shows each item, a map holding a SysPersonalInfo under "obj", as a row with an avatar, a name
 * and a gender, age and phone line, and reports taps to the Handler. getView reuses or inflates
 * address_book_find_all_item, then loadText binds the row. setMyViewImage decodes the avatar from
 * its string form and caches the Bitmap in imgmap by personal_info_id, so each person's picture is
 * decoded at most once while the cache holds it. A tap sends
 * BusinessBoxPatManageActivity.hand_see_casehistory with the person in the Bundle under "obj".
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
import com.melnovio.fc.doctor.activity.BusinessBoxPatManageActivity;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.ws.entity.SysPersonalInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BusinessBoxPatManageAdapter extends ArrayAdapter<List> {

	Handler handler;
	FileCacheManage filemanage;
	/**
	 * Decoded avatars keyed by personal_info_id; entries are added and never removed while the
	 * adapter lives.
	 */
	Map<String, Bitmap> imgmap = new HashMap<String, Bitmap>();
	
	public BusinessBoxPatManageAdapter(Context context, int textViewResourceId,
			List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
		filemanage = new FileCacheManage(context);
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.address_book_find_all_item, null);		
		}
		
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		loadText(map, convertView);
		return convertView;
	}
	
	public void loadText(Map<Object, Object> map, View div) {
		final SysPersonalInfo p = (SysPersonalInfo) map.get("obj");
		
		ImageView abfai_img_img = (ImageView) div.findViewById(R.id.abfai_img_img);
		setMyViewImage(abfai_img_img, p.getLogo(), p.getPersonal_info_id());
		
		TextView abfai_txt_name = (TextView) div.findViewById(R.id.abfai_txt_name);
		abfai_txt_name.setText(p.getP_name());
		
		TextView abfai_txt_sign = (TextView) div.findViewById(R.id.abfai_txt_sign);
		// Only a null phone is replaced by empty text; gender and age are concatenated as the
		// getters return them.
		abfai_txt_sign.setText(p.getGender() + " | " + p.getAge() + " | " + (p.getMobile_phone() != null ? p.getMobile_phone() : ""));
		
		TextView txt_bottom_line = (TextView)div.findViewById(R.id.txt_bottom_line);
	    txt_bottom_line.setVisibility(View.VISIBLE);
	    
		LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
		
		div_box.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Message msg = new Message();
				msg.what = BusinessBoxPatManageActivity.hand_see_casehistory;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", p);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});	
		
	}
	
	private void setMyViewImage(ImageView imageView, String value, String pid) {
		// The placeholder is set first so a recycled row never keeps the previous person's
		// picture, and it stays when there is no logo or decoding fails.
		imageView.setImageResource(R.drawable.no_pic);
		
		// A cached bitmap wins over the value passed in, so a changed logo for the same id is not
		// decoded again.
		if (imgmap.get(pid) != null) {
			imageView.setImageBitmap(imgmap.get(pid));
		} else if (value != null && value.length() > 0) {
			// Any exception from converting or decoding is swallowed, leaving the placeholder and
			// no cache entry, so the next bind tries again.
			try {
				byte[] bs = GeneralUtil.getBytesFromStr(value);
				imgmap.put(pid, BitMapConvert.getBitmapAutoSize(BitmapFactory.decodeByteArray(bs, 0, bs.length),45));				
				imageView.setImageBitmap(imgmap.get(pid));
			} catch (Exception e) {}
		}
	}
}
