/*
 * Builds the rows of a message list tab and keeps them in one shared instance. Each contact gets a
 * row with their latest chat message and unread count from the local database, and news items
 * fetched from a web service get rows too. The four-argument getInstand creates the instance once,
 * wires up the pull-to-refresh list and starts a first load. doLoadData and doLoadDataNoNet run
 * the load on a pooled thread, sort the rows newest first with orderTimes, swap them into datas on
 * the handler's thread, then send the handler a load-done message. Tapping a row hands its map to
 * SessionIo and sends the handler a message chosen by the row's type.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.melnovio.fc.R;
import com.melnovio.fc.adapter.MainMsgAdapter;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.SysMobileNews;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

/**
 * Not an Android Activity. It is a plain holder reached through the static getInstand methods, and
 * the private constructor keeps it to one instance at a time.
 */
public class MainMessageActivity {
	public PullToRefreshListView listview;
	public View root;
	Context context ;
	Handler handler;
	/**
	 * Opened again at the start of every load; the queries run through its sqlcomm field.
	 */
	public DatabaseUtil db;
	/**
	 * Reset to false when each load starts and set to true when any contact row, or the summary
	 * row from loadData1, has a nonzero unread count.
	 */
	public boolean hasNewMsg = false;
	/**
	 * True while no load is running; cleared inside the worker and restored in its finally block.
	 */
	private boolean canGetNews = true;
	/**
	 * Records that a load was requested while another was running, so exactly one more doLoadData
	 * follows it however many requests arrived meanwhile.
	 */
	private boolean loadAgain = false;
	@SuppressWarnings("rawtypes")
	WebServiceTool ws = new WebServiceTool();
	private MainMessageActivity() {
	}

	/**
	 * Drops the shared instance, so the next four-argument getInstand builds a fresh one with a
	 * new view and a new load.
	 */
	public void clearOver() {
		messageActivity = null;
	}

	private static MainMessageActivity messageActivity;

	/**
	 * Returns null before the first four-argument call and after clearOver.
	 */
	public static MainMessageActivity getInstand() {
		return messageActivity;
	}

	/**
	 * The arguments are used only on the first call; later calls return the existing instance even
	 * if given another root or handler. root and handler are set before initView, which needs
	 * both, and db is set before doLoadData, whose worker opens it.
	 */
	public static MainMessageActivity getInstand(View root, Handler handler,
			DatabaseUtil db,Context context) {
		if (messageActivity == null) {
			messageActivity = new MainMessageActivity();
			messageActivity.root = root;
			messageActivity.handler = handler;
			messageActivity.initView();
			messageActivity.db = db;
			messageActivity.doLoadData();
			messageActivity.context = context;
		}
		return messageActivity;
	}

	@SuppressWarnings("rawtypes")
	public MainMsgAdapter adapter;

