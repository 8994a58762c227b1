/*
 * Searches all patients by keyword on a worker thread through a fixed SOAP endpoint, maps each
 * result to a display row and publishes the rows through the Handler. No status field is checked:
 * any non-null response is converted. hand_cmd_load_done is sent on every path, and an empty
 * keyword, a null response or an exception leaves the list empty.
 */
package com.melnovio.fc.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.melnovio.fc.R;
import com.melnovio.fc.db.DatabaseUtil;
import com.melnovio.fc.general.activity.AddressBookFindFriendAllActivity;
import com.melnovio.fc.tool.NetWorkTool;
import com.melnovio.fc.tool.ResultList;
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

public class AddressBookFindAllThread {
    NetWorkTool httpTool = new NetWorkTool();
    WebServiceTool wsTool = new WebServiceTool();
    /**
     * Public row list read by the activity; it is only replaced inside the Runnable posted to
     * handler.
     */
    public List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
    SoftReference<DatabaseUtil> db;
    SoftReference<Context> con;
    Handler handler;

    public AddressBookFindAllThread(DatabaseUtil db, Context con, Handler handler) {
        this.db = new SoftReference<DatabaseUtil>(db);
        this.con = new SoftReference<Context>(con);
        this.handler = handler;
    }

    public synchronized void getLoadList(final String keyword) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // list is the one the adapter shows: the rows are built here and swapped in on the
                // UI thread, so an empty keyword, a null response or an exception leaves it empty.
                final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
                try {
                    if (keyword != null && !keyword.isEmpty()) {
                        LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
                        params.put("arg0", "PhoneBusinessService");
                        // This call passes the raw keyword as arg2 with no user or organisation
                        // id.
                        params.put("arg1", "findAllPat");
                        params.put("arg2", keyword);
                        params.put("arg3", 1);
                        // Endpoint and namespace are fixed here rather than taken from the
                        // session's organisation.
                        JSONObject resultObj = wsTool.getWebService("http://service.example:8082/HyswebService/HyswebService?wsdl",

                                "http://mobile.api.example/"

                                , "GetQueryData", params);
                        if (resultObj != null) {
                            // The response object is wrapped in a one-element array because
                            // getJsonArrToBean takes an array.
                            JSONArray resultList = new JSONArray();
                            resultList.put(resultObj);

                            ResultList<PatientInfo> adlist = WebServiceTool.getJsonArrToBean(resultList, PatientInfo.class);


                            for (int i = 0; i < adlist.getList().size(); i++) {

                                PatientInfo patient = adlist.getList().get(i);
                                Map<String, Object> map = new HashMap<String, Object>();
                                // Real name is used when present, otherwise the nickname.
                                map.put("name", (patient.getReal_name() == null || patient.getReal_name().isEmpty())
                                        ? patient.getNick_name() : patient.getReal_name());
                                map.put("sign", "");
                                // img is either the int no_pic resource id or the logo path
                                // string.
                                map.put("img", patient.getPat_logo() == null || patient.getPat_logo().isEmpty() ?
                                        R.drawable.no_pic : patient.getPat_logo());
                                map.put("id", patient.getPatient_id());
                                map.put("sex", patient.getGender());
                                map.put("obj", patient);
                                rows.add(map);
                            }

                        }
                    }
                } catch (Exception e) {
                }
                // Built after the try so the done message is sent whether the search succeeded,
                // failed or was skipped.
                Message msg = new Message();
                msg.what = AddressBookFindFriendAllActivity.hand_cmd_load_done;
                // Posted before sendMessage on the same handler, so the list is swapped before the
                // activity handles the done message.
                handler.post(new Runnable() {
                    public void run() {
                        list.clear();
                        list.addAll(rows);
                    }
                });
                handler.sendMessage(msg);
            }
        }).start();
    }
}
