/*
 * Shows one disease passed in by the previous screen and then loads its detail items from a web
 * service. onCreate reads the SysDisease, fills the header fields, and starts the load on the
 * shared thread pool. The result is stored in dilist and drawn on the main thread through a
 * handler post. The handler is created before initItems because the worker thread posts to it.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.melnovio.fc.ws.entity.SysDisease;
import com.melnovio.fc.ws.entity.SysDiseaseItem;

import java.util.LinkedHashMap;
import java.util.List;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class BusinessBoxDiseaseDetailActivity extends BaseActivity {
	SysDisease disease;
	LinearLayout div_items;
	/**
	 * Set only by a successful service call; otherwise it stays null and the item area is left
	 * empty.
	 */
	List<SysDiseaseItem> dilist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.business_box_disease_detail);
		// Requires the intent to carry extras with a SysDisease under "obj", since initView reads
		// it right away.
		disease = (SysDisease) getIntent().getExtras().getSerializable("obj");
		initHandler();
		initView();
		initItems();

	}

	private void initHandler() {
		// Handles no messages; it exists only to run posted work on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};
	}

	private void initView() {
		ImageView back = (ImageView) this.findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				BusinessBoxDiseaseDetailActivity.this.finish();
			}
		});
		TextView txt_name = (TextView) findViewById(R.id.txt_name);
		txt_name.setText(disease.getDisease_name());
		TextView txt_count = (TextView) findViewById(R.id.txt_count);
		// view_count must be non-null because intValue is called on it.
		txt_count.setText(disease.getView_count().intValue() + " 次浏览");
		TextView txt_editof = (TextView) findViewById(R.id.txt_editof);
		// The %tF conversion prints the modify time in year-month-day form.
		txt_editof.setText(disease.getModifier_name() + " 于 "
				+ String.format("%tF", disease.getModify_time()) + " 最后编辑");
		div_items = (LinearLayout) findViewById(R.id.div_items);
	}

	private void initItems() {
		this.showWaiting(null);
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {

				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				// The parameters are positional: service name, method name, disease id, then the
				// fixed value 1, sent in the insertion order the LinkedHashMap keeps.
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findDiseaseDetail");
				paramsMap.put("arg2", disease.getDisease_id());
				paramsMap.put("arg3", 1);
				try {
					JSONObject result = ws
							.getWebService(
									"http://webservice.example:8082/WebService/WebService?wsdl",
									"http://mobile.api.example/",
									"GetQueryData", paramsMap);
					// A null result or a false success flag leaves dilist unset.
					if (result != null && result.getBoolean("success")) {
						// The single result object is wrapped in an array so that the array-based
						// converter can map it to SysDiseaseItem beans.
						JSONArray jarr = new JSONArray();
						jarr.put(result);
						ResultList<SysDiseaseItem> list = WebServiceTool
								.getJsonArrToBean(jarr, SysDiseaseItem.class);
						dilist = list.getList();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is posted after a failed call or a JSONException as well, so hideWaiting
				// still runs and the waiting indicator is cleared.
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dilist != null && dilist.size() > 0) {
							for (int i = 0; i < dilist.size(); i++) {
								LayoutInflater ifter = (LayoutInflater) BusinessBoxDiseaseDetailActivity.this
										.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
								// Each item gets its own container, filled from the item layout,
								// and is appended to div_items in list order.
								LinearLayout div = new LinearLayout(
										BusinessBoxDiseaseDetailActivity.this
												.getApplicationContext());
								ifter.inflate(
										R.layout.business_box_disease_detail_item,
										div);
								TextView txt_name = (TextView) div
										.findViewById(R.id.txt_name);
								txt_name.setText(dilist.get(i).getItem_name());
								TextView txt_text = (TextView) div
										.findViewById(R.id.txt_text);
								txt_text.setText(dilist.get(i).getDescription());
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
