/*
 * Lists one level of a disease catalogue, where each item map has a "type" and an "obj": type "0"
 * marks a SysCategories row, anything else a SysDisease row. Tapping a category sends
 * hand_do_catlist with its id as "parent_id" to go one level down, and tapping a disease sends
 * hand_open_detail with the object. Both messages carry a breadcrumb title built from the title
 * field.
 */
package com.melnovio.fc.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.BusinessBoxDiseaseActivity;
import com.melnovio.fc.ws.entity.SysCategories;
import com.melnovio.fc.ws.entity.SysDisease;

import java.util.List;
import java.util.Map;

public class BusinessBoxDiseaseAdapter extends ArrayAdapter<List> {
	Handler handler = null;
	/**
	 * Breadcrumb prefix for titles sent on tap; a child title is this plus "－" and the row name,
	 * so "A" and "B" give "A－B".
	 */
	String title = "";

	public BusinessBoxDiseaseAdapter(Context context, int textViewResourceId, List objects, Handler handler, String title) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
		this.title = title;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.business_box_disease_item, null);
		}
		Map<Object, Object> map = (Map<Object, Object>) this.getItem(position);

		this.loadText(map, convertView);
		return convertView;
	}

	public void loadText(Map<Object, Object> map, View div) {
		TextView txt_name = (TextView) div.findViewById(R.id.txt_name);
		// Every item needs a "type" value, since equals is called on it directly.
		if(map.get("type").equals("0")){
			final SysCategories o = (SysCategories) map.get("obj");

			txt_name.setText(o.getCat_name());
			txt_name.setTextColor(getContext().getResources().getColor(R.color.blue_hd));
			
			final String mId = o.getCat_id();
			final String mName = o.getCat_name();
			LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
			div_box.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = BusinessBoxDiseaseActivity.hand_do_catlist;
					Bundle bun = new Bundle();
					bun.putString("parent_id", mId);
					bun.putString("title", title+"－"+mName);
					msg.setData(bun);
					handler.sendMessage(msg);
				}
			});
			
			LinearLayout div_detail = (LinearLayout) div.findViewById(R.id.div_detail);
			// Both branches set the detail area's visibility and the name colour because a
			// recycled row may come from the other kind.
			div_detail.setVisibility(View.GONE);

		}else{
			final SysDisease o = (SysDisease) map.get("obj");

			txt_name.setText(o.getDisease_name());
			txt_name.setTextColor(getContext().getResources().getColor(R.color.black33));
			
			final String mName = o.getDisease_name();
			LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
			div_box.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = BusinessBoxDiseaseActivity.hand_open_detail;
					Bundle bun = new Bundle();
					bun.putSerializable("obj", o);
					bun.putString("title", title+"－"+mName);
					msg.setData(bun);
					handler.sendMessage(msg);
				}
			});
			
			TextView txt_count = (TextView) div.findViewById(R.id.txt_count);
			// The view count is shown as a whole number, and the modify time prints in "%tF"
			// year-month-day form.
			txt_count.setText(o.getView_count().intValue()+" 次浏览");
			TextView txt_editof = (TextView) div.findViewById(R.id.txt_editof);
			txt_editof.setText(o.getModifier_name()+" 于 "+String.format("%tF", o.getModify_time())+" 最后编辑");
			
			LinearLayout div_detail = (LinearLayout) div.findViewById(R.id.div_detail);
			div_detail.setVisibility(View.VISIBLE);
		}
	}

}
