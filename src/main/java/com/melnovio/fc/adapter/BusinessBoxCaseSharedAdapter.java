/*
 * Shows shared medical cases from row maps whose "obj" entry is a MedicalCase: title, elite and
 * recommended badges, disease tag, doctor name and creation date. A tap sends the case id to the
 * constructor's handler under BusinessBoxCaseSharedActivity.hand_box_click. What happens after
 * that is left to the handler's owner.
 */
package com.melnovio.fc.adapter;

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
import com.melnovio.fc.doctor.activity.BusinessBoxCaseSharedActivity;
import com.melnovio.fc.ws.entity.MedicalCase;

import java.util.List;
import java.util.Map;

public class BusinessBoxCaseSharedAdapter extends ArrayAdapter<List> {
	Handler handler;

	public BusinessBoxCaseSharedAdapter(Context context, int resource,
			List objects, Handler handler) {
		super(context, resource, objects);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater ifter = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Always uses the business_box_case_shared_item layout; the constructor's resource id
			// only goes to ArrayAdapter.
			convertView = ifter.inflate(R.layout.business_box_case_shared_item, null);
		}
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		loadText(map, convertView);
		return convertView;
	}
	
	@SuppressWarnings("deprecation")
	public void loadText(Map<Object, Object> map, View div) {
		// Each row map must hold a MedicalCase under "obj"; a missing entry or another type throws
		// here, and nothing in this adapter catches it.
		final MedicalCase cs = (MedicalCase) map.get("obj");
		// init
		// 病例标题
		TextView txt_title = (TextView) div.findViewById(R.id.txt_title);
		txt_title.setText(cs.getTitle());
		// 是否精华
		TextView txt_elite = (TextView)div.findViewById(R.id.txt_elite);
		// Both badges are set visible or gone on every bind, so a recycled row never keeps the
		// previous case's badges.
		txt_elite.setVisibility(cs.getElite() ? View.VISIBLE : View.GONE);
		// 是否推荐
		TextView txt_recommended = (TextView)div.findViewById(R.id.txt_recommended);
		txt_recommended.setVisibility(cs.getRecommended() ? View.VISIBLE : View.GONE);
		// 病例标签
		TextView txt_sign = (TextView)div.findViewById(R.id.txt_sign);
		txt_sign.setText(cs.getDisease_name());
		// 病例主治医师
		TextView txt_doctor = (TextView)div.findViewById(R.id.txt_doctor);
		txt_doctor.setText(cs.getUser_name());
		// 发表日期
		TextView txt_date = (TextView)div.findViewById(R.id.txt_date);
		// %tF writes the date as year-month-day joined by hyphens; the create time must be a
		// date-like value, or the format call throws.
		txt_date.setText(String.format("%tF", cs.getCreate_time()));
		// bus_box_item_div
		LinearLayout bus_box_item_div = (LinearLayout)div.findViewById(R.id.div_box);
		bus_box_item_div.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bundle bun = new Bundle();
				bun.putString("id",cs.getCase_id());
				Message msg = new Message();
				msg.setData(bun);
				// The bundle carries only "id".
				msg.what = BusinessBoxCaseSharedActivity.hand_box_click;
				handler.sendMessage(msg);
			}
		});
	}
}
