/*
 * Shows each item, a map holding a DiaRecipe under "obj", as a row with patient name, recipe type,
 * status, date, number and a department and doctor line, and reports taps to the Handler. loadText
 * turns the numeric type and status codes into fixed labels, and shows unknown or null codes as
 * empty text. A tap sends BusinessBoxRecipeActivity.hand_clicked_item with the recipe in the
 * Bundle under "obj".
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
import com.melnovio.fc.doctor.activity.BusinessBoxRecipeActivity;
import com.melnovio.fc.ws.entity.DiaRecipe;

import java.util.List;
import java.util.Map;

public class BusinessBoxRecipeAdapter extends ArrayAdapter<List> {

	Handler handler;
	
	public BusinessBoxRecipeAdapter(Context context, int textViewResourceId,
			List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater layoutInflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = layoutInflater.inflate(R.layout.business_box_recipe_item, null);		
		}
		
		Map<Object, Object> map = (Map<Object, Object>) getItem(position);
		loadText(map, convertView);
		return convertView;
	}
	
	public void loadText(Map<Object, Object> map, View div) {
		final DiaRecipe o = (DiaRecipe) map.get("obj");

		TextView txt_name = (TextView) div.findViewById(R.id.txt_name);
		txt_name.setText(o.getPersonal_name());

		TextView txt_type = (TextView) div.findViewById(R.id.txt_type);
		String Recipe_type = "";
		// The null check comes first because switching on a null boxed Integer throws
		// NullPointerException. Codes 5 and 6 fall through to the same label, and any code outside
		// 1 to 6 leaves the text empty.
		if (o.getRecipe_type() != null) { 
			switch(o.getRecipe_type()) {
			case 1: Recipe_type = "西药处方"; break;
			case 2: Recipe_type = "中/成药处方"; break; 
			case 3: Recipe_type = "中药处方"; break;
			case 4: Recipe_type = "处置单"; break;
			case 5:
			case 6: Recipe_type = "其他"; break;
			}
		}
		txt_type.setText(Recipe_type);
		
		TextView txt_status = (TextView) div.findViewById(R.id.txt_status);
		String status = "";
		// Status codes 0 to 4 each map to one label; for example, status 7 matches no case and
		// shows nothing.
		if (o.getRecipe_status() != null) {
			switch(o.getRecipe_status()) {
			case 0: status = "待收费"; break;
			case 1: status = "已收费"; break;
			case 2: status = "已配药"; break;
			case 3: status = "已发药"; break;
			case 4: status = "已作废"; break;
			}            
		}
		txt_status.setText(status);
		
		TextView txt_time = (TextView) div.findViewById(R.id.txt_time);
		// Formats the recipe time as a zero-padded year-month-day.
		txt_time.setText(String.format("%tF", o.getRecipe_time()));
		
		TextView txt_no = (TextView) div.findViewById(R.id.txt_no);
		txt_no.setText(o.getRecipe_no());
		
		TextView txt_mark = (TextView) div.findViewById(R.id.txt_mark);
		// Each missing part becomes empty text, so a recipe with neither department nor doctor
		// shows just " | ".
		txt_mark.setText((o.getDept_name() != null ? o.getDept_name() : "") + " | " +
				(o.getDoctor_name() != null ? o.getDoctor_name() : ""));
		
		LinearLayout div_box = (LinearLayout) div.findViewById(R.id.div_box);
		div_box.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				
				Message msg = new Message();
				msg.what = BusinessBoxRecipeActivity.hand_clicked_item;
				Bundle bun = new Bundle();
				bun.putSerializable("obj", o);
				msg.setData(bun);
				handler.sendMessage(msg);
			}
		});		
		
	}
	
}
