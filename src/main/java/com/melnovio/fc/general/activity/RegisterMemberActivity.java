/*
 * First registration step: collects a phone number, passes it to PhoneBindActivity and waits for
 * that screen's result. A result code of 1 is passed straight back to this screen's caller with
 * the same data, and this screen then closes, so the account and password reach whoever opened it.
 */
package com.melnovio.fc.general.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnovio.fc.R;

public class RegisterMemberActivity extends BaseActivity
{
	private EditText rm_et_phone;
	
	private TextView rm_txt_warn;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_member);
		initHandler();
		initView();
	}

	private void initHandler()
	{
		handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
			}
		};
	}

	private void initView()
	{
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				RegisterMemberActivity.this.finish();
			}
		});
		rm_et_phone=(EditText) findViewById(R.id.rm_et_phone);
		rm_txt_warn=(TextView) findViewById(R.id.rm_txt_warn);
		TextView rm_txt_register=(TextView) findViewById(R.id.rm_txt_register);
		rm_txt_register.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				rm_txt_warn.setText("");
				// Only emptiness is checked; any non-empty text is passed on as the phone number.
				if(rm_et_phone.getText().toString().isEmpty())
				{	
					rm_txt_warn.setText("请输入正确的手机号码");
				}else
				{
					Bundle bun=new Bundle();
					bun.putString("phone",rm_et_phone.getText().toString());
					Intent it=new Intent(RegisterMemberActivity.this,PhoneBindActivity.class);
					it.putExtras(bun);
					startActivityForResult(it, 1);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Any other result code, such as the one returned when the bind screen is left through its
		// back image without a result, keeps this screen open.
		if(resultCode==1)
		{
			setResult(1,data);
			finish();
		}
	}
}
