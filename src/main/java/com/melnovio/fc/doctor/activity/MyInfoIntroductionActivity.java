/*
 * Lets the logged-in user edit two free-text profile fields, their specialties and introduction,
 * and upload them. The fields are pre-filled from session.loginAdmin. The save button writes the
 * edited text into that user object and posts it as JSON to a web-service call on the session
 * thread pool. The result comes back through the main-thread handler: success stores the user in
 * the session and closes the screen, while failure only hides the waiting dialog and shows a
 * toast.
 */
package com.melnovio.fc.doctor.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;
import com.melnovio.fc.ws.entity.HysUserInfo;

import java.util.LinkedHashMap;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class MyInfoIntroductionActivity extends BaseActivity {

    EditText et_1, et_2;
    HysUserInfo user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_introduction);
        // Created on the main thread in onCreate, so this handler runs posted Runnables on the UI
        // thread; the worker in the save listener relies on it for every UI update.
        handler = new Handler();
        hideKeyBord();
        initView();
    }

    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        et_1 = (EditText) findViewById(R.id.et_1);
        et_2 = (EditText) findViewById(R.id.et_2);
        // et_1 carries the specialties text and et_2 the introduction; the same pairing is used
        // when the save button copies the text back.
        et_1.setText(session.loginAdmin.getUser_specialties());
        et_2.setText(session.loginAdmin.getUser_content());
        ImageView img_save = (ImageView) findViewById(R.id.img_save);
        img_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user = MyInfoIntroductionActivity.this.session.loginAdmin;
                user.setUser_specialties(et_1.getText().toString());
                user.setUser_content(et_2.getText().toString());

                showWaiting("正在保存，请稍候");
                session.getThreadService().execute(new Runnable() {
                    @Override
                    public void run() {
                        // Positional arguments for the GetQueryData call: arg0 names the remote
                        // service, arg1 the operation, arg2 the user serialized to JSON with dates
                        // in yyyy-MM-dd HH:mm:ss form, and arg3 the constant 1.
                        LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<>();
                        paramsMap.put("arg0", "PhoneBusinessService");
                        paramsMap.put("arg1", "doUpLoadUserInfoIntroduction");
                        paramsMap.put("arg2", JSON.toJSONStringWithDateFormat(
                                user, "yyyy-MM-dd HH:mm:ss"));
                        paramsMap.put("arg3", 1);
                        // Shared by the unsuccessful-reply branch and the JSONException branch so
                        // both end the same way, always posted to the UI thread.
                        Runnable failed = new Runnable() {
                            @Override
                            public void run() {
                                hideWaiting();
                                Toast.makeText(getApplicationContext(), "保存失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        };

                        try {
                            JSONObject result = ws
                                    .getWebService(
                                            "http://service.example:8082/HyswebService/HyswebService?wsdl",
                                            "http://mobile.api.melnovio.com/",
                                            "GetQueryData", paramsMap);

                            // Success requires a non-null reply whose success flag is true; a null
                            // reply or a false flag takes the failed path, and a reply without a
                            // success key throws JSONException, which also ends in failed.
                            if (result != null
                                    && result.getBoolean("success")) {

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 隐藏加载提示
                                        hideWaiting();
                                        // Runs only after a confirmed save, and finish then closes
                                        // the screen.
                                        session.loginAdmin = user;
                                        Toast.makeText(
                                                MyInfoIntroductionActivity.this
                                                        .getApplicationContext(),
                                                "保存成功", Toast.LENGTH_SHORT)
                                                .show();

                                        finish();
                                    }
                                });
                            } else {
                                handler.post(failed);
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            handler.post(failed);
                        }
                    }
                });
            }
        });
    }

    @Override
    public void finish() {
        // Hides the keyboard on every exit path, back button or successful save, before the
        // activity closes.
        hideKeyBord();
        super.finish();
    }

}
