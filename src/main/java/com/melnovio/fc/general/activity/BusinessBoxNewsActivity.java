/*
 * Runs the news panel of the main page. getInstand binds a root view, handler and context to one
 * static instance and wires each entry to send its what code to that handler. getHaveNewId then
 * runs on SessionIo's thread service and asks three web services, through getNewest, for the first
 * item of each list. It compares each item with the id saved in shared preferences and posts the
 * new markers' visibility back through the handler.
 */
package com.melnovio.fc.general.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Blog;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.HealthDiary;
import com.melnovio.fc.ws.entity.MedicalCase;

import java.util.LinkedHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * @description 资讯主页（主页面第4页），列表有新内容时显示new标记
 */
public class BusinessBoxNewsActivity {
	/**
	 * Not an Activity: a single panel bound to the root, handler and context of the first
	 * getInstand call, until clearOver resets it.
	 */
	private Context context;
	/**
	 * The one shared panel: getInstand with arguments fills it once, and clearOver empties it.
	 */
	private static BusinessBoxNewsActivity businessBoxNewsActivity;
	private Handler handler;
	public View root;
	/**
	 * Set when a check starts and reset only inside the posted update, so it stays true while a
	 * check is running.
	 */
	public boolean isCheckingWarn=false;
	public WebServiceTool ws=new WebServiceTool();
	View txt_healthlog_new,txt_case_shared_new,txt_blog_new;
	
	private BusinessBoxNewsActivity(){
		
	}
	
	public static void clearOver(){
		businessBoxNewsActivity=null;
	}
	
	/**
	 * Later calls ignore their arguments and return the bound instance, so a new root, handler or
	 * context needs clearOver first.
	 */
	public static BusinessBoxNewsActivity getInstand( View root,Handler handler,Context con ){
		if(businessBoxNewsActivity==null){
			businessBoxNewsActivity=new BusinessBoxNewsActivity();
			businessBoxNewsActivity.root=root;
			businessBoxNewsActivity.context=con;
			businessBoxNewsActivity.handler=handler;
			businessBoxNewsActivity.initView();
		}
		return businessBoxNewsActivity;
	}
	
	/**
	 * Returns null before the first initialisation or after clearOver.
	 */
	public static BusinessBoxNewsActivity getInstand(){
		return businessBoxNewsActivity;
	}
	
	/**
	 * @description 初始化界面，每个入口向主页面handler发送对应的what
	 */
	private void initView(){
		sendOnClick(R.id.div_healthlog,StaticParams.hand_go_business_box_health_log);//健康日志
		sendOnClick(R.id.div_case_shared,StaticParams.hand_case_shared);//病例分享
		sendOnClick(R.id.div_disease,StaticParams.hand_open_disease_library);//疾病库
		sendOnClick(R.id.div_medicine,StaticParams.hand_open_med_library);//药品库
		sendOnClick(R.id.div_dia_book,StaticParams.hand_open_dia_book);//预约
		sendOnClick(R.id.div_blog,R.id.hand_open_blog);//博文
		
		txt_healthlog_new=root.findViewById(R.id.txt_healthlog_new);
		txt_case_shared_new=root.findViewById(R.id.txt_case_shared_new);
		txt_blog_new=root.findViewById(R.id.txt_blog_new);
	}
	
	/**
	 * what is final so each listener keeps its own code; every click builds a new Message, as a
	 * sent Message belongs to the queue until it is handled.
	 */
	private void sendOnClick(int id,final int what){
		LinearLayout div=(LinearLayout)root.findViewById(id);
		div.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Message msg=new Message();
				msg.what=what;
				handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * @description 查询各列表最新一条的id，与列表页保存的id不同时显示new标记（从未打开过的列表有内容即为新）
	 */
	public void getHaveNewId(){
		isCheckingWarn=true;
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				// Each list keeps its saved id under its own key; with nothing saved the default
				// is empty text, so any item counts as new.
				SharedPreferences shared=context.getSharedPreferences(StaticParams.shared_kys.shared_key.toString(),Context.MODE_PRIVATE);
				String lastId=shared.getString(StaticParams.shared_kys.last_id_healthlog.toString(), "");
				HealthDiary diary=getNewest("http://www.clinic.example:8082/HyswebService/HyswebService?wsdl",
						"http://mobile.api.vendor.example/","findAllHealthLogByDoctorId",SessionIo.getInstance().loginAdmin.getUser_id(),HealthDiary.class);
				// A null from getNewest, whether for an error, a failed answer or an empty list,
				// never shows the marker.
				final boolean newHealthLog=diary!=null&&!lastId.equals(diary.getDiary_id());
				
				// 只取最新一条
				Condition condition=new Condition();
				condition.setParams19("0");
				condition.setParams20("1");
				// Dates would be written as yyyy-MM-dd HH:mm:ss; this text is arg2 for both the
				// case and blog queries, while the health-log query sends the login user's id
				// instead.
				String con=JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss");
				
				lastId=shared.getString(StaticParams.shared_kys.last_id_case_history.toString(), "");
				MedicalCase mcase=getNewest("http://hys.vendor.example:8082/HyswebService/HyswebService?wsdl",
						"http://mobile.api.vendor.example/","findAllMedicalCase",con,MedicalCase.class);
				final boolean newCaseShared=mcase!=null&&!lastId.equals(mcase.getCase_id());
				
				lastId=shared.getString(StaticParams.shared_kys.last_id_blog.toString(), "");
				Blog blog=getNewest("http://service.example:8082/MobileService/MobileService?wsdl",
						"http://mobile.api.example/","doLoadBlog",con,Blog.class);
				final boolean newBlog=blog!=null&&!lastId.equals(blog.getBlog_id());
				// Views are only touched in the Runnable posted to the handler, not on the pool
				// thread that made the calls.
				handler.post(new Runnable() {
					@Override
					public void run() {
						txt_healthlog_new.setVisibility(newHealthLog?View.VISIBLE:View.GONE);
						txt_case_shared_new.setVisibility(newCaseShared?View.VISIBLE:View.GONE);
						txt_blog_new.setVisibility(newBlog?View.VISIBLE:View.GONE);
						isCheckingWarn=false;
					}
				});
			}
		});
	}
	
	/**
	 * 返回列表的第一条（最新一条），没有则返回null
	 */
	@SuppressWarnings("unchecked")
	private <T> T getNewest(String url,String ns,String method,String arg2,Class<T> entity){
		// LinkedHashMap keeps arg0 to arg3 in the order they are put.
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("arg0", "PhoneBusinessService");
		paramsMap.put("arg1", method);
		paramsMap.put("arg2", arg2);
		paramsMap.put("arg3", 1);
		JSONObject result = ws.getWebService(url, ns, "GetQueryData", paramsMap);
		if(result != null){
			try {
				// A missing or non-boolean success throws JSONException, which ends in the catch
				// and a null result.
				if(result.getBoolean("success")){
					// The whole answer is wrapped as a one-element array to fit getJsonArrToBean,
					// and only the first bean of its list is returned.
					JSONArray jarr = new JSONArray();
					jarr.put(result);
					ResultList<T> list = WebServiceTool.getJsonArrToBean(jarr, entity);
					if(list != null && list.getList() != null && list.getList().size() > 0)
						return list.getList().get(0);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
