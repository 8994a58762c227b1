/*
 * Second step of phone registration: takes a phone number, requests an SMS code for it, runs a 60
 * second resend countdown and submits the code with a new password to a remote web service.
 * onCreate starts the SMS request and the countdown on the session's thread pool, and the resend
 * label restarts both only when no countdown is running. Background tasks reach the views only
 * through handler posts, and they share the canRuning and secondsLeft fields with the click
 * handlers. On a "success" reply the phone and the typed password go back to the caller with
 * result code 1.
 */
package com.melnovio.fc.general.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.tool.PassCrypt;
import com.melnovio.fc.ws.entity.Condition;

import java.util.LinkedHashMap;

/**
 * 手机绑定
 * 
 */
public class PhoneBindActivity extends BaseActivity
{
	private EditText rm_et_pwd;//密码
	private ImageView rm_img_seepwd;
	private EditText pb_et_code;
	private TextView pb_txt_register;// 注册

	private TextView pb_txt_warn;
	private TextView pb_txt_getcode;
	private TextView pb_txt_phone;
	private String phone;
	
	/**
	 * Cleared by an SMS failure reply so the countdown stops; set again when the user asks for a
	 * new code.
	 */
	private boolean canRuning = true;// 定时线程是否继续运行
	private int size=60;
	/**
	 * Equals size only while no countdown is running; the resend label checks this so that two
	 * countdowns never start together from a tap.
	 */
	private int secondsLeft=size;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.phone_bind);
		initHandler();
		initView();
		// The SMS request and the countdown run as separate pool tasks, so the countdown starts
		// without waiting for the network reply.
		session.getThreadService().execute(new Runnable(){
			@Override
			public void run()
			{
				sendSms();
			}
		});
		session.getThreadService().execute(new Runnable(){
			@Override
			public void run()
			{
				timeRest();
			}
		});
	}

	private void initHandler()
	{
		handler = new Handler();
	}

	private void initView()
	{
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				PhoneBindActivity.this.finish();
			}
		});
		rm_et_pwd=(EditText) findViewById(R.id.rm_et_pwd);
		
		phone=this.getIntent().getStringExtra("phone");
		rm_img_seepwd=(ImageView) findViewById(R.id.rm_img_seepwd);
		rm_img_seepwd.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The tag holds "0" while the password is masked and "1" while it is shown, and
				// each tap flips the tag, icon and transformation together; the view needs a tag
				// before the first tap, because the tag is read with toString.
				if(v.getTag().toString().equals("0"))
				{
					v.setTag("1");
					rm_img_seepwd.setImageResource(R.drawable.ahc);
					rm_et_pwd.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				}else
				{
					v.setTag("0");
					rm_img_seepwd.setImageResource(R.drawable.ahb);
					rm_et_pwd.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		
		pb_txt_phone=(TextView) findViewById(R.id.pb_txt_phone);
		pb_txt_phone.setText(phone);
		
		pb_txt_warn=(TextView) findViewById(R.id.pb_txt_warn);
		pb_txt_getcode=(TextView) findViewById(R.id.pb_txt_getcode);
		pb_txt_getcode.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				canRuning=true;
				pb_txt_warn.setText("");
				// A tap while the countdown is running only clears the warning and sets the flag;
				// no new code is requested.
				if(secondsLeft==size)
				{
					session.getThreadService().execute(new Runnable(){
						@Override
						public void run()
						{
							timeRest();
						}
					});
					session.getThreadService().execute(new Runnable(){
						@Override
						public void run()
						{
							sendSms();
						}
					});
				}
			}
		});
		pb_et_code=(EditText) findViewById(R.id.pb_et_code);
		pb_txt_register=(TextView) findViewById(R.id.pb_txt_register);
		pb_txt_register.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The checks run in order and stop at the first failure: empty code, empty
					// password, then a password shorter than 6 characters, e.g. "12345" shows the
					// length warning.
					if(pb_et_code.getText().toString().isEmpty())
					{
						pb_txt_warn.setText("请输入验证码");
					}else if(rm_et_pwd.getText().toString().isEmpty())
					{
						pb_txt_warn.setText("请设置登录密码");
					}else if(rm_et_pwd.getText().toString().length()<6)
					{
						pb_txt_warn.setText("密码长度不能少于6位");
					}else
					{
						showWaiting("正在注册");
						session.getThreadService().execute(new Runnable(){
							@Override
							public void run()
							{
								try
								{
									// Params1 carries the phone, Params2 the trimmed code, Params3
									// the device id and Params4 the encrypted, trimmed password.
									Condition con=new Condition();
									con.setParams1(phone);
									con.setParams2(pb_et_code.getText().toString().trim());//验证码
									TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
									con.setParams3(tm.getDeviceId());//设备号
									con.setParams4(PassCrypt.getEncrypt(rm_et_pwd.getText().toString().trim()));//密码
									LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
									map.put("arg0", "PhoneBusinessService");
									map.put("arg1", "registerUserInfo");
									map.put("arg2", JSON.toJSONStringWithDateFormat(con, "yyyy-MM-dd HH:mm:ss"));
									map.put("arg3", 1);
									// The reply's "object" string picks one of the branches below,
									// and each branch posts to the UI thread, where the waiting
									// indicator is hidden.
									String reply=ws.getWebService("http://www.clinic.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", map).getString("object");
									if(reply.equals("success"))
									{
										handler.post(new Runnable(){
											@Override
											public void run()
											{
												hideWaiting();
												Toast.makeText(getApplicationContext(), "注册成功", Toast.LENGTH_SHORT).show();
												Bundle bun=new Bundle();
												bun.putString("account",phone);
												// The caller receives the password as typed, neither
												// trimmed nor encrypted, with the phone as the
												// account.
												bun.putString("pwd",rm_et_pwd.getText().toString());
												Intent it=new Intent();
												it.putExtras(bun);
												setResult(1,it);
												PhoneBindActivity.this.finish();
											}
										});
									}else if(reply.equals("codeError"))
									{
										handler.post(new Runnable(){
											@Override
											public void run()
											{
												hideWaiting();
												pb_txt_warn.setText("验证码错误");
											}});
									}else if(reply.equals("exists"))
									{
										handler.post(new Runnable(){
											@Override
											public void run()
											{
												hideWaiting();
												pb_txt_warn.setText("已注册的手机号");
											}});
									}else if(reply.equals("invalid"))
									{
										handler.post(new Runnable(){
											@Override
											public void run()
											{
												hideWaiting();
												pb_txt_warn.setText("验证码过期");
											}});
									}else if(reply.equals("error"))
									{
										handler.post(new Runnable(){
											@Override
											public void run()
											{
												hideWaiting();
												pb_txt_warn.setText("请检查网络");
											}});
									}
								}catch(Exception e)
								{
									// Any failure in building or sending the request, including a
									// null reply string, is shown as a network problem.
									handler.post(new Runnable(){
										@Override
										public void run()
										{
											hideWaiting();
											pb_txt_warn.setText("请检查网络");
										}});
								}
							}});
						}
					}catch (Exception e){}
				}
		});
		TextView txt_agreement=(TextView) findViewById(R.id.txt_agreement);
		txt_agreement.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				Intent it=new Intent(PhoneBindActivity.this,CharRoomMsgServerNetworkActivity.class);
				Bundle bun=new Bundle();
				bun.putString("title", "服务协议");
				bun.putString("link","http://www.clinic.example/mobile_agreement.vm");
				it.putExtras(bun);
				startActivity(it);
			}});
	}
	
	/**
	 * Counts from size - 1 down to 0 at one second per step, e.g. 59, 58 … 0, then restores
	 * secondsLeft to size and the label text. When canRuning is false, the remaining steps skip
	 * the sleep, so the loop ends almost at once and the label resets.
	 */
	private void timeRest()
	{
		for (int i = size - 1; i >= 0; i--)
		{
			if (canRuning)
			{
				try
				{
					secondsLeft=i;
					handler.post(new Runnable(){
						@Override
						public void run()
						{
							try
							{
								// The posted task reads the shared field when it runs, not the
								// value it had when it was posted.
								pb_txt_getcode.setText(secondsLeft+"秒后可重发");
							}catch (Exception e){}
						}});
					Thread.sleep(1000);
				}catch (Exception e){}
			}
		}
		secondsLeft=size;
		handler.post(new Runnable(){
			@Override
			public void run()
			{
				try
				{
					pb_txt_getcode.setText("获取验证码");
				}catch (Exception e){}
			}});
	}
	
	/**
	 * Asks the service to send a code to the phone. The replies "error", "max" and "exists" show a
	 * warning and stop the countdown, while any other reply or an exception leaves the countdown
	 * running.
	 */
	private void sendSms()
	{
		try
		{
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			Condition c=new Condition();
			TelephonyManager tm = (TelephonyManager) getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			// Unlike the registration request, Params1 here is the device id and Params2 is the
			// phone.
			c.setParams1(tm.getDeviceId());//设备号
			c.setParams2(phone); 
		    c.setParams3("1");
			map.put("arg0", "PhoneBusinessService");
			map.put("arg1", "sendMsmCode");
			map.put("arg2", JSON.toJSONStringWithDateFormat(c, "yyyy-MM-dd HH:mm:ss"));
			map.put("arg3", 1);
			String reply = ws.getWebService("http://www.clinic.example:8082/HyswebService/HyswebService?wsdl", "http://mobile.api.vendor.example/", "GetQueryData", map).getString("object");
			if (reply.equals("error"))
			{
				handler.post(new Runnable(){
					@Override
					public void run()
					{
						pb_txt_warn.setText("未知异常");
						canRuning = false;
					}});
			}else if(reply.equals("max"))
			{
				handler.post(new Runnable(){
					@Override
					public void run()
					{
						pb_txt_warn.setText("今天短信发送次数已满");
						canRuning = false;
					}});
			}else if(reply.equals("exists"))
			{
				handler.post(new Runnable(){
					@Override
					public void run()
					{
						pb_txt_warn.setText("已注册的手机用户");
						canRuning = false;
					}});
			}
		} catch (Exception e){}
	}
}
