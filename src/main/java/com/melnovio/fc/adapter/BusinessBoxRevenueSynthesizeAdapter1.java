/*
 * Shows each item, a map holding a RevenueSynthesize under "obj", as a summary row with a group
 * name, a count of charge slips and a total amount. getView picks loadLastText when the map's
 * "last" entry prints as "1", giving blue text on a gray background, and picks loadText otherwise,
 * giving dark text on white. Both paths set every color and the listener, so a recycled row
 * switches correctly between the two looks. A tap on either kind sends
 * BusinessBoxRevenueSynthesizeActivity.hand_open_detail with the summary in the Bundle under
 * "obj".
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
import com.melnovio.fc.doctor.activity.BusinessBoxRevenueSynthesizeActivity;
import com.melnovio.fc.ws.entity.RevenueSynthesize;

import java.util.List;
import java.util.Map;

public class BusinessBoxRevenueSynthesizeAdapter1 extends ArrayAdapter<List> {

	Handler handler;
	public BusinessBoxRevenueSynthesizeAdapter1(Context context,
			int textViewResourceId, List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.business_box_revenue_synthesize_item1, null);	
		}
		
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		// The comparison uses toString, so an Integer 1 and the string "1" both select the
		// last-row look; a missing key or any other value uses the normal look.
		if (map.get("last") != null && map.get("last").toString().equals("1")) {
			loadLastText(map, convertView);
		} else {
			loadText(map, convertView);
		}
		return convertView;
	}
	
	public void loadText(Map<Object, Object> map, View div) {
		final RevenueSynthesize o = (RevenueSynthesize) map.get("obj");
		
		TextView txt_dpt = (TextView) div.findViewById(R.id.txt_dpt);
		txt_dpt.setText(o.getGname());
		txt_dpt.setTextColor(getContext().getResources().getColor(R.color.black33));

		TextView txt_munber = (TextView) div.findViewById(R.id.txt_munber);
		// The count is joined to a fixed suffix, so a cnt of 12 shows 12 directly followed by that
		// suffix.
		txt_munber.setText(o.getCnt()+"张收费单据");
		txt_munber.setTextColor(getContext().getResources().getColor(R.color.black66));
		
		TextView txt_total = (TextView) div.findViewById(R.id.txt_total);
		String printmsg = "";
		// The total is already a string and is shown behind a fixed prefix only when non-empty;
		// otherwise the field is cleared so a recycled row loses its old amount.
		if (o.getPay_total() != null && !o.getPay_total().isEmpty()) {
            printmsg = "总金额：" + o.getPay_total();
        }
		txt_total.setText(printmsg);
		txt_total.setTextColor(getContext().getResources().getColor(R.color.black66));
		
		LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
		// The white background is set explicitly to undo the gray of a recycled last row.
		div_box.setBackgroundColor(getContext().getResources().getColor(R.color.apa_white));
		div_box.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Bundle bun = new Bundle();
				
				bun.putSerializable("obj", o);
				
				Message msg = new Message();
				msg.what = BusinessBoxRevenueSynthesizeActivity.hand_open_detail;
				msg.setData(bun);								
				handler.sendMessage(msg);
			}
		});	
	}
	
	public void loadLastText(Map<Object, Object> map, View div) {
		final RevenueSynthesize o = (RevenueSynthesize) map.get("obj");
		
		TextView txt_dpt = (TextView) div.findViewById(R.id.txt_dpt);
		txt_dpt.setText(o.getGname());
		txt_dpt.setTextColor(getContext().getResources().getColor(R.color.blue_hd));

		TextView txt_munber = (TextView) div.findViewById(R.id.txt_munber);
		txt_munber.setText(o.getCnt()+"张收费单据");
		txt_munber.setTextColor(getContext().getResources().getColor(R.color.blue_hd));
		
		TextView txt_total = (TextView) div.findViewById(R.id.txt_total);
		String printmsg = "";
		if (o.getPay_total() != null && !o.getPay_total().isEmpty()) {
            printmsg = "总金额：" + o.getPay_total();
        }
		txt_total.setText(printmsg);
		txt_total.setTextColor(getContext().getResources().getColor(R.color.blue_hd));
		
		LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
		// The gray background here and the blue text above are the only differences from loadText;
		// the click behaves the same.
		div_box.setBackgroundColor(getContext().getResources().getColor(R.color.gray_small));
		div_box.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Bundle bun = new Bundle();
				
				bun.putSerializable("obj", o);
				
				Message msg = new Message();
				msg.what = BusinessBoxRevenueSynthesizeActivity.hand_open_detail;
				msg.setData(bun);								
				handler.sendMessage(msg);
			}
		});	
	}
}
