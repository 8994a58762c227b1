/*
 * Shows each item, a map holding a DiaDayLog under "obj", as one row with a follow-up icon, visit
 * date, diagnosis, doctor and office, and reports taps to the Handler given at construction.
 * getView reuses a recycled row or inflates business_box_pat_dialog_item, then loadText rebinds
 * every field and the click listener. A tap sends a Message whose what is
 * BusinessBoxPatManageDetailActivityBackUp.hand_dia_log_list_clicked_item, with the same log in
 * its Bundle under "obj".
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
import com.melnovio.fc.doctor.activity.BusinessBoxPatManageDetailActivityBackUp;
import com.melnovio.fc.ws.entity.DiaDayLog;

import java.util.List;
import java.util.Map;

/**
 * Items are declared as List, but getView casts each one to a Map.
 */
public class BusinessBoxPatDialogAdapter extends ArrayAdapter<List> {

	Handler handler;
	public BusinessBoxPatDialogAdapter(Context context, int textViewResourceId,
			List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflation happens only when no recycled row is offered; a reused row keeps its old
		// values until loadText overwrites them.
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.business_box_pat_dialog_item, null);		
		}
		
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		loadText(map, convertView);
		return convertView;
	}
	
	public void loadText(Map<Object, Object> map, View div) {
		// A missing "obj" entry leaves daylog null, and the first getter call below throws.
		final DiaDayLog daylog = (DiaDayLog) map.get("obj");
		
		ImageView  bbdi_img_zfz = (ImageView) div.findViewById(R.id.bbdi_img_zfz);
		TextView date1 = (TextView) div.findViewById(R.id.bbdi_txt_date1);
		TextView symptom = (TextView) div.findViewById(R.id.bbdi_txt_symptom);
		TextView doctor = (TextView) div.findViewById(R.id.bbdi_txt_doctor);
		TextView office = (TextView) div.findViewById(R.id.bbdi_txt_office);
		
		// The follow-up icon is set only when resee equals "复诊" exactly; a null or other value
		// clears it, as a recycled row may still show it.
		if (daylog.getResee() != null && daylog.getResee().equals("复诊")) {
			bbdi_img_zfz.setImageResource(R.drawable.ico_fz);
		} else {
			bbdi_img_zfz.setImageDrawable(null);
		}
		
		// %tF prints a zero-padded year-month-day; a null date gives empty text instead.
		date1.setText(daylog.getSdate() != null ? String.format("%tF", daylog.getSdate()) : "");
		symptom.setText(daylog.getDiagnose());
		doctor.setText(daylog.getDoctor());
		office.setText(daylog.getOffice());
		
		LinearLayout bus_box_item_div = (LinearLayout) div.findViewById(R.id.bus_box_item_div);
		// The listener is replaced on each bind, so a recycled row sends the log for its current
		// position, not the one it showed before.
		bus_box_item_div.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				Message msg = new Message();
				msg.what = BusinessBoxPatManageDetailActivityBackUp.hand_dia_log_list_clicked_item;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", daylog);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});	
		
	}
}
