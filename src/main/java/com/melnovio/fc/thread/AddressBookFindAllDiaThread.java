/*
 * Runs a patient search for one keyword on a worker thread, against a SOAP service whose base URL
 * comes from the logged-in organisation, and turns each returned patient into a display row map.
 * The rows replace the public list through a Runnable posted to the Handler, and a Message is sent
 * after it. Because both go through the same Handler queue, the list is already updated when the
 * message is handled. A "success" status sends hand_cmd_load_done; any other status sends
 * hand_cmd_load_ext with that status in the bundle.
 */
package com.melnovio.fc.thread;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.melnovio.fc.R;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.general.activity.AddressBookFindFriendAllDiaActivity;
import com.melnovio.fc.tool.NetWorkTool;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.PatientInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class AddressBookFindAllDiaThread {
    NetWorkTool httpTool = new NetWorkTool();
    WebServiceTool wsTool = new WebServiceTool();
    /**
     * Public row list read by the activity; it is written only inside the Runnable posted to
     * handler, so it changes on the handler's thread.
     */
    public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    SoftReference<DatabaseUtil> db;
    SoftReference<Context> con;
    Handler handler;

    public AddressBookFindAllDiaThread(DatabaseUtil db, Context con, Handler handler) {
        this.db = new SoftReference<DatabaseUtil>(db);
        this.con = new SoftReference<Context>(con);
        this.handler = handler;
    }

    /**
     * synchronized covers only starting the worker; each call runs its own thread, so overlapping
     * searches can finish in any order and the last one to post sets the list.
     */
    public synchronized void getLoadList(final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // list is the one the adapter shows: the rows are built here and swapped in on the
                // UI thread, so an empty keyword, a null response or an exception leaves it empty.
                final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                // Created before the try so every path still sends it; its what stays at the
                // default 0 when the keyword is empty, the response is null or an exception is
                // thrown.
                Message msg = new Message();
                try {
                    if (keyword != null && !keyword.isEmpty()) {
                        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                        params.put("arg0", "PhoneBusinessService");
                        params.put("arg1", "findAllByPersonal");
                        params.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
                        // User id and keyword are packed into one comma-separated argument, e.g.
                        // user 42 and keyword "li" give "42,li".
                        params.put("arg3", SessionIo.getInstance().loginAdmin.getUser_id() + "," + keyword);
                        params.put("arg4", 1);
                        // The endpoint is built by appending the WSDL path to the organisation's
                        // base URL, so the server differs per login.
                        String baseUrl = SessionIo.getInstance().loginOrgInfo.getBaseUrl();
                        JSONObject resultObj = wsTool.getWebService(
                                baseUrl + "/ClinichService/ClinichService?wsdl",
                                "http://clinich.biz.example/",
                                "GetQueryData", params);
                        if (resultObj != null) {
                            // The "object" field carries the status string; if it is absent,
                            // getString throws and the catch below lets the default message go
                            // out.
                            String resultMsg = resultObj.getString("object");


                            if (resultMsg.equals("success")) {
                                msg.what = AddressBookFindFriendAllDiaActivity.hand_cmd_load_done;
                                // The whole response is wrapped in a one-element array because
                                // getJsonArrToBean takes an array; the parsed patients come back
                                // in adlist.
                                JSONArray resultList = new JSONArray();
                                resultList.put(resultObj);
                                ResultList<PatientInfo> adlist = WebServiceTool.getJsonArrToBean(resultList, PatientInfo.class);

                                for (int i = 0; i < adlist.getList().size(); i++) {
                                    PatientInfo patient = adlist.getList().get(i);
                                    Map<String, Object> map = new HashMap<String, Object>();
                                    // Display name falls back to the nickname when the real name
                                    // is null or empty.
                                    map.put("name", (patient.getReal_name() == null || patient.getReal_name().isEmpty())
                                            ? patient.getNick_name() : patient.getReal_name());
                                    map.put("sign", "");
                                    // img holds either an int drawable resource id or the logo
                                    // path string, so whatever reads it must handle both types.
                                    map.put("img", patient.getPat_logo() == null || patient.getPat_logo().isEmpty() ?
                                            R.drawable.no_pic : patient.getPat_logo());
                                    map.put("id", patient.getPatient_id());
                                    map.put("sex", patient.getGender());//1:男 2:女
                                    map.put("obj", patient);
                                    rows.add(map);
                                }
                            } else {
                                // Non-success results carry the server's status text to the
                                // activity under the "resultMsg" key.
                                msg.what = AddressBookFindFriendAllDiaActivity.hand_cmd_load_ext;
                                Bundle bundle = new Bundle();
                                bundle.putString("resultMsg", resultMsg);
                                msg.setData(bundle);
                            }

                        }
                    }
                } catch (Exception e) {
                }
                handler.post(new Runnable() {
                    public void run() {
                        // Clearing and refilling in place keeps the same list object, so an
                        // adapter bound to it sees the new rows.
                        list.clear();
                        list.addAll(rows);
                    }
                });
                handler.sendMessage(msg);
            }
        }).start();
    }
}
