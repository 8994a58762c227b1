/*
 * Loads one page of blog entries from the web service on the session thread service and passes it
 * to a list view through a Handler. doList reads the paging fields index and size, stores the
 * first blog id of page 1 in shared preferences, updates total, and appends the new rows to
 * listmap in the same posted step that delivers the load-done message. Each row holds the Blog
 * under obj and a 1-based running position under index.
 */
package com.melnovio.fc.thread;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Blog;
import com.melnovio.fc.ws.entity.Condition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 业务箱博客线程
 * */
public class BusinessBoxBlogThread {

	/**
	 * Only grows: each page is appended on the handler thread and nothing here clears it.
	 */
	public List<Map<String,?>> listmap = new ArrayList<Map<String,?>>();

	public WebServiceTool ws = new WebServiceTool();

	/**
	 * 1-based page number; the offset is (index-1)*size, so index 2 with size 10 sends offset 10.
	 */
	public int index = 1;

	public int size = 10;

	/**
	 * Set from the service's total after each non-empty page.
	 */
	public int total = 1;

	private Context context;

	private Handler handler;

	public BusinessBoxBlogThread(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * 博客 业务箱查询
	 */
	public void doList() {
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				final List<Map<String,?>> rows = new ArrayList<Map<String,?>>();
				LinkedHashMap<String, Object> paramsMap = 
						new LinkedHashMap<String, Object>();
				Condition condition = new Condition();
				condition.setParams19((index - 1) * size+"");
				condition.setParams20(size+"");
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "doLoadBlog");
				String con =  JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss");
				paramsMap.put("arg2",con);
				paramsMap.put("arg3", 1);

				JSONObject result = ws.
						getWebService("http://service.example:8082/MobileService/MobileService?wsdl",
								"http://mobile.api.example/",
								"GetQueryData", paramsMap);

				if(result!=null){
					try {
						// Only a response whose success flag is true is read; the whole response
						// is wrapped in a one-element array for getJsonArrToBean.
						if(result.getBoolean("success")){
							JSONArray resultList = new JSONArray();
							resultList.put(result);
							ResultList<Blog> list = WebServiceTool.getJsonArrToBean(resultList, Blog.class);
							if(list!=null && list.getList()!=null && list.getList().size()>0){
								SharedPreferences shared= context.getSharedPreferences(StaticParams.shared_kys.shared_key.toString(),Context.MODE_PRIVATE);
								SharedPreferences.Editor edit = shared.edit();
								// Only page 1 records its first blog's id under last_id_blog;
								// commit still runs on every non-empty page.
								if (index == 1)
									edit.putString(StaticParams.shared_kys.last_id_blog.toString(), list.getList().get(0).getBlog_id());
								edit.commit();

								total = list.getTotal();

								for (int i = 0 ;i<list.getList().size(); i++) {
									Map<String, Object> map = new HashMap<String, Object>();
									//去除简介中的HTML标签
									if(list.getList().get(i).getIntroduction()!=null && !list.getList().get(i).getIntroduction().isEmpty())
										list.getList().get(i).setIntroduction(
												GeneralUtil.removalHtmlTags(list.getList().get(i).getIntroduction(),0));
									map.put("obj", list.getList().get(i));
									// Running position: rows already shown plus rows built so far
									// plus one, so with 10 shown rows this page numbers 11, 12 and
									// on.
									map.put("index", listmap.size() + rows.size() + 1);
									rows.add(map);
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}

				// The message is sent whatever the outcome, including a failed call or an empty
				// page.
				final Message msg = new Message();
				msg.what = R.id.hand_blog_load_done;
				// listmap is the list the adapter shows: the rows built here are added on the UI thread,
				// in the same step that hands over the message, which tells the list view
				handler.post(new Runnable() {
					public void run() {
						listmap.addAll(rows);
						// dispatchMessage handles the message at once, inside this Runnable, after
						// the rows are added.
						handler.dispatchMessage(msg);
					}
				});
			}
		});
	}

}
