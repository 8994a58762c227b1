/*
 * Binds each row of an address-book list from a map of string keys onto a row view that may be
 * recycled. Rows whose uuid is "000" become a gray bar that shows only the name. Every other row
 * gets a name, a title mark, a bottom mark, an optional call button and an icon. The call button
 * does not dial: it sends the phone number through the handler given to the constructor, and that
 * handler's owner decides what happens next. Icons come from built-in drawables when the uuid
 * contains "-", and from UserIconUtils with the row's image path otherwise.
 */
package com.melnovio.fc.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.UserIconUtils;

import java.lang.ref.SoftReference;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

public class AddressBookAdapter extends ArrayAdapter<List> {

	/**
	 * Receives the call-phone messages from the call button and is also passed to UserIconUtils
	 * for icon loading.
	 */
	Handler handler;
	Map<String, Bitmap> imgmap = new HashMap<String, Bitmap>();
	FileCacheManage filemanage;
	int itemId;

	@SuppressWarnings("unchecked")
	public AddressBookAdapter(Context context, int resource, List objects,
			Handler handler) {
		super(context, resource, objects);
		this.handler = handler;
		// The layout resource inflated for each new row, so any row layout holding the ids looked
		// up in getView can be used.
		itemId = resource;
		filemanage = new FileCacheManage(this.getContext());
		// Wraps the same list given to ArrayAdapter; replacing it through setData changes only
		// this field, not the rows that getItem reads.
		data = new SoftReference<List<? extends Map<String, ?>>>(objects);
	}
	
	SoftReference<List<? extends Map<String, ?>>> data;

	public SoftReference<List<? extends Map<String, ?>>> getData() {
		return data;
	}

	public void setData(SoftReference<List<? extends Map<String, ?>>> data) {
		this.data = data;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Views are reused, so getView resets each visibility and background below on every bind;
		// a recycled view may still carry another row's divider or icon state.
		if (convertView == null) {
			LayoutInflater ifter = (LayoutInflater) this.getContext()
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = ifter.inflate(itemId, null);


		}

		// Any exception, for example from a missing "uid" or "uuid" key, is printed and stops
		// binding early; the view is still returned, filled only as far as binding got.
		try {
			Map<Object, Object> map = (Map<Object, Object>) getItem(position);
			String userId = map.get("uid").toString();
			TextView abiName = (TextView) convertView
					.findViewById(R.id.abi_name);
			ImageView abiImage = (ImageView) convertView
					.findViewById(R.id.abi_img);
			
			
			TextView txtNameMark = (TextView) convertView
					.findViewById(R.id.txt_name_mark);
			TextView txtBottomMark = (TextView) convertView
					.findViewById(R.id.txt_bottom_mark);
			ImageView imgCallPhone = (ImageView) convertView
					.findViewById(R.id.img_call_phone);
			abiImage.setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.abi_bottom)
			.setVisibility(View.VISIBLE);
			convertView
					.findViewById(R.id.abi_layout).setBackgroundColor(0);
			
			
			// A uuid of "000" marks a divider row: name only, with no icon, bottom line or call
			// button, on the gray_small background.
			if (map.get("uuid").toString().equals("000")) {
				abiName.setText(map.get("uname").toString());
				txtNameMark.setText("");
				txtBottomMark.setText("");
				abiImage.setVisibility(View.GONE);
				imgCallPhone.setVisibility(View.GONE);
				convertView.findViewById(R.id.abi_bottom)
						.setVisibility(View.GONE);
				int color = this.getContext().getResources()
						.getColor(R.color.gray_small);

				convertView.findViewById(R.id.abi_layout).setBackgroundColor(
						color);
			} else {
				
				String titleMark = "";
				String bottomMark = "";
				// adType "2" rows put the phone number at the bottom and sex plus age on top. For
				// example, sex "F" with a birthday gives "F | " followed by DateUtil's age text; a
				// blank birthday leaves just "F".
				if(map.get("adType")!=null&&map.get("adType").toString().equals("2")){
					if(map.get("phone")!=null){
						bottomMark = (map.get("phone").toString());
					}
					if(map.get("sex")!=null){
						titleMark = (map.get("sex").toString());
					}
					if(map.get("birthday")!=null&&!map.get("birthday").toString().isEmpty()){
						if(titleMark.length()>0){
							titleMark = titleMark + " | ";
						}
						Date birthday = DateUtil.parseStringToDate(map.get("birthday").toString(), "yyyy-MM-dd");
						String age = DateUtil.getAgeText(birthday, new Date());
						titleMark+=age;
					}
				} else{
					// Other rows join organization and office with " | ": org_name "A" and office
					// "B" give "A | B", and a missing org_name gives just "B".
					if(map.get("org_name")!=null){
						bottomMark = (map.get("org_name").toString());
					}
					if (bottomMark.length() > 0) {
						bottomMark += " | ";
					}
					bottomMark += map.get("office") != null ? map.get("office")
							.toString() : "";
				}
				txtNameMark.setText(titleMark);
				txtBottomMark.setText(bottomMark);
				// The two fixed accounts from StaticParams override both marks and show only their
				// bound organization.
				if(userId.equals(StaticParams.account_id_gm)||
						userId.equals(StaticParams.account_id_server)){
					txtBottomMark.setText(map.get("org_name").toString());//设置绑定的机构
					txtNameMark.setText("");
				}
				// The listener is set again on every bind, so the button always sends the number
				// of the row now shown.
				if (map.get("phone") != null&&!map.get("phone").toString().isEmpty()){
					imgCallPhone.setVisibility(View.VISIBLE);
					final String phone = map.get("phone").toString();
					imgCallPhone.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message msg = new Message();
							msg.what =R.id.hand_main_activity_call_phone;
							Bundle bun = new Bundle();
							bun.putString("phone", phone);
							msg.setData(bun);
							handler.sendMessage(msg);
						}
					});
				} else {
					imgCallPhone.setVisibility(View.GONE);
				}
			
				abiName.setText(map.get("uname") != null ? map.get("uname")
						.toString()
						: "未绑定机构");

					// 头像
					// 添加默认
					if (map.get("uuid").toString().indexOf("-") != -1) {
						if (map.get("uuid").toString().equals("-1")) {
							abiImage.setImageResource(R.drawable.a_1);
						} else if (map.get("uuid").toString().equals("-2")) {
							abiImage.setImageResource(R.drawable.pt);
						} else if (map.get("uuid").toString().equals("-3")) {
							abiImage.setImageResource(R.drawable.user_3);
						}
						abiName.setTextColor(Color.BLACK);
					} else {
						String icon=map.get("imgPath").toString();
						
						if(StringUtils.isNotBlank(icon)&&!StringUtils.left(icon, 7).equals("http://")){
							if(map.get("adType")!=null&&map.get("adType").toString().equals("1")){
								icon = "http://www.medportal.example" + icon;
							} else {
								icon = "http://www.medsite.example" + icon;
							}
								
						}
						
						
						UserIconUtils.setIconImage(handler, abiImage, userId,icon);
					}
				

				// 设置拼音首字母
				TextView sign = (TextView) convertView
						.findViewById(R.id.abi_py_code);
				// The first-letter code is written but the view is then hidden; an empty code
				// leaves the recycled text in place.
				String signStr = map.get("pycode").toString();
				if (!signStr.isEmpty()) {
					sign.setText(signStr);
					sign.setVisibility(View.GONE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return convertView;
	}
	

}
