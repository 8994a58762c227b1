/*
 * Collects a feedback reply for the health diary entry received under "hd" and sends it to the web
 * service. When the reply text is not empty, it sets feedback status 1 and the content on the
 * entry, then sends the update on the session's thread service. Every outcome posts back through
 * the Handler created in onCreate, which hides the waiting indicator. Only a success returns the
 * entry to the caller with result code result_recive_msg and closes the screen.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.HealthDiary;

import java.util.LinkedHashMap;

import org.json.me.JSONObject;

public class BusinessBoxHealthLogReciveActivity extends BaseActivity {

	HealthDiary hd;

	EditText bbhln_et_description;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_health_log_next1);

		hd = (HealthDiary) getIntent().getExtras().getSerializable("hd");

		// Created on the main thread, so every runnable posted from the worker runs on the UI
		// thread.
		handler = new Handler();

		initView();
	}

	private void initView() {
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 2 carries no data; the detail screen only acts on result_recive_msg,
				// so going back leaves its entry unchanged.
				setResult(2);
				finish();
			}
		});
		bbhln_et_description = (EditText) findViewById(R.id.bbhln_et_description);

		TextView bbhln_txt_ok = (TextView) findViewById(R.id.bbhln_txt_ok);
		bbhln_txt_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty text only shows a toast; no request is sent and nothing on hd is changed.
				if (bbhln_et_description.getText().toString().isEmpty()) {
					Toast.makeText(getApplicationContext(), "请输入反馈内容",
							Toast.LENGTH_SHORT).show();
				} else {
					// The status and content are set on hd before the call, so they stay set on
					// this object even if the update fails.
					hd.setFeedback_status(1);
					hd.setFeedback_content(bbhln_et_description.getText().toString());
					showWaiting(null);
					session.getThreadService().execute(new Runnable() {
						public void run() {
							try {
								Condition c = new Condition();
								// The entry is serialised with dates as yyyy-MM-dd into params1,
								// and the Condition is serialised again into arg2, so the entry
								// arrives as a JSON string nested inside JSON.
								c.setParams1(JSON.toJSONStringWithDateFormat(
										hd, "yyyy-MM-dd"));
								LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
								paramsMap.put("arg0", "PhoneBusinessService");
								paramsMap.put("arg1", "updateHealthByDoctor");
								paramsMap.put(
										"arg2",
										JSON.toJSONStringWithDateFormat(c,
												"yyyy-MM-dd"));
								paramsMap.put("arg3", 1);
								JSONObject result = ws.getWebService(
										"http://api.example:8082/HealthWebService/HealthWebService?wsdl",
										"http://mobile.api.example/", "GetQueryData",
										paramsMap);

								// Success needs both a non-null result and a true "success" flag;
								// anything else shows the failure toast and keeps the screen open.
								if (result != null && result.getBoolean("success")) {
									handler.post(new Runnable() {
										@Override
										public void run() {
											hideWaiting();
											Toast.makeText(
													getApplicationContext(),
													"回复成功",
													Toast.LENGTH_SHORT).show();
											Bundle bun = new Bundle();
											bun.putSerializable("hd", hd);
											Intent it = new Intent();
											it.putExtras(bun);
											setResult(BusinessBoxHealthLogDetailActivity.result_recive_msg, it);
											finish();
										}
									});
								} else {
									handler.post(new Runnable() {
										@Override
										public void run() {
											hideWaiting();
											Toast.makeText(
													getApplicationContext(),
													"操作失败",
													Toast.LENGTH_SHORT).show();
										}
									});
								}
							} catch (Exception e) {
								// a refused update comes back without "success" and lands here too
								handler.post(new Runnable() {
									@Override
									public void run() {
										hideWaiting();
										Toast.makeText(getApplicationContext(), "操作失败",
												Toast.LENGTH_SHORT).show();
									}
								});
							}
						}
					});

				}

			}
		});

	}
}
