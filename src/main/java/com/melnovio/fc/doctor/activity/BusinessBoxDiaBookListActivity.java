/*
 * Binds one booking page to its ListView: the constructor finds the list in the inflated page, and
 * doList must then be called to attach the adapter. Each list row is a phase group whose title and
 * patient lines come from a map holding "title" and "objlist". A tap on a patient line sends a
 * message to the handler it was given, carrying the patient card under "pid".
 */
package com.melnovio.fc.doctor.activity;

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
import android.widget.ListView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.ws.entity.RegReserve;

import java.util.List;
import java.util.Map;

/**
 * 预约信息列表页面
 */
public class BusinessBoxDiaBookListActivity {
	/**
	 * The page view inflated by the fragment; listView is looked up inside it.
	 */
	public View root;
	ListView listView;
	private Handler handler;
	public List<Map<String, ?>> datalist;
	private Context context;

	public BusinessBoxDiaBookListActivity(View root, Handler handler, List<Map<String, ?>> datalist, Context context) {
		this.root = root;
		this.handler = handler;
		this.context = context;
		this.datalist = datalist;
		initView();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		listView = (ListView) root.findViewById(R.id.listView1);
	}

	public void doList() {
		BusinessBoxDiaBookAdapter adapter = new BusinessBoxDiaBookAdapter(context, R.layout.business_box_dia_book_list_group, datalist, handler);
		listView.setAdapter(adapter);
	}
	/**
	 * The items are really the maps built by getAm/getPm, and getView casts them back to Map.
	 */
	public class BusinessBoxDiaBookAdapter extends ArrayAdapter<List> {
		Handler handler;

		public BusinessBoxDiaBookAdapter(Context context, int textViewResourceId, List objects, Handler handler) {
			super(context, textViewResourceId, objects);
			this.handler = handler;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row view may be reused for another group, which is why its detail lines are
			// removed below before rebuilding.
			if (convertView == null) {
				LayoutInflater ifter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = ifter.inflate(R.layout.business_box_dia_book_list_group, null);
			}
			@SuppressWarnings("unchecked")
			Map<Object, Object> map = (Map<Object, Object>) getItem(position);

			final List<RegReserve> objlist = (List<RegReserve>) map.get("objlist");
			TextView txt_group_title = (TextView) convertView.findViewById(R.id.txt_group_title);

			txt_group_title.setText(map.get("title").toString());

			LinearLayout div_group_detail = (LinearLayout) convertView.findViewById(R.id.div_group_detail);
			// The detail lines are rebuilt from scratch on every call, with one inflated view per
			// entry in objlist.
			div_group_detail.removeAllViews();

			if (div_group_detail.getChildCount() > 0)
				return convertView;

			// A group with no entries shows only its title.
			if (objlist == null || objlist.size() <= 0)
				return convertView;
			for (int i = 0; i < objlist.size(); i++) {
				final RegReserve obj = objlist.get(i);
				LayoutInflater ifter = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View div_detail = ifter.inflate(R.layout.business_box_dia_book_list_group_detail, null);
				TextView txt_number = (TextView) div_detail.findViewById(R.id.txt_number);
				txt_number.setText(obj.getRegOrder() + "");

				TextView txt_name = (TextView) div_detail.findViewById(R.id.txt_name);
				txt_name.setText(obj.getRegPatName() != null ? obj.getRegPatName() : "");
				TextView txt_sex = (TextView) div_detail.findViewById(R.id.txt_sex);
				// "1" shows as male. Any other non-empty value shows as female, and a null or
				// empty value leaves the layout's own text.
				if (obj.getRegPatSex() != null && !obj.getRegPatSex().isEmpty()) {
					if (obj.getRegPatSex().equals("1"))
						txt_sex.setText("男");
					else
						txt_sex.setText("女");
				}
				TextView txt_phone = (TextView) div_detail.findViewById(R.id.txt_phone);
				txt_phone.setText(obj.getRegPatPhone() != null ? obj.getRegPatPhone() : "");

				TextView txt_status = (TextView) div_detail.findViewById(R.id.txt_status);
				txt_status.setText("");
				// Result codes 0, 1 and 2 map to waiting, seen and missed. Any other value, or
				// null, leaves the status blank.
				if (obj.getRegPatResult()!=null) {
					if (obj.getRegPatResult().equals("0")) {
						txt_status.setText("待诊");
					} else if (obj.getRegPatResult().equals("1")) {
						txt_status.setText("已诊");
					} else if (obj.getRegPatResult().equals("2")) {
						txt_status.setText("爽约"); 
					}
				}
				
				ImageView img_right = (ImageView) div_detail.findViewById(R.id.img_right);

				// A line without a patient name hides its arrow and gets no click listener, so
				// only named patients can be opened.
				if (obj.getRegPatName() == null || obj.getRegPatName().isEmpty())
					img_right.setVisibility(View.INVISIBLE);
				else {
					div_detail.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							Bundle bun = new Bundle();
							bun.putString("pid", obj.getRegPatCard());
							msg.setData(bun);
							// The activity opens PersonalInfoActivity with "pid" set to the patient card.
							msg.what = BusinessBoxDiaBookActivity.hand_goto_personal_info;
							handler.sendMessage(msg);
						}
					});
				}

				div_group_detail.addView(div_detail);
			}
			return convertView;
		}
	}
}
