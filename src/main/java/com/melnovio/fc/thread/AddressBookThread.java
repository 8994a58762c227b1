/*
 * Loads the address book for a list screen on background threads and hands the results back
 * through a Handler. On the first page, getLoadList builds fixed header rows and two fixed
 * contacts from the local AddressBook table, then appends one page of patients fetched from the
 * web service. initAddAllPat and initAddAllDoctor instead fetch all patients or doctors from the
 * service and update or insert them in the table; the patient variant then clears pl and calls
 * getLoadList again. The caller reads the shared list pl and the paging fields, and rows reach pl
 * inside Runnables posted to the handler.
 */
package com.melnovio.fc.thread;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.SpellUtil;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.HysUserInfo;
import com.melnovio.fc.ws.entity.PatientInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 通讯录线程
 */
public class AddressBookThread {

	/**
	 * 1-based page number. getLoadList rebuilds the fixed rows only when it is 1 and sends offset
	 * (index-1)*size, so index 3 with size 10 asks for rows from offset 20.
	 */
	public int index = 1;

	public int size = 10;

	public int total = 1;
	
	/**
	 * Rows shown by the list adapter, each a map with keys such as imgPath, uname, uuid, uid,
	 * pinyin and pycode. It starts with one organisation header row (uuid -2), whose name is empty
	 * when no organisation is logged in.
	 */
	public List<Map<String,Object>> pl = new ArrayList<Map<String,Object>>() {
		private static final long serialVersionUID = 6385819812834327048L;
		{
			Map<String,Object> groupName = new HashMap<String, Object>();
			groupName.put("imgPath", R.drawable.a_1);
			groupName.put("uname", SessionIo.getInstance().loginOrgInfo != null?SessionIo.getInstance().loginOrgInfo.getOrg_name():"");
			groupName.put("uuid", "-2");
			groupName.put("pinyin", "");
			groupName.put("pycode", "");
			add(groupName);
		}
	};
	
	WebServiceTool webService = new WebServiceTool();

	/**
	 * The tasks call get() on this reference and use the result at once, so the caller must keep
	 * the DatabaseUtil reachable while any load runs.
	 */
	SoftReference<DatabaseUtil> dbRef;
	
	SoftReference<Context> contextRef;
	
	/**
	 * Gets both the posted list updates and the load-done messages; both go into the same queue in
	 * order, so a Runnable posted before a message runs before that message is handled.
	 */
	Handler handler ;
	
	FileCacheManage fileCache;

	/**
	 * Wraps db and con in soft references and builds the file cache from con; no loading starts
	 * here.
	 */
	public AddressBookThread(DatabaseUtil db,Context con, Handler handler) {
		dbRef = new SoftReference<DatabaseUtil>(db);
		contextRef = new SoftReference<Context>(con);
		this.handler = handler;
		fileCache = new FileCacheManage(con);
	}

