/*
 * Lets the user narrow a list of area codes step by step, then returns the chosen names and the
 * full code to the caller. doList queries findAreaCode with the current code and type on the
 * session thread pool. Its handler appends the reply rows and rebuilds the list. Each tap raises
 * the level by one. Level 2 keeps s and the first two code characters, and level 3 keeps c and the
 * first four. Any higher level keeps q and finishes with result R.id.result_get_area_data.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.SysAreacodes;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class AreaCodeActivity extends BaseActivity {

	public static final int hand_list_deno = 1;
	
	/**
	 * s, c and q hold the names chosen at successive steps. code is the prefix sent as the query,
	 * and type is the current level as a string.
	 */
	String s = "";
	String c = "";
	String q = "";
	String code = "";
	String type = "";
	
	List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.area_code);
		
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AreaCodeActivity.this.finish();
			}
		});
		
		// Both values come from the caller. type must parse as an integer when a row is tapped.
		code = getIntent().getStringExtra("code");
		type = getIntent().getStringExtra("type");
		
		handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				if(msg.what==hand_list_deno){
					hideWaiting();
					// Rows are appended to data, and a new SimpleAdapter and click listener are
					// attached on each reply.
					data.addAll((List<Map<String, Object>>) msg.obj);
					ListView listview = (ListView) findViewById(R.id.listView1);
					SimpleAdapter adapter = new SimpleAdapter(
                            getApplicationContext(),
                            data,
                            R.layout.area_code_item,
                            new String[]{"name"},
                            new int[]{R.id.txt_name});
					listview.setAdapter(adapter);
					listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
							// The tapped level is the current type plus one. For example, with
							// type "1", tapping a row with code "123456" stores s, sets code to
							// "12" and type to "2", then reloads.
							int type = Integer.parseInt(AreaCodeActivity.this.type)+1;
							// Code is reset first, so level 1 reloads with an empty code and only
							// the type advanced.
							code = "";
							
							switch (type) {
							case 1:
								break;
							case 2:
								s = data.get(position).get("name").toString();
								code = data.get(position).get("code").toString().substring(0,2);
								break;
							case 3:
								c = data.get(position).get("name").toString();
								code = data.get(position).get("code").toString().substring(0,4);
								break;
							// Reached for level 4 and above. The result carries all three names
							// and the tapped row's full code, not a prefix.
							default:
								q = data.get(position).get("name").toString();
								
								Intent it = new Intent();
								Bundle bun = new Bundle();
								bun.putString("s", s);
								bun.putString("c", c);
								bun.putString("q", q);
								bun.putString("code", data.get(position).get("code").toString());
								it.putExtras(bun);
								setResult(R.id.result_get_area_data, it);
								AreaCodeActivity.this.finish();
								return;
							}
							
							// The advanced level is stored as a string so that doList sends it as
							// params2.
							AreaCodeActivity.this.type = type+"";
							// Cleared before reloading, because the reply appends into the same
							// list the adapter reads; the list view is told at once.
							data.clear();
							((SimpleAdapter) parent.getAdapter()).notifyDataSetChanged();
							doList();
						}
					});
					
				}
			}
		};
		
		doList();
	}
	
	
	private void doList() {
		showWaiting(null);
		// The request runs on the session thread pool. The rows are built there and handed with the
		// message, which adds them to data on the UI thread before the adapter is built.
		session.getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				// The Condition carries code as params1 and type as params2. arg0 and arg1 name
				// the service and method, and arg3 is 1.
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				Condition condition = new Condition();
				condition.setParams1(code);
				condition.setParams2(type);
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findAreaCode");
				paramsMap.put("arg2",
						JSON.toJSONStringWithDateFormat(condition,
								"yyyy-MM-dd HH:mm:ss"));
				paramsMap.put("arg3", 1);
				List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
				try {
					JSONObject result = ws
							.getWebService(
									"http://ws.example:8082/WebService/WebService?wsdl",
									"http://mobile.api.example/",
									"GetQueryData", paramsMap);
					if (result != null
							&& result.getBoolean("success")) {
						// The single result object is wrapped in a one-element array for
						// getJsonArrToBean. Each SysAreacodes then becomes a row with "code" and
						// "name".
						JSONArray resultList = new JSONArray();
						resultList.put(result);
						ResultList<SysAreacodes> list = (ResultList<SysAreacodes>) WebServiceTool
								.getJsonArrToBean(resultList,
										SysAreacodes.class);
						for (int i = 0; i < list.getList().size(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							map.put("code", list.getList().get(i).getArea_no());
							map.put("name", list.getList().get(i).getArea_name());
							rows.add(map);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = new Message();
				msg.what = hand_list_deno;
				msg.obj = rows;
				handler.sendMessage(msg);
			}
		});
	}

}
