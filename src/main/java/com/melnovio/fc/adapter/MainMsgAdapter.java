/*
 * Binds message-list items, maps keyed by MainMessageActivity.main_message_item_keys, to rows with
 * an avatar, unread count, title, one-line preview and time. A row is built once for an item map
 * and tagged with it; later calls for that same map reuse the row and refresh only the count. The
 * avatar is a drawable resource id, a remote image handed with the Handler to UserIconUtils, or a
 * no-picture placeholder.
 */
package com.melnovio.fc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.doctor.activity.MainMessageActivity;
import com.melnovio.fc.general.activity.CharRoomActivity;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.UserIconUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class MainMsgAdapter extends ArrayAdapter<List> {

	/**
	 * Holds the resource passed as textViewResourceId, which getView inflates as the whole row
	 * layout.
	 */
	int itemId = -1;
	FileCacheManage fm;
	Handler handler = null;
	Map<String, String> existsFileMap = new HashMap<String, String>();

	public MainMsgAdapter(Context context, int textViewResourceId,
			List objects, Handler handler) {
		super(context, textViewResourceId, objects);
		this.handler = handler;
		itemId = textViewResourceId;
		this.fm = new FileCacheManage(this.getContext());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The map is compared by reference with the row's tag, so an equal but distinct map
		// rebuilds the row.
		Map<Object, Object> map = (Map) this.getItem(position);
		// A recycled row is built afresh unless it was built for this same item.
		if (convertView == null || convertView.getTag() != map) {

			LayoutInflater inflater = (LayoutInflater) getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// The layout is inflated into a new LinearLayout, and that wrapper becomes convertView.
			LinearLayout div = new LinearLayout(getContext());
			inflater.inflate(itemId, div);

			ImageView mmi_img_head = (ImageView) div
					.findViewById(R.id.mmi_img_head);
			TextView mmi_txtMsgTotal = (TextView) div
					.findViewById(R.id.mmi_txtMsgTotal);
			TextView mmi_txt_title = (TextView) div
					.findViewById(R.id.mmi_txt_title);
			LinearLayout mmi_div_context = (LinearLayout) div
					.findViewById(R.id.mmi_div_context);
			TextView mmi_txt_time = (TextView) div
					.findViewById(R.id.mmi_txt_time);

			// Concatenation turns the entry into text; text made only of digits is taken as a
			// drawable resource id.
			String ico = "" + map.get(MainMessageActivity.main_message_item_keys.ico);
			if (StringUtils.isNotBlank(ico)) {
				if (ico.matches("\\d+")) {
					mmi_img_head.setImageResource(Integer.parseInt(ico));
				} else {
					if (!StringUtils.left(ico, 7).equals("http://")) {
						ico = "http://www.portal.example" + ico;
					}
					String uid = null;
					if(map.get("uid")!=null){
						uid = map.get("uid").toString();
					}else{
						// Without a "uid" entry, the id comes from the file name, e.g.
						// ".../head/1024.png" gives "1024"; a name without a dot is taken whole.
						uid = ico.substring(ico.lastIndexOf("/")+1, ico.length());
						if (uid.lastIndexOf(".") != -1)
							uid = uid.substring(0, uid.lastIndexOf("."));
					}
					UserIconUtils.setIconImage(handler, mmi_img_head, uid, ico);
				}
			} else {
				mmi_img_head.setImageResource(R.drawable.no_pic);
			}
			// A fresh row hides the count when the entry is missing or empty.
			if (map.get(MainMessageActivity.main_message_item_keys.total) == null
					|| map.get(MainMessageActivity.main_message_item_keys.total)
					.toString().isEmpty()) {
				mmi_txtMsgTotal.setVisibility(TextView.GONE);
			} else {
				mmi_txtMsgTotal.setText(map.get(
						MainMessageActivity.main_message_item_keys.total)
						.toString());
			}

			// Title and time are read with toString, so an item missing either entry throws.
			mmi_txt_title.setText(map.get(
					MainMessageActivity.main_message_item_keys.name)
					.toString());

			// The preview is a new single-line TextView added to the container; its text, with a
			// trailing space, goes through getBqStringBud, and any failure, a missing entry
			// included, leaves it empty.
			TextView tv = new TextView(this.getContext());
			try {
				tv.setText(CharRoomActivity.getBqStringBud(
						map.get(
								MainMessageActivity.main_message_item_keys.news)
								.toString() + " ", getContext().getResources()));
			} catch (Exception e) {
				tv.setText("");
			}
			tv.setTextColor(getContext().getResources().getColor(
					R.color.gray_hd));
			tv.setTextSize(14);
			tv.setLines(1);
			mmi_div_context.addView(tv);
			mmi_txt_time.setText(map.get(
					MainMessageActivity.main_message_item_keys.time)
					.toString());

			// Tagging with the map is what lets the reuse check above recognise this row.
			div.setTag(map);
			convertView = div;
		} else {
			// On a row built for this item only the unread count is refreshed. It is shown when
			// non-empty and hidden otherwise.
			TextView mmi_txtMsgTotal = (TextView) convertView
					.findViewById(R.id.mmi_txtMsgTotal);
			if (map.get(MainMessageActivity.main_message_item_keys.total) != null
					&& !map.get(MainMessageActivity.main_message_item_keys.total)
					.toString().isEmpty()) {
				mmi_txtMsgTotal.setText(map.get(
						MainMessageActivity.main_message_item_keys.total)
						.toString());
				mmi_txtMsgTotal.setVisibility(TextView.VISIBLE);
			} else {
				mmi_txtMsgTotal.setVisibility(TextView.GONE);
			}
		}

		return convertView;
	}
}
