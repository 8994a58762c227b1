/*
 * Shows the manual entries of one medicine passed in as the Serializable extra "obj". initView
 * fills in the name and view count at once. initItems then runs a web-service lookup by the
 * medicine id on the shared thread pool and stores the parsed entries in dilist. It posts back
 * through the handler to add one inflated row per entry under div_items. The handler has no
 * messages of its own; it is created in onCreate before initItems so the background task can post
 * to the main thread.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.SysMedicineInfo;
import com.melnovio.fc.ws.entity.SysMedicineManual;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 电子药箱-药品字典 药品详情
 *
 */
public class BusinessBoxMedDetailActivity extends BaseActivity {

	List<SysMedicineManual> dilist;
	LinearLayout div_items;
	SysMedicineInfo medicine;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.business_box_med_detail);

		// The caller must put the medicine under "obj", since both initView and initItems read it.
		medicine = (SysMedicineInfo) this.getIntent().getExtras().getSerializable("obj");

		// 初始化 Handler
		initHandler();

		// 初始化控件
		initView();

		// 初始化详情项
		initItems();

	}

	private void initHandler() {
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};
	}

	private void initView() {
		ImageView back = (ImageView) this.findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BusinessBoxMedDetailActivity.this.finish();
			}
		});

		TextView txt_name = (TextView) findViewById(R.id.txt_name);
		txt_name.setText(medicine.getMed_name());
		TextView txt_count = (TextView) findViewById(R.id.txt_count);
		txt_count.setText((medicine.getView_count() + " 次浏览"));

		div_items = (LinearLayout) findViewById(R.id.div_items);

		ImageView img_open_imgs = (ImageView) this.findViewById(R.id.img_open_imgs);
		// The picture button stays hidden on this screen.
		img_open_imgs.setVisibility(View.GONE);
	}

	/**
	 * 初始化详详细项
	 */
	private void initItems() {
		showWaiting(null);
		SessionIo.getInstance().getThreadService().execute(new Runnable() {

			@Override
			public void run() {

				// Service name, method name, medicine id and the constant 1 go in as positional
				// arguments arg0 to arg3, and the LinkedHashMap keeps that order.
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findMedInfoById");
				paramsMap.put("arg2", medicine.getMed_id());
				paramsMap.put("arg3", 1);

				try {
					JSONObject result = ws.getWebService("http://medservice.example:8082/HyswebService/HyswebService?wsdl",
							"http://mobile.api.medservice.example/", "GetQueryData", paramsMap);
					// The reply is a single object, so it is wrapped in a one-element array to
					// reuse the array-to-bean parser. A null reply, success false or a
					// JSONException leaves dilist null.
					if (result != null && result.getBoolean("success")) {
						JSONArray arr = new JSONArray();
						arr.put(result);
						ResultList<SysMedicineManual> list = WebServiceTool.getJsonArrToBean(arr,
								SysMedicineManual.class);
						dilist = list.getList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// Runs on the main thread even after a failure, so the waiting indicator is always
				// hidden. When there are no entries, nothing is added.
				handler.post(new Runnable() {
					public void run() {
						if (dilist != null && dilist.size() > 0) {
							for (int i = 0; i < dilist.size(); i++) {
								// 初始化 Item
								LayoutInflater ifter = (LayoutInflater) BusinessBoxMedDetailActivity.this
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								LinearLayout div = new LinearLayout(getApplicationContext());
								ifter.inflate(R.layout.business_box_disease_detail_item, div);

								// 名称
								TextView txt_name = (TextView) div.findViewById(R.id.txt_name);
								txt_name.setText(dilist.get(i).getItem_name());
								// 内容
								TextView txt_text = (TextView) div.findViewById(R.id.txt_text);
								// Descriptions carry HTML, so fromHtml renders the markup instead
								// of showing tags.
								txt_text.setText(Html.fromHtml(dilist.get(i).getDescription()));

								div_items.addView(div);
							}
						}
						hideWaiting();
					}
				});

			}
		});

	}
}
