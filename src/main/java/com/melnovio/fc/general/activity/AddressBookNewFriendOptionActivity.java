/*
 * Offers two ways to add a contact: the general search screen and the phone-number search screen.
 * Both are started for result with request code 1. When either one returns result code 1, this
 * screen sets result 1 and finishes, so the success reaches its own caller.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.melnovio.fc.R;

/**
 * 添加新联系人 -- 选项
 */
public class AddressBookNewFriendOptionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_book_add_option);
        initView();
    }

    // 初始化
    private void initView() {
        ImageView back = (ImageView) findViewById(R.id.img_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayout abao_div_search_all = (LinearLayout) findViewById(R.id.abao_div_search_all);
        abao_div_search_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressBookNewFriendOptionActivity.this,
                        AddressBookFindFriendAllActivity.class), 1);
            }
        });

        LinearLayout abao_div_requst_firend = (LinearLayout) findViewById(R.id.abao_div_requst_firend);
        abao_div_requst_firend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(AddressBookNewFriendOptionActivity.this,
                        AddressBookFindFriendAllDiaActivity.class), 1);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other result code, including a plain back press in the child screen, leaves this
        // option screen open for another choice.
        if (resultCode == 1) {
            setResult(1);
            finish();
        }
    }

}
