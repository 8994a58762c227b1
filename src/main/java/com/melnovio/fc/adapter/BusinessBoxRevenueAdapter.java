/*
 * Shows each item, a map holding a DiaExpenseInfo under "obj", as a charge row with payer name,
 * charge time, invoice and charge numbers, total and payment method, and reports taps to the
 * Handler. loadText first resets the background, status label and divider color to their default
 * look. It then switches to the alternate look for expense types "3" and "4", because getView
 * hands back recycled rows that may carry either look. A tap sends
 * BusinessBoxRevenueActivity.hand_clicked_item with the record in the Bundle under "obj".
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
import com.melnovio.fc.doctor.activity.BusinessBoxRevenueActivity;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.ws.entity.DiaExpenseInfo;

import java.util.List;
import java.util.Map;

public class BusinessBoxRevenueAdapter extends ArrayAdapter<List>{

	Handler handler;
	
	public BusinessBoxRevenueAdapter(Context context, int textViewResourceId,
			List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.business_box_revenue_item, null);		
		}
		
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		loadText(map, convertView);
		return convertView;
	}
	
	public void loadText(Map<Object, Object> map, View div) {
		final DiaExpenseInfo o = (DiaExpenseInfo) map.get("obj");

		TextView name = (TextView) div.findViewById(R.id.bbri_txt_name);
		TextView sfsj = (TextView) div.findViewById(R.id.bbri_txt_sfsj);
		TextView fph = (TextView) div.findViewById(R.id.bbri_txt_fph);
		TextView sfdh = (TextView) div.findViewById(R.id.bbri_txt_sfdh);
		TextView zje = (TextView) div.findViewById(R.id.bbri_txt_zje);
        TextView payment = (TextView) div.findViewById(R.id.bbri_txt_payment);
		
		name.setText(o.getPersonal_name());
		// The charge time is shown to the minute, in the pattern yyyy-MM-dd HH:mm.
		sfsj.setText(DateUtil.formatDate(o.getExpense_time(),"yyyy-MM-dd HH:mm"));		
		fph.setText(o.getInvoice_no());
		
		sfdh.setText(o.getExpense_no());
		
		// Two decimal places, so a total of 12.5 shows as 12.50; a null total passes null, which
		// TextView displays as empty text.
		zje.setText(o.getPay_total() != null ? String.format("%.2f", o.getPay_total()) : null);
		
		// When the name is null or empty the payment view is hidden with GONE, so it takes no
		// space; it must be made VISIBLE again on a later bind.
		if (o.getPayment_name() != null && !o.getPayment_name().isEmpty()) {
			payment.setText(o.getPayment_name());
			payment.setVisibility(View.VISIBLE);
		} else {
			payment.setVisibility(View.GONE);
		}
		
		LinearLayout bus_box_item_div = (LinearLayout) div.findViewById(R.id.bbri_box_div);
		// The default look is applied every time, so a recycled row that showed type 3 or 4
		// returns to normal.
		bus_box_item_div.setBackground(getContext().getResources().getDrawable(R.drawable.click_white_black30));
		
		TextView bbri_txt_status = (TextView)div.findViewById(R.id.bbri_txt_status); 
		bbri_txt_status.setVisibility(View.GONE);
		TextView txt_line = (TextView)div.findViewById(R.id.txt_line);
		txt_line.setBackgroundColor(getContext().getResources().getColor(R.color.gray_small));
		
		// expense types 3 and 4 show the status label on a gray background
		if (o.getExpense_type() != null && 
				(o.getExpense_type().equals("3") ||
				 o.getExpense_type().equals("4"))
		   ) {			
			bbri_txt_status.setVisibility(View.VISIBLE);
			bus_box_item_div.setBackground(getContext().getResources().getDrawable(R.drawable.click_gray_black30));
			txt_line.setBackgroundColor(getContext().getResources().getColor(R.color.apa_white));
		}
		
		bus_box_item_div.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Message msg = new Message();
				msg.what = BusinessBoxRevenueActivity.hand_clicked_item;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", o);
				msg.setData(bun);	
				handler.sendMessage(msg);
			}
		});		
		
	}
	
}