	/**
	 * 获取通讯录列表
	 * 
	 * @param keyword 查询关键字
	 */
	public synchronized void getLoadList(final String keyword) {
		// synchronized only covers handing the task to the thread service; the load runs later on
		// a pool thread, so two calls can overlap.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				// Opens the database and marks it open in the session before any query.
				dbRef.get().open();
				SessionIo.getInstance().DATA_BASE_OPEN_STATUS = true;
				// Later pages skip the fixed rows and only append service results.
				if (index == 1) {
					// pl is the list the adapter shows: the rows are built here and swapped in on the UI thread
					final List<Map<String,Object>> rows = new ArrayList<Map<String,Object>>();
					// With a keyword, only the trailing placeholder is added, so search results
					// follow it directly.
					if(keyword == null || keyword.isEmpty()){
						//添加 本医所同事  标题
						if(SessionIo.getInstance().loginOrgInfo!=null && SessionIo.getInstance().loginOrgInfo.getOrg_id() != null && !SessionIo.getInstance().loginOrgInfo.getOrg_id().isEmpty() ){
							// Counts colleagues: type 1 rows bound to the logged-in user, leaving
							// out the two fixed contacts that are read separately below.
							String countSql = "select count(1) from AddressBook where adType=1 and bind_uid = ? and uid not in ('82D317C4C26C4595981BE207F491DFF4','7409A2BC7F3442F1A37693C9E40614E2')";
							Cursor countCur = dbRef.get().sqlcomm.rawQuery(countSql, new String[]{String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id())});
							int count = 0;
							// count stays 0 when the cursor is null or empty.
							if(countCur!=null && countCur.getCount()>0){
								if(countCur.moveToNext()){
									count = countCur.getInt(0);
								}
							}
							if(countCur!=null)
								countCur.close();
							Map<String,Object> groupName = new HashMap<String, Object>();
							groupName.put("imgPath", R.drawable.a_1);
							groupName.put("uname", SessionIo.getInstance().loginOrgInfo.getOrg_name());
							groupName.put("uuid", "-2");
							groupName.put("uid", "-2");
							// The subtitle carries the colleague count only when it is at least
							// one; a count of 5 puts 5 between the two text parts.
							if(count>0){
								groupName.put("office", "\u672C\u8BCA\u6240\u7684\u540C\u4E8B"+count+"\u540D");
							}
							groupName.put("pinyin", "");
							groupName.put("pycode", "");
							rows.add(groupName);
							
							
							// Second header row, uuid and uid -3, added only together with the
							// organisation header.
							Map<String,Object> groupName1 = new HashMap<String, Object>();
							groupName1.put("imgPath", R.drawable.i_c_2);
							groupName1.put("uname", "\u964C\u751F\u4EBA");
							groupName1.put("uuid", "-3");
							groupName1.put("uid", "-3");
							groupName1.put("office", "\u672A\u7ED1\u5B9A\u8BCA\u6240\u6863\u6848\u7684\u7528\u6237");
							groupName1.put("pinyin", "");
							groupName1.put("pycode", "");
							rows.add(groupName1);
						}
						//添加 新的朋友
						Map<String,Object> newFriend = new HashMap<String, Object>();
						// New-friend row, uuid and uid -1, always present when there is no
						// keyword.
						newFriend.put("imgPath", R.drawable.a_1);
						newFriend.put("uname", "\u65B0\u7684\u670B\u53CB");
						newFriend.put("uuid", "-1");
						newFriend.put("uid", "-1");
						newFriend.put("pinyin", "");
						newFriend.put("pycode", "");
						rows.add(newFriend);
						StringBuffer sql = new StringBuffer();
						String t_name = AddressBook.class.getSimpleName();
						// The same column string is passed to DataBaseTool.autoSetObject, so the
						// selected columns and the names it reads match.
						String cols = "uuid,uid,uname,imgPath,wbCode,pyCode,adType,org_name,office,personalId,phone,sex,birthday,weiXinCode";
						sql.append(" select ").append(cols)
								.append(" from ").append(t_name)
								.append(" o where 1 = 1 ");
						// Reads only the two fixed contacts left out of the count above, ordered
						// by pyCode.
						sql.append(" and bind_uid = ? and uid in ('82D317C4C26C4595981BE207F491DFF4','7409A2BC7F3442F1A37693C9E40614E2') ");
						sql.append(" order by o.pyCode asc ");
						Cursor cur = dbRef.get().sqlcomm.rawQuery(sql.toString(),
								new String[]{String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id())});
						if (cur != null) {
							try {
								if (cur.getCount() > 0) {
									while (cur.moveToNext()) {
										Map<String, Object> m = new HashMap<String, Object>();
										AddressBook obj = new AddressBook();
										DataBaseTool.autoSetObject(cur, cols, obj, m);
										//设置logo
										if ((obj.getImgPath() == null) || obj.getImgPath().trim().equals(""))
											m.put("imgPath", R.drawable.no_pic);
										else
											m.put("imgPath", obj.getImgPath());
										// uid and personal_id come from the entity; pinyin and
										// pycode are blanked for these fixed rows.
										m.put("uid", obj.getUid());
										m.put("personal_id", obj.getPersonalId());
										m.put("pycode","");
										m.put("pinyin","");
										rows.add(m);
									}
								}
							} catch (Exception e) {
								// A failing row stops the reading, but rows already added stay in
								// the list.
								e.printStackTrace();
							}
							cur.close();
						}
					}
					//末尾的空占位项
					Map<String,Object> firstLetter = new HashMap<String, Object>();
					firstLetter.put("imgPath", "");
					firstLetter.put("uname", "");
					// uuid and uid 000 mark this row; it is added on every first page, with or
					// without a keyword.
					firstLetter.put("uuid", "000");
					firstLetter.put("uid", "000");
					firstLetter.put("pinyin", "");
					firstLetter.put("pycode", "");
					rows.add(firstLetter);
					// pl is cleared and refilled in one Runnable, so the adapter's thread never
					// sees a half-built list.
					handler.post(new Runnable() {
						public void run() {
							pl.clear();
							pl.addAll(rows);
						}
					});
					