	/**
	 * Keys for the display fields of each row map; rows also carry plain string keys such as
	 * "uid", "times" and "last_id_server" alongside them.
	 */
	public enum main_message_item_keys {
		ico, name, type, news, total, time
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void initView() {
		listview = (PullToRefreshListView) root.findViewById(R.id.msg_listview);
		// Mode.BOTH enables both pull gestures, but only the pull-up one reloads data.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		// These labels apply to the end layout shown on pull-up only, as the arguments select the
		// end and not the start.
		listview.getLoadingLayoutProxy(false, true).setPullLabel("刷新成功");
		listview.getLoadingLayoutProxy(false, true).setRefreshingLabel(
				"正在刷新信息");
		listview.getLoadingLayoutProxy(false, true).setReleaseLabel(
				"松开手势开始刷新");
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Pull-down does not reload; it just closes the refresh indicator after one
				// second.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						listview.onRefreshComplete();
					}
				}, 1000);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				// Goes through the canGetNews guard, so a pull during a running load is queued as
				// one follow-up load.
				doLoadData();
			}
		});
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Message msg = new Message();
				SessionIo.Params params = SessionIo.getInstance().createParams();
				// Rows in datas sit one below the click position, so position - 1 picks the tapped
				// row's map, and the whole map is passed on through SessionIo.
				Map map = datas.get(position - 1);
				params.setObj(map);
				SessionIo.getInstance().setParams(params);
				// Type "1" rows come from loadDatas and type "2" rows from loadData2; for any
				// other type msg.what keeps its default value.
				if(map.get(main_message_item_keys.type).equals("1")){
					// open the chat
					msg.what = StaticParams.hand_go_char_room;
				}else if(map.get(main_message_item_keys.type).equals("2")){
					// show the news
					msg.what = StaticParams.hand_goto_msg_server;
					Bundle bun = new Bundle();
					bun.putString("title", datas.get(position - 1)
							.get(main_message_item_keys.name).toString());
					msg.setData(bun);
					// Saving the tapped item's key id marks it as read: loadData2 gives its first
					// row a total of "1" only while that row's id differs from this stored value.
					SharedPreferences shared = context.getSharedPreferences(StaticParams.shared_kys.shared_key.toString(),Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = shared.edit();
					edit.putString(StaticParams.shared_kys.last_id_server.toString(),map.get("last_id_server").toString());
					edit.commit();
				}
				handler.sendMessage(msg);
			}
		});
		
	}

	/**
	 * Builds one type "1" row per address-book contact of the logged-in user, other than the user,
	 * who has at least one chat message; contacts without messages add no row. Returns an empty
	 * list when there are no contacts.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<Map<Object, Object>> loadDatas() {
		messageActivity.db.open();
		SessionIo.getInstance().DATA_BASE_OPEN_STATUS = true;
		// The plain %s takes the column list and each %2$s takes the user id, so the same id fills
		// both the bind_uid and uid conditions; group by uid keeps one row per contact.
		String sql = "select %s from AddressBook where bind_uid='%2$s' and uid<>'%2$s' group by uid";
		String colunm = "uid,uname,imgPath,adType,personalId";
		sql = String.format(sql, colunm, SessionIo.getInstance().loginAdmin
				.getUser_id());
		List<AddressBook> ablist = DataBaseTool
				.getObjectListNotOpen(sql, colunm, AddressBook.class, db);
		List<Map<Object, Object>> list = new ArrayList<Map<Object, Object>>();
		if (ablist != null && ablist.size() > 0) {
			Cursor cursor;
			for (int i = 0; i < ablist.size(); i++) {
				try {
					AddressBook ab = ablist.get(i);
					sql = "select sendTime, msgType, context, ";
					// The subquery counts messages this contact sent to the user whose status is
					// not 1, giving the unread badge; the outer query keeps only the newest
					// message of the conversation in either direction.
					sql += "(select count(1) from CharRoom t where t.senderId=? and t.status!=1 and t.bind_uid=? ) as msgCount ";
					sql += "from CharRoom ";
					sql += "where bind_uid=? and (senderId = ? or recipientId = ?) ";
					sql += "order by sendTime desc limit 0,1";
					String userId = String.valueOf(SessionIo.getInstance().loginAdmin
							.getUser_id());
					String uid = String.valueOf(ablist.get(i).getUid());
					// The bind order follows the placeholders: contact then user for the count,
					// then the user and the contact twice for the outer query.
					cursor = db.sqlcomm.rawQuery(sql, new String[] { uid, userId, userId, uid, uid });
					if (cursor != null && cursor.getCount() > 0) {
						while (cursor.moveToNext()) {
							String time = cursor.getString(0);
							Long mTime = DateUtil.parseStringToDate(time,
									"yyyy-MM-dd HH:mm:ss").getTime();
							Long cTime = System.currentTimeMillis();
							// Age of the message in whole seconds; the bands below compare whole
							// minutes.
							Long nTime = (cTime - mTime) / 1000;
							if ((nTime / 60) < 5) {
								time = "刚刚";
							} else if ((nTime / 60) >= 5
									&& (nTime / 60) <= 59) {
								time = (nTime / 60) + " 分钟前";
							} else if ((nTime / 60) < 720) {
								int hours = (nTime.intValue() / 60 / 60);
								time = hours + " 小时前";
							} else {
								// At twelve hours or older the row shows month and day without
								// leading zeros. "03月05日" loses its first character to become
								// "3月05日", then the '0' three places from the end is dropped,
								// giving "3月5日". If parsing fails, the raw time string is kept.
								try {
									Date t = DateUtil.parseStringToDate(time,
											"yyyy-MM-dd HH:mm");
									time = DateUtil.formatDate(t,"MM月dd日");
									if(time.charAt(0) == '0'){
										time = time.substring(1, time.length());
									}
									if(time.charAt(time.length()-3) == '0' ){
										time = time.replace(time.substring(time.length()-3, time.length()), time.substring(time.length()-2, time.length()));
									}
								} catch (Exception e) {
								}
							}
							// msgType 0 shows the message body and 1 to 3 show a fixed tag; any
							// other value leaves news unset.
							int msgType = cursor.getInt(1);
							Map map = new HashMap();
							map.put("uid", ab.getUid());
							map.put("adType", ab.getAdType());
							map.put("uname", ab.getUname());
							map.put("personal_id", ab.getPersonalId());
							// Raw timestamp in milliseconds; orderTimes sorts on this key.
							map.put("times", mTime);
							map.put(main_message_item_keys.ico, ab.getImgPath());
							map.put(main_message_item_keys.name, ab.getUname());
							map.put(main_message_item_keys.type, "1");
							if(msgType == 0){//文字
								map.put(main_message_item_keys.news, cursor.getString(2));
							}else if (msgType == 1) {//图片
								map.put(main_message_item_keys.news, "[图片]");
							} else if (msgType == 2) {//语音
								map.put(main_message_item_keys.news, "[语音]");
							} else if (msgType == 3) {//视频
								map.put(main_message_item_keys.news, "[视频]");
							}
							map.put(main_message_item_keys.time, time);
							// An unread count of zero shows as an empty badge.
							int count = Integer.parseInt(cursor.getString(3));
							map.put(main_message_item_keys.total, count == 0 ? "" : count + "");
							if (count > 0)
								hasNewMsg = true;
							list.add(map);
						}
						cursor.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Sorts the list in place, newest "times" first, and returns the same list. Every map must
	 * hold a "times" value that parses as a long. For each i, any j whose time is below the
	 * current itime is swapped with i, and itime takes that smaller value.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	private List<Map<Object, Object>> orderTimes(List<Map<Object, Object>> list) {
		if (list != null && list.size() > 0) {
			Long itime;
			Long jtime;
			for (int i = 0; i < list.size(); i++) {
				itime = Long.parseLong(list.get(i).get("times").toString());
				for (int j = 0; j < list.size(); j++) {
					jtime = Long.parseLong(list.get(j).get("times").toString());
					// Trace with times [3,1,2]: i=0 swaps with j=1 to give [1,3,2]; i=1 swaps with
					// j=0 to give [3,1,2]; i=2 swaps with j=1 to give [3,2,1], which is
					// descending.
					if (jtime < itime) {

						Map iobj = list.get(i);
						Map jobj = list.get(j);

						list.set(i, jobj);
						list.set(j, iobj);
						itime = jtime;
					}
				}
			}
			return list;
		}
		return list;
	}

	/**
	 * Appends one summary row straight to datas. It counts messages to the user still at status 0
	 * and shows the newest message in the whole CharRoom table, named after the other party.
	 * Unlike loadDatas, ages of 12 hours or more keep the raw stored time string.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void loadData1() {
		// 最后联系人
		messageActivity.db.open();
		SessionIo.getInstance().DATA_BASE_OPEN_STATUS = true;
		String sql = "select count(1) from " + CharRoom.class.getSimpleName()
				+ " where recipientId = ? and status = 0 ";
		Cursor cursor = messageActivity.db.sqlcomm.rawQuery(sql,
				new String[] { String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id()) });
		int count = 0;
		if (cursor != null && cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
			cursor.close();
		}

		sql = " select senderName,sendTime,context,msgType,senderId,recipientName from "
				+ CharRoom.class.getSimpleName()
				+ " where 1 = 1 order by sendTime desc limit 0,1 ";
		cursor = messageActivity.db.sqlcomm.rawQuery(sql, null);
		String name = "";
		String context = "";
		String time = "";
		String msgType = "";
		String sendId = "";
		String receiveName = "";
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				name = cursor.getString(0);
				context = cursor.getString(2);
				time = cursor.getString(1);
				msgType = cursor.getString(3);
				sendId = cursor.getString(4);
				receiveName = cursor.getString(5);
			}
			cursor.close();
		}
		// When the user sent the newest message, the row is named after the recipient instead of
		// the sender.
		if (sendId.equals(SessionIo.getInstance().loginAdmin.getUser_id()))
			name = receiveName;
		if (msgType.equals("1")) {// 图片
			context = "[图片]";
		} else if (msgType.equals("2")) {// 语音
			context = "[语音]";
		} else if (msgType.equals("3")) {// 视频
			context = "[视频]";
		}
		// 获取时间间隔
		Long mTime = DateUtil.parseStringToDate(time, "yyyy-MM-dd HH:mm:ss")
				.getTime();
		Long cTime = System.currentTimeMillis();
		Long nTime = (cTime - mTime) / 1000;
		if ((nTime / 60) < 5) {
			time = "刚刚";
		} else if ((nTime / 60) >= 5 && (nTime / 60) <= 59) {
			time = (nTime / 60) + " 分钟前";
		} else if ((nTime / 60) < 720) {
			int hours = (nTime.intValue() / 60 / 60);
			time = hours + " 小时前";
		}
		Map map = new HashMap<Object, Object>();
		map.put(main_message_item_keys.ico, R.drawable.main_tab1_normal);
		map.put(main_message_item_keys.name, "最近联系：" + name);
		map.put(main_message_item_keys.type, "1");
		map.put(main_message_item_keys.news, context);
		map.put(main_message_item_keys.time,time);
		map.put(main_message_item_keys.total, count == 0 ? "" : count + "");
		datas.add(map);
		if (count > 0) {
			hasNewMsg = true;
		}
	}

	/**
	 * Rows shown by the tab and read by item clicks; the load workers only replace its contents
	 * through runnables posted to the handler.
	 */
	List<Map<Object,Object>> datas = new ArrayList<Map<Object, Object>>();
	/**
	 * News rows from the last loadData2 call, reused by doLoadDataNoNet. It is cleared before each
	 * web call, so it is empty after a call that returns null.
	 */
	List<Map<Object,Object>> serverMap = new ArrayList<Map<Object, Object>>();
	/**
	 * Turns the news items from the web service into type "2" rows, returns them and also keeps
	 * them in serverMap. The icon and name come from one fixed AddressBook entry of the user, and
	 * the defaults stay when that entry is absent.
	 */
	@SuppressWarnings("unchecked")
	public List<Map<Object,Object>> loadData2() {
		// 系统消息推送
		messageActivity.db.open();
		SessionIo.getInstance().DATA_BASE_OPEN_STATUS = true;
		serverMap.clear();
		String sql;
		Cursor c;
		String imgPath = "";
		String name = "健康服务号";
		sql = " select imgPath,uname from " + AddressBook.class.getSimpleName()
				+ " where uid = '7409A2BC7F3442F1A37693C9E40614E2' and bind_uid = ? ";
		c = db.sqlcomm.rawQuery(sql,
				new String[] { String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id()) });
		if(c != null){
			while (c.moveToNext()) {
				imgPath = c.getString(0);
				name = c.getString(1);
			}
			c.close();
		}
		Condition condition = new Condition();
		condition.setParams19("0");
		condition.setParams20("1");
		// LinkedHashMap keeps the insertion order, so the arguments reach the call as arg0 to
		// arg3.
		LinkedHashMap<String,Object> params = new LinkedHashMap<String, Object>();
		params.put("arg0", "PhoneBusinessService");
	    params.put("arg1", "findAllMobileNews");
	    params.put("arg2",JSON.toJSONStringWithDateFormat(condition, "yyyy-MM-dd HH:mm:ss"));
	    params.put("arg3",1);
		JSONObject resultObj = ws.getWebService(
				"http://webservice.example:8082/MobileService/MobileService?wsdl",
				"http://mobile.api.example/",
				"GetQueryData", params);
		List<Map<Object,Object>> list = new ArrayList<Map<Object,Object>>();
		if(resultObj != null){
			// The single result object is wrapped in a one-element array because getJsonArrToBean
			// takes an array.
			JSONArray resultList = new JSONArray();
			resultList.put(resultObj);
			ResultList<SysMobileNews> adlist = WebServiceTool
					.getJsonArrToBean(resultList, SysMobileNews.class);
			for (int i = 0; i < adlist.getList().size(); i++) {
				SysMobileNews news1 = adlist.getList().get(i);
				Map<Object,Object> map = new HashMap<Object, Object>();
				// A null or empty imgPath falls back to the launcher drawable, so the icon value
				// is either a path string or a resource id.
				map.put(main_message_item_keys.ico, (imgPath !=null && !imgPath.isEmpty() ? imgPath:R.drawable.ic_launcher));
				map.put(main_message_item_keys.name, name);
				map.put(main_message_item_keys.type, "2");
				map.put(main_message_item_keys.news, news1.getTop_title());
				map.put(main_message_item_keys.total, "");
				// This formatted date remains only for items 12 hours old or more; younger items
				// get the same relative labels as the chat rows.
				String time =  DateUtil.formatDate(news1.getPost_date(), "MM月dd日 HH:mm");
				Long mTime = news1.getPost_date().getTime();
				Long cTime = System.currentTimeMillis();
				Long nTime = (cTime - mTime) / 1000;
				if ((nTime / 60) < 5) {
					time = "刚刚";
				} else if ((nTime / 60) >= 5
						&& (nTime / 60) <= 59) {
					time = (nTime / 60) + " 分钟前";
				} else if ((nTime / 60) < 720) {
					int hours = (nTime.intValue() / 60 / 60);
					time = hours + " 小时前";
				}
				map.put(main_message_item_keys.time,time);
				map.put("times", news1.getPost_date().getTime());
				map.put("last_id_server", news1.getKey_id());
				// Only the first item can carry the unread badge "1", and only while its key id
				// differs from the one stored when a news row was last tapped.
				if(i == 0){
					String id = news1.getKey_id();
					SharedPreferences shared = context.getSharedPreferences(StaticParams.shared_kys.shared_key.toString(),Context.MODE_PRIVATE);
					if(!shared.getString(StaticParams.shared_kys.last_id_server.toString(), "").equals(id))
						map.put(main_message_item_keys.total,"1");
				}
				list.add(map);
				serverMap.add(map);
			}
			return list;
		}else{
			return list;
		}
	}

	/**
	 * Appends a fixed type "3" row with constant text and a badge of 5, without reading the
	 * database or the network.
	 */
	public void loadData3() {
		// 预约订单推送
		Map map = new HashMap<Object, Object>();
		map.put(main_message_item_keys.ico, R.drawable.main_tab1_normal);
		map.put(main_message_item_keys.name, "患者预约");
		map.put(main_message_item_keys.type, "3");
		map.put(main_message_item_keys.news, "小明申请了糖尿病服务");
		map.put(main_message_item_keys.time, "刚刚");
		map.put(main_message_item_keys.total, "" + 5);
		datas.add(map);
	}

	/**
	 * Appends a fixed type "4" row with constant text and a badge of 15.
	 */
	public void loadData4() {
		// 待办事务推送
		Map map = new HashMap<Object, Object>();
		map.put(main_message_item_keys.ico, R.drawable.main_tab1_normal);
		map.put(main_message_item_keys.name, "待办任务提醒");
		map.put(main_message_item_keys.type, "4");
		map.put(main_message_item_keys.news, "还有3项任务未处理");
		map.put(main_message_item_keys.time, "刚刚");
		map.put(main_message_item_keys.total, "" + 15);
		datas.add(map);
	}

	/**
	 * Appends a type "5" row with only a name; its news, time and badge are empty.
	 */
	public void loadData5() {
		// 健康预警
		Map map = new HashMap<Object, Object>();
		map.put(main_message_item_keys.ico, R.drawable.main_tab1_normal);
		map.put(main_message_item_keys.name, "健康预警");
		map.put(main_message_item_keys.type, "5");
		map.put(main_message_item_keys.news, "");
		map.put(main_message_item_keys.time, "");
		map.put(main_message_item_keys.total, "");
		datas.add(map);
	}

	/**
	 * Appends a type "6" row with only a name; its news, time and badge are empty.
	 */
	public void loadData6() {
		// 寻医问药
		Map map = new HashMap<Object, Object>();
		map.put(main_message_item_keys.ico, R.drawable.main_tab1_normal);
		map.put(main_message_item_keys.name, "寻医问药");
		map.put(main_message_item_keys.type, "6");
		map.put(main_message_item_keys.news, "");
		map.put(main_message_item_keys.time, "");
		map.put(main_message_item_keys.total, "");
		datas.add(map);
	}

	/**
	 * Appends a fixed type "7" row with constant text and a badge of 1.
	 */
	public void loadData7() {
		// 新闻公告
		Map map = new HashMap<Object, Object>();
		map.put(main_message_item_keys.ico, R.drawable.main_tab1_normal);
		map.put(main_message_item_keys.name, "新闻公告");
		map.put(main_message_item_keys.type, "7");
		map.put(main_message_item_keys.news, "关于2015-2020医改方案实施");
		map.put(main_message_item_keys.time, "刚刚");
		map.put(main_message_item_keys.total, "" + 1);
		datas.add(map);
	}

	/**
	 * Appends a fixed type "8" row with constant text and a badge of 1.
	 */
	public void loadData8() {
		// 通知
		Map map = new HashMap<Object, Object>();
		map.put(main_message_item_keys.ico, R.drawable.main_tab1_normal);
		map.put(main_message_item_keys.name, "通知");
		map.put(main_message_item_keys.type, "8");
		map.put(main_message_item_keys.news, "关于2015-2020医改方案实施");
		map.put(main_message_item_keys.time, "刚刚");
		map.put(main_message_item_keys.total, "" + 1);
		datas.add(map);
	}
	/**
	 * Reloads contacts from the database and news from the web service on the SessionIo thread
	 * pool; when a load is already running it only sets loadAgain.
	 */
	public void doLoadData() {
		if(canGetNews){
			SessionIo.getInstance().getThreadService().execute(new Runnable() {
				@Override
				public void run() {
					canGetNews = false;
					try{
						hasNewMsg = false;
						// Contact rows go in first and news rows after; orderTimes then
						// interleaves them by time.
						List<Map<Object,Object>> list = new ArrayList<Map<Object,Object>>();
						list.addAll(loadDatas());
						list.addAll(loadData2());
						final List<Map<Object,Object>> rows = orderTimes(list);
						// the list the tab shows changes on the UI thread, before the message below shows it
						handler.post(new Runnable() {
							public void run() {
								datas.clear();
								datas.addAll(rows);
							}
						});
						// The posted swap is already queued ahead of the message below, so the
						// handler runs it first either way; this pause only delays the message by
						// 100 ms.
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
						}
						Message msg = new Message();
						// refresh complete
						msg.what = StaticParams.hand_main_msg_load_done;
						handler.sendMessage(msg);
					} finally{
						canGetNews = true;
						if(loadAgain){
							loadAgain = false;
							doLoadData();
						}			
					}
				}
			});
		} else {
			loadAgain = true;
		}
	}
	/**
	 * Follows the same flow as doLoadData but reuses serverMap instead of calling the web service,
	 * and sends the done message without the pause. A request queued meanwhile runs doLoadData,
	 * which does call the web service.
	 */
	public void doLoadDataNoNet() {
		if(canGetNews){
			SessionIo.getInstance().getThreadService().execute(new Runnable() {
				@Override
				public void run() {
					canGetNews = false;
					try{
						hasNewMsg = false;
						List<Map<Object,Object>> list = new ArrayList<Map<Object,Object>>();
						// serverMap is empty when the last loadData2 got no result, leaving only
						// contact rows.
						list.addAll(serverMap);
						list.addAll(loadDatas());
						final List<Map<Object,Object>> rows = orderTimes(list);
						// the list the tab shows changes on the UI thread, before the message below shows it
						handler.post(new Runnable() {
							public void run() {
								datas.clear();
								datas.addAll(rows);
							}
						});
						Message msg = new Message();
						// refresh complete
						msg.what = StaticParams.hand_main_msg_load_done;
						handler.sendMessage(msg);
					} finally{
						canGetNews = true;
						if(loadAgain){
							loadAgain = false;
							doLoadData();
						}			
					}
				}
			});
		} else {
			loadAgain = true;
		}
	}


}
