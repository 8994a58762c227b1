/*
 * Shows each item, a map holding a DiaDayLog under "obj", as a row with a follow-up icon, date,
 * diagnosis, doctor and office, and reports taps to the Handler passed in. getView reuses or
 * inflates business_box_pat_dialog_item, and loadText rebinds every field and the listener on each
 * call. A tap sends a Message with what fixed at 2 and the log in its Bundle under "obj".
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
import com.melnovio.fc.ws.entity.DiaDayLog;

import java.util.List;
import java.util.Map;

public class BusinessBoxPatOldCnAdapter extends ArrayAdapter<List> {

	Handler handler;
	public BusinessBoxPatOldCnAdapter(Context context, int textViewResourceId,
			List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A null convertView is the only case that inflates; otherwise the recycled row is rebound
		// in place.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.business_box_pat_dialog_item, null);		
		}
		
		// The item must be a Map; any other element type throws ClassCastException at this cast.
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		loadText(map, convertView);
		return convertView;
	}
	
	public void loadText(Map<Object, Object> map, View div) {
		final DiaDayLog daylog = (DiaDayLog) map.get("obj");
		
		ImageView  bbdi_img_zfz = (ImageView) div.findViewById(R.id.bbdi_img_zfz);
		TextView date1 = (TextView) div.findViewById(R.id.bbdi_txt_date1);
		TextView symptom = (TextView) div.findViewById(R.id.bbdi_txt_symptom);
		TextView doctor = (TextView) div.findViewById(R.id.bbdi_txt_doctor);
		TextView office = (TextView) div.findViewById(R.id.bbdi_txt_office);
		
		// The follow-up icon appears only for a resee of exactly "复诊"; otherwise it is cleared,
		// as a recycled row may still show it.
		if (daylog.getResee() != null && daylog.getResee().equals("复诊")) {
			bbdi_img_zfz.setImageResource(R.drawable.ico_fz);
		} else {
			bbdi_img_zfz.setImageDrawable(null);
		}
		
		// A null date shows empty text; any other date prints as a zero-padded year-month-day via
		// %tF.
		date1.setText(daylog.getSdate() != null ? String.format("%tF", daylog.getSdate()) : "");
		symptom.setText(daylog.getDiagnose());
		doctor.setText(daylog.getDoctor());
		office.setText(daylog.getOffice());
		
		LinearLayout bus_box_item_div = (LinearLayout) div.findViewById(R.id.bus_box_item_div);
		bus_box_item_div.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Message msg = new Message();
				// The receiving Handler must treat what == 2 as a day-log click; the code is a
				// literal here, not a shared constant.
				msg.what = 2;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", daylog);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});	
		
	}
}
