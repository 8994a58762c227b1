/*
 * Loads a team address book on worker threads: patients page by page from a SOAP service, and
 * colleagues from the local AddressBook table. Each method builds row maps off the UI thread and
 * posts a Runnable that updates the shared cache on the handler's thread. It then sends
 * hand_cmd_load_data, which is queued after that update. Callers page patients by setting index
 * before calling doPatList: a call with index 1 replaces cache and later pages append. The doctor
 * query always replaces cache and also writes a colleague count into AddressBookActivity's data.
 */
package com.melnovio.fc.thread;

import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.general.activity.AddressBookActivity;
import com.melnovio.fc.general.activity.AddressBookTeamActivity;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.SpellUtil;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.PatientInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class AddressBookTeamThread {
    /**
     * 1-based page number read by doPatList; only callers change it, this class never advances it.
     */
    public int index = 1;
    public int size = 10;
    /**
     * Rows shown by the activity; changed only inside Runnables posted to handler.
     */
    public List<Map<String, Object>> cache = new ArrayList<Map<String, Object>>();
    List<Map<String, Object>> sourse = new ArrayList<Map<String, Object>>();
    WebServiceTool wsTool = new WebServiceTool();
    Handler handler;
    DatabaseUtil db;

    public AddressBookTeamThread(Handler handler, DatabaseUtil db) {
        this.handler = handler;
        this.db = db;
    }

    public void doPatList(final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Decided at thread start whether this page replaces cache or appends to it.
                final boolean first = index == 1;
                final List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();

                LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();

                params.put("arg0", "PhoneBusinessService");
                params.put("arg1", "findAllPatSimple");

                Condition con = new Condition();
                con.setParams1(SessionIo.getInstance().loginOrgInfo.getOrg_id());
                // The keyword is wrapped in % on both sides for a substring match on the server.
                con.setParams2("%" + keyword + "%");
                con.setParams3(SessionIo.getInstance().loginAdmin.getUser_id());
                con.setParams6("clinic_id_null");
                // Offset is (index - 1) * size, e.g. index 3 with size 10 gives "20"; params20 is
                // the page length, both as strings.
                con.setParams19((((index - 1) * size)) + "");
                con.setParams20(size + "");
                // The Condition travels as one JSON string in arg2, with any dates formatted as
                // yyyy-MM-dd HH:mm:ss.
                params.put("arg2", JSON.toJSONStringWithDateFormat(con,"yyyy-MM-dd HH:mm:ss"));

                params.put("arg3", 1);

                JSONObject resultObj = wsTool.getWebService("http://service.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.example/", "GetQueryData", params);

                if (resultObj != null) {
                    try {
                        // "obj" holds the patient array, re-parsed from its string form.
                        JSONArray resultList = new JSONArray(resultObj.get("obj").toString());
                        for (int i = 0; i < resultList.length(); i++) {
                            PatientInfo p = new PatientInfo(resultList.getJSONObject(i));
                            Map<String, Object> map = new HashMap<String, Object>();
                            map.put("imgPath", p.getPat_logo());
                            map.put("uid", p.getPatient_id());
                            map.put("personal_id", p.getPassword());
                            map.put("pycode", "");
                            String name = (p.getReal_name() == null || p.getReal_name().isEmpty()) ? p.getNick_name() : p.getReal_name();
                            map.put("uname", name);
                            map.put("office", "");
                            map.put("org_name", "");
                            // %tF renders the birthday as yyyy-MM-dd; a null birthday stays null.
                            map.put("birthday", p.getPat_birthday() != null ? String.format("%tF", p.getPat_birthday()) : null);
                            map.put("weiXinCode", p.getWei_xin_code());
                            // Gender code 2 maps to "女"; null or any other value maps to "男".
                            map.put("sex", p.getGender() == null || p.getGender() != 2 ? "男" : "女");
                            map.put("phone", p.getPhone());
                            // The code and the pinyin below are both derived from the chosen
                            // display name, so a null or empty name flows into SpellUtil.
                            map.put("wbCode", SpellUtil.HanyuToWBCode(name));
                            map.put("adType", "2");
                            map.put("uuid", "");
                            String pyCode = SpellUtil.HanyuToPinying(name);
                            // Pinyin is upper-cased with the default locale, or left empty when
                            // SpellUtil returns nothing.
                            map.put("pinyin", pyCode != null && !pyCode.isEmpty() ? pyCode.toUpperCase(Locale.getDefault()) : "");
                            templist.add(map);
                        }
                    } catch (Exception e) {
                        // An exception partway through the array keeps the rows already added, so
                        // a partial page is still shown.
                        e.printStackTrace();
                    }
                }
                // cache is the list the adapter shows: it changes on the UI thread
                handler.post(new Runnable() {
                    public void run() {
                        if (first)
                            cache.clear();
                        cache.addAll(templist);
                    }
                });
                Message msg = new Message();
                msg.what = AddressBookTeamActivity.hand_cmd_load_data;
                handler.sendMessage(msg);
            }
        }).start();
    }

    public void doDoctorList(final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<Map<String, Object>> templist = new ArrayList<Map<String, Object>>();
                // Opens the database and records the open state in the session before querying.
                db.open();
                SessionIo.getInstance().DATA_BASE_OPEN_STATUS = true;
                StringBuffer sb = new StringBuffer();
                // bound values for the "?" placeholders, in order
                List<String> args = new ArrayList<String>();
                String tableName = AddressBook.class.getSimpleName();
                String cols = "uuid,uid,uname,imgPath,wbCode,pyCode,adType,org_name,office,personalId,phone,sex,birthday";
                sb.append(" select " + cols + " from " + tableName).append(" o where adType=1 ");
                // With a keyword, the same %keyword% pattern is bound three times to match name,
                // pinyin code or wubi code.
                if (StringUtils.isNotBlank(keyword)) {
                    sb.append(" and (o.uname like ? or o.pyCode like ? or o.wbCode like ?)  ");
                    String pattern = "%" + keyword + "%";
                    args.add(pattern);
                    args.add(pattern);
                    args.add(pattern);
                }
                // Limits rows to those bound to the current user and leaves out the two listed
                // uids; the user id is bound as a string.
                sb.append(" and bind_uid = ? and uid not in ('82D317C4C26C4595981BE207F491DFF4','7409A2BC7F3442F1A37693C9E40614E2') ");
                args.add(String.valueOf(SessionIo.getInstance().loginAdmin.getUser_id()));
                // Sorted by pinyin code so colleagues come out in alphabetical order.
                sb.append(" order by o.pyCode asc ");
                Cursor cursor = db.sqlcomm.rawQuery(sb.toString(), args.toArray(new String[0]));
                if (cursor != null) {
                    try {
                        if (cursor.getCount() > 0) {
                            while (cursor.moveToNext()) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                AddressBook p = new AddressBook();
                                // autoSetObject fills both the AddressBook and the map from the
                                // listed columns; the puts after it add the keys under the names
                                // the list uses.
                                DataBaseTool.autoSetObject(cursor, cols, p, map);
                                map.put("imgPath", p.getImgPath());
                                map.put("uid", p.getUid());
                                map.put("personal_id", p.getPersonalId());
                                map.put("pycode", "");
                                map.put("pinyin", "");
                                templist.add(map);
                            }
                            // Only when rows were found, the colleague count is written as the
                            // "office" text of the first entry in AddressBookActivity's pl list.
                            AddressBookActivity.getInstand().thread.pl.get(0).put("office", "本诊所的同事" + templist.size() + "名");
                        }
                    } catch (Exception e) {
                    }
                }
                cursor.close();
                handler.post(new Runnable() {
                    public void run() {
                        // The doctor list is not paged, so it always replaces cache completely.
                        cache.clear();
                        cache.addAll(templist);
                    }
                });
                Message msg = new Message();
                msg.what = AddressBookTeamActivity.hand_cmd_load_data;
                handler.sendMessage(msg);
            }
        }).start();
    }
}