					// 发送查询完毕消息 
					Message msg = new Message();
					// This first load-done message is queued after the Runnable above, so its
					// handler sees the new fixed rows; a second one follows the service call.
					msg.what = StaticParams.hand_address_book_load_done;
					handler.sendMessage(msg);
				}
				try {
					// The service call runs for every page: findAllPatSimple with the org id, a
					// pattern, the user id and the paging window.
					LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("arg0", "PhoneBusinessService");
					params.put("arg1", "findAllPatSimple");
					Condition con = new Condition();
					// A null loginOrgInfo throws here, and the catch below treats it like a failed
					// page.
					con.setParams1(SessionIo.getInstance().loginOrgInfo.getOrg_id());
					// The keyword is wrapped in % signs; a null keyword gives "%%".
					con.setParams2("%"+(keyword == null ? "" : keyword)+"%");
					con.setParams3(SessionIo.getInstance().loginAdmin.getUser_id());
					con.setParams5("clinic_id_not_null");
					// Offset and page length are sent as strings: index 2 with size 10 sends
					// offset 10 and length 10.
					con.setParams19((index-1) * size+"");
					con.setParams20(size+"");
					params.put("arg2", JSON.toJSONStringWithDateFormat(con, "yyyy-MM-dd HH:mm:ss"));
					params.put("arg3", 1);
					JSONObject resultObj = webService.getWebService(
							"http://service.example:8082/MobileService/MobileService?wsdl", "http://mobile.api.example/",
							"GetQueryData", params);
					if(resultObj!=null){
						// The obj field holds the patient array as text, which is parsed again
						// here.
						JSONArray resultList = new JSONArray(resultObj.get("obj").toString());
						List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();
						for (int i = 0 ; i<resultList.length(); i++) {
							PatientInfo p = new PatientInfo(resultList.getJSONObject(i));
							Map<String, Object> m = new HashMap<String, Object>();
							m.put("imgPath", p.getPat_logo());
							m.put("uid", p.getPatient_id());
							// personal_id comes from getPassword, the same value initAddAllPat
							// stores as personalId.
							m.put("personal_id", p.getPassword());
							m.put("pycode","");
							// The display name is the real name when it is non-empty, else the
							// nick name; initAddAllPat uses the same rule.
							String name = null;
							if(p.getReal_name()!=null && !p.getReal_name().isEmpty()){
								name = p.getReal_name();
							}else{
								name = p.getNick_name();
							}
							m.put("uname", name);
							m.put("office", "");
							m.put("org_name", "");
							// %tF formats the birthday as yyyy-MM-dd; a null birthday stays null.
							m.put("birthday", p.getPat_birthday()!=null?String.format("%tF", p.getPat_birthday()):null);
							m.put("weiXinCode", p.getWei_xin_code());
							// Gender 2 maps to female; any other value, including null, maps to
							// male.
							m.put("sex", p.getGender()!=null && p.getGender()==2?"女":"男");
							
							m.put("phone", p.getPhone());
							// wbCode and pinyin both come from the display name; pinyin is
							// upper-cased with the default locale, or left empty when SpellUtil
							// returns null or empty.
							m.put("wbCode", SpellUtil.HanyuToWBCode(name));
							// Type 2 with an empty uuid marks a service patient, the same type
							// initAddAllPat stores for patients.
							m.put("adType", "2");
							m.put("uuid", "");
							String pyCode = SpellUtil.HanyuToPinying(name);
							m.put("pinyin", pyCode!=null && !pyCode.isEmpty()?pyCode.toUpperCase(Locale.getDefault()):"");
							templist.add(m);
						}
						// If pl is null, the page is assigned to it here; otherwise the page is
						// appended on the handler thread after the first-page rows already posted.
						if(pl==null)
							pl = templist;
						else
							handler.post(new Runnable() {
								public void run() {
									pl.addAll(templist);
								}
							});
					}else {
						if(pl==null) pl = new ArrayList<Map<String,Object>>(); // 避免报空指针
						if(index>1) index--; // a page that failed to load is asked for again by the next pull-up
					}
				} catch (Exception e) { 
					// Any exception, including a JSON parse failure, steps the page back in the
					// same way.
					if(index>1) index--;
					e.printStackTrace();
				}
				
				  // 发送查询完毕消息
					Message msg = new Message();
					// Sent on every run, whether it succeeded or failed, so the caller can end its
					// loading state.
					msg.what = StaticParams.hand_address_book_load_done;
					handler.sendMessage(msg);
				
			}
		});
	}
	/**
	 * 初始化更新全部 好友 
	 * @param keyword 查询关键字
	 */
	public void initAddAllPat(final String keyword){
		// Fetches every patient in one call, updates or inserts each one in AddressBook for the
		// logged-in user, then clears pl and reloads through getLoadList.
		SessionIo.getInstance().getThreadService().execute(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("arg0", "PhoneBusinessService");
					params.put("arg1", "findAllPatSimple");
					Condition con = new Condition();
					con.setParams1(SessionIo.getInstance().loginOrgInfo.getOrg_id());
					// The keyword is passed as given, without the % wrapping that getLoadList
					// adds.
					con.setParams2(keyword);
					con.setParams3(SessionIo.getInstance().loginAdmin.getUser_id());
					// Both paging fields are -1 instead of a page window.
					con.setParams19("-1");
					con.setParams20("-1");
					params.put("arg2", JSON.toJSONStringWithDateFormat(con, "yyyy-MM-dd HH:mm:ss"));
					params.put("arg3", 1);
					JSONObject resultObj = webService.getWebService("http://service.example:8082/MobileService/MobileService?wsdl", "http://mobile.api.example/","GetQueryData", params);
					if(resultObj!=null){
						JSONArray resultList = new JSONArray(resultObj.get("obj").toString());
						for (int i = 0 ; i<resultList.length(); i++) {
							PatientInfo patient = new PatientInfo(resultList.getJSONObject(i));
							//更新 通讯录联系人
							dbRef.get().open();
							// The test by uid and bind_uid chooses between update and insert, so a
							// patient already stored for this user is not added twice.
							String sql = " select count(1) from "+AddressBook.class.getSimpleName()+" where uid = ? and bind_uid = ? ";
							Cursor c = dbRef.get().sqlcomm.rawQuery(sql, new String[]{String.valueOf(patient.getPatient_id()), String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id())});
							int count = 0 ;
							if(c!=null){
								// count(1) yields one row, so count ends up as the stored number
								// of matches.
								while(c.moveToNext()){
									count = c.getInt(0);
								}
								c.close();
							}
							if (count > 0) {  //修改
								ContentValues cv  = new ContentValues();
								cv.put("imgPath", patient.getPat_logo());
								String name = null;
								if(patient.getReal_name()!=null && !patient.getReal_name().isEmpty()){
									name = patient.getReal_name();
								}else{
									name = patient.getNick_name();
								}
								cv.put("uname", name);
								cv.put("birthday", patient.getPat_birthday()!=null?String.format("%tF", patient.getPat_birthday()):null);
								cv.put("sex",patient.getGender()!=null && patient.getGender()==2?"女":"男");
								cv.put("phone", patient.getPhone());
								cv.put("pyCode",SpellUtil.HanyuToPinying(name));
								cv.put("wbCode",SpellUtil.HanyuToWBCode(name));
								cv.put("personalId", patient.getPassword());
								cv.put("weiXinCode", patient.getWei_xin_code());
								
								// The update leaves uuid, org_name and office as stored and
								// overwrites the other listed columns.
								cv.put("adType", "2");
								dbRef.get().sqlcomm.update(AddressBook.class.getSimpleName(), cv, "uid=? and bind_uid = ?", new String[]{String.valueOf(patient.getPatient_id()), String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id())});
							} else {//插入
								// New patient rows get an empty org_name and office and are bound
								// to the logged-in user.
								AddressBook ab = new AddressBook();
								ab.setImgPath(patient.getPat_logo());
								ab.setPersonalId(patient.getPassword());
								ab.setUid(patient.getPatient_id());
								ab.setUname(patient.getReal_name()!=null&&!patient.getReal_name().isEmpty()?patient.getReal_name():patient.getNick_name());
								ab.setPyCode(SpellUtil.HanyuToPinying(ab.getUname()));
								ab.setWbCode(SpellUtil.HanyuToWBCode(ab.getUname()));
								ab.setAdType("2");
								ab.setBirthday(patient.getPat_birthday()!=null?String.format("%tF", patient.getPat_birthday()):null);
								ab.setSex(patient.getGender()!=null &&patient.getGender()==2 ?"女":"男");
								ab.setPhone(patient.getPhone());
								ab.setBind_uid(SessionIo.getInstance().loginAdmin.getUser_id());
								ab.setOrg_name("");
								ab.setOffice("");
								ab.setWeiXinCode(patient.getWei_xin_code());
								try {
									// A failed insert is printed and the loop goes on with the
									// next patient.
									DataBaseTool.inertEntity(ab, dbRef.get());
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
			
						// pl is emptied on the handler thread; getLoadList then refills it, and
						// the fixed rows come back only if index is 1.
						handler.post(new Runnable() {
							public void run() {
								pl.clear();
							}
						});
						getLoadList(keyword);
					}
				} catch (Exception e) {
					// Any failure, including a null loginOrgInfo, ends the run without reloading
					// the list.
					e.printStackTrace();
				}
			}
		});
	}
	
	
	/**
	 * 初始化更新全部好友
	 */
	public void initAddAllDoctor(final String keyword){
		// Runs on a new plain Thread rather than the session thread service, and sends nothing to
		// the handler, so the caller gets no signal when it ends.
		new Thread(new Runnable() {
			public void run() {
				LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
					params.put("arg0", "PhoneBusinessService");
					params.put("arg1", "findAll");
					// arg2 joins the keyword, user id and bound org id with commas; a null keyword
					// becomes the text null.
					params.put("arg2",keyword+","+SessionIo.getInstance().loginAdmin.getUser_id()+","+SessionIo.getInstance().loginAdmin.getBind_org_id());
					params.put("arg3", 1);
					params.put("searchkey", "");
					JSONObject resultObj = webService.getWebService("http://service.example:8082/MobileService/MobileService?wsdl", "http://mobile.api.example/","GetQueryData", params);
					try {
						if(resultObj!=null){
							// obj is read directly as a JSON array, unlike the patient calls,
							// which parse it from text.
							JSONArray array = resultObj.getJSONArray("obj");
							
							for (int i = 0 ; i<array.length(); i++) {
								HysUserInfo user = new HysUserInfo(array.getJSONObject(i));
								dbRef.get().open();
								String name = null ;
								// The name is the real name when it is not blank, else the user
								// name.
								if(StringUtils.isNotBlank(user.getUser_real_name())){
									name = user.getUser_real_name();
								}else{
									name = user.getUser_name();
								}
								SessionIo.getInstance().DATA_BASE_OPEN_STATUS = true;
								String sql = " select count(1) from AddressBook where uid = ? and bind_uid = ? ";
								Cursor c = dbRef.get().sqlcomm.rawQuery(sql, new String[]{String.valueOf(user.getUser_id()), String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id())});
								int count = 0;
								if(c!=null){
									while(c.moveToNext()){
										count = c.getInt(0);
									}
									c.close();
								}
								// Same update-or-insert test as for patients, keyed on the
								// doctor's user id.
								if(count > 0 ){ //修改
									ContentValues cv  = new ContentValues();
									cv.put("imgPath", user.getUser_logo());
									cv.put("uname", name);
									cv.put("birthday",user.getUser_birthday()!=null?String.format("%tF", user.getUser_birthday()):null);
									cv.put("sex",user.getUser_sex()!=null && user.getUser_sex()==2?"女":"男");
									cv.put("phone", user.getUser_phone());
									cv.put("pyCode",SpellUtil.HanyuToPinying(name));
									cv.put("wbCode",SpellUtil.HanyuToWBCode(name));
									// Doctors are stored as type 1, which is what the colleague
									// count in getLoadList counts; the update also refreshes
									// org_name and office from the doctor's bound organisation.
									cv.put("adType", "1");
									cv.put("org_name", user.getBind_org_name());
									cv.put("office", user.getBind_office_name());
									dbRef.get().sqlcomm.update(AddressBook.class.getSimpleName(), cv, "uid=? and bind_uid = ?  ", new String[]{String.valueOf(user.getUser_id()), String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id())});
								}else{ //插入
									
									// New doctor rows get no personalId or weiXinCode, unlike
									// patient rows.
									AddressBook ab = new AddressBook();
									ab.setImgPath(user.getUser_logo());
									ab.setUname(name);
									ab.setBirthday(user.getUser_birthday()!=null?String.format("%tF", user.getUser_birthday()):null);
									ab.setPyCode(SpellUtil.HanyuToPinying(name));
									ab.setWbCode(SpellUtil.HanyuToWBCode(name));
									ab.setUid(user.getUser_id());
									ab.setAdType("1");
									ab.setBind_uid(SessionIo.getInstance().loginAdmin.getUser_id());
									ab.setOrg_name(user.getBind_org_name());
									ab.setOffice(user.getBind_office_name());
									ab.setPhone(user.getUser_phone());
									ab.setSex(user.getUser_sex()!=null && user.getUser_sex()==2?"女":"男");
									
									try {
										DataBaseTool.inertEntity(ab, dbRef.get());
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}).start();
	}

}
