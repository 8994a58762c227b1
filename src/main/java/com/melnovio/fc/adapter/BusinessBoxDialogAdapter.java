/*
 * Binds daily diagnosis log entries to list rows; each item is a map whose "obj" holds a
 * DiaDayLog. getView reuses or inflates the row and loadText fills the patient, visit and doctor
 * fields, and a tap sends the log to the supplied Handler as a hand_clicked_item message.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.BusinessBoxDiaLogActivity;
import com.melnovio.fc.ws.entity.DiaDayLog;

import java.util.List;
import java.util.Map;

public class BusinessBoxDialogAdapter extends ArrayAdapter<List> {
	/**
	 * Receives the row-click messages; supplied by the caller.
	 */
	Handler handler = null;

	public BusinessBoxDialogAdapter(Context context, int textViewResourceId, List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = vi.inflate(R.layout.business_box_dialog_item, null);
		}
		Map<Object, Object> map = (Map<Object, Object>) this.getItem(position);

		this.loadText(map, convertView);
		return convertView;
	}

	public void loadText(Map<Object, Object> map, View div) {
		final DiaDayLog daylog = (DiaDayLog) map.get("obj");
		
		ImageView bbdi_img_zfz = (ImageView) div.findViewById(R.id.bbdi_img_zfz);
		TextView name = (TextView) div.findViewById(R.id.bbdi_txt_name);
		TextView sex = (TextView) div.findViewById(R.id.bbdi_txt_sex);
		TextView age = (TextView) div.findViewById(R.id.bbdi_txt_age);
		
		TextView date1 = (TextView) div.findViewById(R.id.bbdi_txt_date1);
		
		TextView symptom = (TextView) div.findViewById(R.id.bbdi_txt_symptom);
		TextView doctor = (TextView) div.findViewById(R.id.bbdi_txt_doctor);
		TextView office = (TextView) div.findViewById(R.id.bbdi_txt_office);

		
		// Only the value "复诊" shows the icon ico_fz; any other value clears it, as a recycled row
		// may still show it.
		if(daylog.getResee()!=null && daylog.getResee().equals("复诊")){
			bbdi_img_zfz.setImageResource(R.drawable.ico_fz);
		} else {
			bbdi_img_zfz.setImageDrawable(null);
		}
		
		name.setText(daylog.getPat_name());
		sex.setText(daylog.getGender());
		// An age already containing "岁" is shown as is; otherwise "岁" is appended, so "35" becomes
		// "35岁".
		age.setText(daylog.getAge()!=null && daylog.getAge().indexOf("岁") != -1 ? daylog.getAge():daylog.getAge()+"岁");

		// "%tF" prints the visit date as year-month-day; a missing date writes empty text rather
		// than leaving a recycled row's old value.
		date1.setText(daylog.getSdate()!=null ? String.format("%tF", daylog.getSdate()) : "");

		symptom.setText(daylog.getDiagnose());
		doctor.setText(daylog.getDoctor());
		office.setText(daylog.getOffice());
	
		LinearLayout bus_box_item_div = (LinearLayout) div.findViewById(R.id.bus_box_item_div);
		// The listener is replaced on each bind, so a recycled row always sends its current log,
		// stored under "obj".
		bus_box_item_div.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				Message msg = new Message();
				msg.what = BusinessBoxDiaLogActivity.hand_clicked_item;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", daylog);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});

	}

}
