/*
 * Shows one patient's details, identified by the pid extra. Two worker tasks start in onCreate.
 * One fetches the patient record into p and, without an organization login, downloads the avatar
 * from the record's address; the other, only with an organization login, fetches the stored photo
 * into pp. Each task ends by messaging the UI handler: hand_load_done fills the text views from p
 * and hides the waiting dialog, and hand_load_img_done decodes pp into the avatar, in either
 * order. The phone and patient-file buttons read p when clicked.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.PhPersonalPhoto;
import com.melnovio.fc.ws.entity.SysPersonalInfo;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.LinkedHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 患者基本信息
 */
public class PersonalInfoActivity extends BaseActivity {

	public static final int hand_load_done = 1;
	public static final int hand_load_img_done = 2;
	/**
	 * Maps a key to a text view inside div_personal; the key doubles as the name of the
	 * SysPersonalInfo field shown in that view, filled in insertion order.
	 */
	LinkedHashMap<String, TextView> tvMap = new LinkedHashMap<String, TextView>();
	/**
	 * p and pp are written on worker threads and read on the UI thread after the matching message;
	 * either stays null when its request fails.
	 */
	SysPersonalInfo p;
	PhPersonalPhoto pp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (SessionIo.getInstance().loginOrgInfo != null
				&& SessionIo.getInstance().loginOrgInfo.getOrg_id() != null
				&& !SessionIo.getInstance().loginOrgInfo.getOrg_id().isEmpty()) {
			setContentView(R.layout.personal_info);
		} else {
			setContentView(R.layout.personal_info);
		}

		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == hand_load_done) {
					for (String key : tvMap.keySet()) {
						try {
							if(key.equals("birthday")){
								// birthday is printed with %tF as year-month-day, and age and
								// gender use their getters; every other key is read reflectively
								// from the field of the same name. Any exception, such as no such
								// field or a null value, is swallowed, so that view keeps its
								// layout text.
								tvMap.get(key).setText( String.format("%tF", p.getBirthday()));
							}else if(key.equals("age")){
								tvMap.get(key).setText(p.getAge());
							}else if(key.equals("gender")){
								tvMap.get(key).setText(p.getGender());
							}else{
								Field f = p.getClass().getDeclaredField(key);
								f.setAccessible(true);
								tvMap.get(key).setText(f.get(p).toString());
							}
						} catch (Exception e) {
						}
					}

					// The call button is hidden when no record arrived or the record has no mobile
					// number.
					if (p == null || p.getMobile_phone() == null
							|| p.getMobile_phone().isEmpty()) {
						((ImageView) findViewById(R.id.img_call_phone))
								.setVisibility(View.GONE);
					}

					hideWaiting();
				}
				// If the photo request failed, pp is null and the exception is caught, leaving the
				// avatar unchanged.
				if(msg.what ==  hand_load_img_done){
					try {
						byte[] picByte = GeneralUtil.getBytesFromStr(pp.getPhotohex16());
						Bitmap bitMap = BitmapFactory.decodeStream(new ByteArrayInputStream(picByte));
						ImageView iv = (ImageView)findViewById(R.id.pi_img_hand);
						iv.setImageBitmap(bitMap);
					} catch (Exception e1) {
					}
				}
			}
		};

		LinearLayout div_personal = (LinearLayout) findViewById(R.id.div_personal);
		// Must run before the mobile_phone listener below, which requires tvMap to hold that key.
		getAllTextView(div_personal, tvMap);

		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 加载中...
		showWaiting(null);
		session.getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;

				// With an organization login, the query goes to that organization's clinic service
				// with org number, pid and 1 as arguments. Otherwise a Condition carrying pid, the
				// logged-in user id and -1 in params19 and params20 is sent as JSON to the fixed
				// service.
				if (SessionIo.getInstance().loginOrgInfo != null
						&& SessionIo.getInstance().loginOrgInfo.getOrg_id() != null
						&& !SessionIo.getInstance().loginOrgInfo.getOrg_id()
								.isEmpty()) {
					LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
					paramsMap.put("arg0", "PhoneBusinessService");
					paramsMap.put("arg1", "findByPersonalId");
					paramsMap.put("arg2",SessionIo.getInstance().loginOrgInfo.getOrg_no());
					paramsMap.put("arg3", getIntent().getExtras().getString(
							"pid"));
					paramsMap.put("arg4", 1);

					result = ws
							.getWebService(
									session.loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl",
									"http://clinich.biz.melnovio.com/",
									"GetQueryData", paramsMap);

				} else {
					LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("arg0", "PhoneBusinessService");
					params.put("arg1", "findByPersonalId");

					// 执行医生用获取
					Condition con = new Condition();
					con.setParams1(getIntent().getExtras().getString("pid"));
					con.setParams3(SessionIo.getInstance().loginAdmin.getUser_id());
					con.setParams19("-1");
					con.setParams20("-1");

					params.put("arg2", JSON.toJSONStringWithDateFormat(con,
							"yyyy-MM-dd HH:mm:ss"));
					params.put("arg3", 1);

					result = ws
							.getWebService(
									"http://service.example:8082/HyswebService/HyswebService?wsdl",
									"http://mobile.api.melnovio.com/",
									"GetQueryData", params);
				}

				try {
					if (result != null) {
						if (result.getBoolean("success")) {
							// The reply object is wrapped in a one-element array because
							// getJsonArrToBean converts an array.
							JSONArray resultList = new JSONArray();
							resultList.put(result);

							ResultList<SysPersonalInfo> list = WebServiceTool
									.getJsonArrToBean(resultList,
											SysPersonalInfo.class);

							// p ends as the last element, or keeps its earlier value when the list
							// is empty.
							for (int i = 0; i < list.getList().size(); i++) {
								p = list.getList().get(i);
							}

							if (SessionIo.getInstance().loginOrgInfo == null
									|| SessionIo.getInstance().loginOrgInfo
											.getOrg_id() == null
									|| SessionIo.getInstance().loginOrgInfo
											.getOrg_id().isEmpty()) {

								final ImageView iv = (ImageView) findViewById(R.id.pi_img_hand);

								try {

									// 加载头像
									String strUrl = p.getWeb_pat_id();
									URL url = null;

									// Any address containing http, in any case, is used as is.
									// Otherwise it is treated as a path on the service host, so
									// /a.png becomes that host followed by /a.png. Failures,
									// including a null address, are swallowed and the avatar is
									// left as it is.
									if (strUrl.toLowerCase().indexOf("http") >= 0) {
										url = new URL(p.getWeb_pat_id());
									} else {
										url = new URL("http://service.example:8082"
												+ strUrl);
									}

									final Bitmap bitMap = BitmapFactory
											.decodeStream(url.openStream());
									handler.post(new Runnable() {
										@Override
										public void run() {
											iv.setImageBitmap(bitMap);
										}
									});

								} catch (Exception e) {
								}
							}

						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Sent even when the request failed, so the waiting dialog is always hidden.
				Message msg = new Message();
				msg.what = hand_load_done;
				handler.sendMessage(msg);
			}
		});

		
		session.getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				JSONObject result = null;
				// Without an organization login no request is made, result stays null and only the
				// message is sent.
				if (SessionIo.getInstance().loginOrgInfo != null) {
					LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
					paramsMap.put("arg0", "PhoneBusinessService");
					paramsMap.put("arg1", "findPhotoByPid");
					paramsMap.put("arg2",SessionIo.getInstance().loginOrgInfo.getOrg_no());
					paramsMap.put("arg3", getIntent().getExtras().getString(
							"pid"));
					paramsMap.put("arg4", 1);

					result = ws
							.getWebService(
									session.loginOrgInfo.getBaseUrl()+"/ClinichService/ClinichService?wsdl",
									"http://clinich.biz.melnovio.com/",
									"GetQueryData", paramsMap);
				}
				 if( result != null){
					 try {
						if(result.getBoolean("success")){
							JSONArray resultList = new JSONArray();
							resultList.put(result);

							ResultList<PhPersonalPhoto> list = WebServiceTool
									.getJsonArrToBean(resultList,
											PhPersonalPhoto.class);

							for (int i = 0; i < list.getList().size(); i++) {
								pp = list.getList().get(i);
							}
							
						} 
					} catch (JSONException e) {
						e.printStackTrace();
					}
				 }

					// Always sent, so the UI handler runs even when pp stays null.
					Message msg = new Message();
					msg.what = hand_load_img_done;
					handler.sendMessage(msg);
				}
		});
		
		ImageView img_call_phone = (ImageView) findViewById(R.id.img_call_phone);
		img_call_phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicks before the record loads do nothing.
				if (p == null) {
					return;
				}
				String number = p.getMobile_phone();

				if (number != null && !number.isEmpty()) {
					Intent intent = new Intent(Intent.ACTION_CALL, Uri
							.parse("tel:" + number));
					startActivity(intent);
				}
			}
		});

		tvMap.get("mobile_phone").setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (p != null) {
					String number = p.getMobile_phone();
					if (number != null && !number.isEmpty()) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:" + number));
						startActivity(intent);
					}
				}
			}
		});

		ImageView img_pat_file = (ImageView) findViewById(R.id.img_pat_file);
		img_pat_file.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A dialog_tree extra of 1 opens the web file for the record's web_pat_id, or
				// shows a not-found toast when that id is missing. A value of 2 forwards all
				// extras to BusinessBoxPatManageDetailActivityBackUp. A missing extra reads as 0
				// and the click does nothing.
				if (getIntent().getExtras().getInt("dialog_tree") == 1) {
					if (p != null && p.getWeb_pat_id()!=null && !p.getWeb_pat_id().isEmpty()) {
						Intent it = new Intent(PersonalInfoActivity.this,
								PersonalDiaLogTreeNetworkActivity.class);
						Bundle bun = new Bundle();
						
						bun.putString("link", "http://portal.example/usercenter/diagnosisFile?msg=1&objStr=" + p.getWeb_pat_id());
						bun.putString("personal_id",p.getPersonal_info_id());
						
						bun.putString("uname", p.getP_name());
						
						it.putExtras(bun);
						startActivity(it);
					}else{
						Toast.makeText(  PersonalInfoActivity.this.getApplicationContext(), "未找到此患者的诊疗档案", Toast.LENGTH_SHORT).show();
					}
				} else if (getIntent().getExtras().getInt("dialog_tree") == 2) {
					Intent it = new Intent(PersonalInfoActivity.this,
							BusinessBoxPatManageDetailActivityBackUp.class);
					it.putExtras(getIntent().getExtras());
					startActivity(it);
				}
			}
		});

		// 初始化隐藏
		img_pat_file.setVisibility(View.GONE);

		// The file button is visible only for dialog_tree values 1 and 2, matching the cases
		// handled by its click listener.
		if (getIntent().getExtras().getInt("dialog_tree") == 1) {
			img_pat_file.setVisibility(View.VISIBLE);
		}
		if (getIntent().getExtras().getInt("dialog_tree") == 2) {
			img_pat_file.setVisibility(View.VISIBLE);
		}
	}

}
