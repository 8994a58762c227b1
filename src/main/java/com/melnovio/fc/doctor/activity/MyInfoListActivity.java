/*
 * Shows the profile menu: three rows open the base-info, introduction and real-name verification
 * screens, and a status area reflects the user_confirmed value of session.loginAdmin. Verification
 * is started for a result, and when it reports R.id.result_my_info_authentication_done initView
 * runs again to refresh the status. finish always reports R.id.result_info_edited to the screen
 * that opened this one.
 */
package com.melnovio.fc.doctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melnovio.fc.R;
import com.melnovio.fc.general.activity.BaseActivity;

public class MyInfoListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_info_list);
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

        LinearLayout div_base_info = (LinearLayout) findViewById(R.id.div_base_info);
        div_base_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyInfoListActivity.this,
                        MyInfoBaseActivity.class));
            }
        });

        LinearLayout div_introduction = (LinearLayout) findViewById(R.id.div_introduction);
        div_introduction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyInfoListActivity.this,
                        MyInfoIntroductionActivity.class));
            }
        });

        LinearLayout div_smrz = (LinearLayout) findViewById(R.id.div_smrz);
        div_smrz.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A confirmed value of 2 opens the already-verified screen; null, 1 or any other
                // value opens the verification form for a result, with R.id.result_info_edited as
                // request code.
                if (session.loginAdmin.getUser_confirmed() != null
                        && session.loginAdmin.getUser_confirmed()
                        .intValue() == 2) {
                    startActivity(new Intent(MyInfoListActivity.this,
                            MyInfoAuthenicationOkActivity.class));
                } else {
                    startActivityForResult(new Intent(MyInfoListActivity.this,
                            MyInfoAuthenicationActivity.class), R.id.result_info_edited);
                }
            }
        });

        TextView txt_aut = (TextView) findViewById(R.id.txt_aut);
        ImageView img_aut = (ImageView) findViewById(R.id.img_aut);

        // Status mapping: 2 shows img_aut and leaves txt_aut as laid out; 1 shows the under-review
        // text; null or anything else shows the not-verified text, and in both of those cases
        // img_aut is gone.
        if (session.loginAdmin.getUser_confirmed() != null
                && session.loginAdmin.getUser_confirmed().intValue() == 2) {
            img_aut.setVisibility(View.VISIBLE);
        } else {
            if (session.loginAdmin.getUser_confirmed() != null
                    && session.loginAdmin.getUser_confirmed().intValue() == 1) {
                txt_aut.setText("正在审核");
            } else {
                txt_aut.setText("未认证");
            }
            img_aut.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code; re-running initView re-reads
        // user_confirmed and also re-attaches every click listener.
        if(resultCode == R.id.result_my_info_authentication_done){
            initView();
        }
    }

    @Override
    public void finish() {
        // Set unconditionally, so the caller gets this code whether or not anything was edited.
        setResult(R.id.result_info_edited);
        super.finish();
    }


}
