/*
 * Shows one patient's profile, taken from the "user" extra, and lets the logged-in user add that
 * patient to the local address book. When the "type" extra is 1 and the patient has no password,
 * the add button starts hidden and the user can send an invitation code instead. sendSms makes the
 * web call on a pool thread while timeRest, on a second thread, counts down to the next allowed
 * send, and both report back through handler. refresh then asks the server for the patient's
 * record, and once that record has a web patient id, it takes over as the patient id and the add
 * button appears. Adding skips patients already stored for this user, otherwise inserts a row,
 * returns result code 1 with the uid and finishes.
 */
package com.melnovio.fc.general.activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.R;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.tool.BitMapConvert;
import com.melnovio.fc.tool.FileCacheManage;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.ResultList;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.SpellUtil;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.PatientInfo;
import com.melnovio.fc.ws.entity.SysPersonalInfo;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.LinkedHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class AddressBookAddNewFriendPatActivity extends BaseActivity {

	PatientInfo patient;
	FileCacheManage filemanage;
	TextView add;

	/**
	 * The countdown length in seconds. secondsLeft equals size only while no countdown is running,
	 * and the request click uses this to decide whether a new send may start.
	 */
	private int size = 20;
	private int secondsLeft = size;

	/**
	 * Every sendSms outcome except success clears this on the main thread. timeRest then skips its
	 * remaining ticks without sleeping, so the countdown ends early and the resend text comes
	 * back.
	 */
	private boolean canRuning = true;

	TextView abadp_txt_warn;
	TextView abadp_txt_request;
	LinearLayout abadp_div_request;
	ImageView abadp_img_refresh;

	@Override
	public void finish() {
		// The add thread opens db and sets this flag, so leaving always clears the flag and closes
		// the database.
		session.DATA_BASE_OPEN_STATUS = false;
		db.close();
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.address_book_add_detail_pat);
		// Only post is used on this handler, so every posted block runs on the main thread.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
			}
		};
		// getExtras must be non-null and hold a PatientInfo under "user", because initView reads
		// it straight away.
		patient = (PatientInfo) this.getIntent().getExtras()
				.getSerializable("user");
		
		filemanage = new FileCacheManage(getApplicationContext());
		// Must run before the branch below, which uses add, abadp_txt_request, abadp_div_request
		// and abadp_img_refresh, all assigned in initView.
		initView();
		
		// The invitation flow is offered only for type 1 with a null or empty password. In every
		// other case the request row and refresh icon are hidden and only the add button is left.
		if(this.getIntent().getExtras().getInt("type", 0)==1){
			if(patient.getPassword()==null||patient.getPassword().isEmpty()){
				add.setVisibility(View.GONE);
				abadp_txt_request.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Set again on each click so that a failure on an earlier send does not
						// stop the new countdown at once.
						canRuning = true;
						// Clicks during a countdown are ignored, because secondsLeft stays below
						// size until timeRest puts it back.
						if (secondsLeft == size){
							abadp_txt_warn.setText("");
							showWaiting("正在发送邀请码");
							session.getThreadService().execute(new Runnable() {
								public void run() {
									sendSms();
								}
							});
							// The countdown starts alongside the send and does not wait for the
							// server reply.
							session.getThreadService().execute(new Runnable() {
								public void run() {
									timeRest();
								}
							});	
						}
					}
				});
				abadp_img_refresh.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						refresh();
					}
				});
			
			}else{
				abadp_div_request.setVisibility(View.GONE);
				abadp_img_refresh.setVisibility(View.GONE);
			}
		}else{
			abadp_div_request.setVisibility(View.GONE);
			abadp_img_refresh.setVisibility(View.GONE);
		}

		
	}

	/**
	 * Looks up the patient's personal record by organisation number and current patient id. The
	 * waiting dialog is closed whatever the outcome, unless a runtime exception escapes.
	 */
	private void refresh() {
		showWaiting("正在刷新数据");
		session.getThreadService().execute(new Runnable() {
			public void run() {
				LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
				paramsMap.put("arg0", "PhoneBusinessService");
				paramsMap.put("arg1", "findByPersonalId");
				paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
				paramsMap.put("arg3", patient.getPatient_id());
				paramsMap.put("arg4", 1);
				JSONObject result = ws
						.getWebService(session.loginOrgInfo
								.getBaseUrl()
								+ "/ClinichService/ClinichService?wsdl",
								"http://clinich.biz.vendor.example/",
								"GetQueryData", paramsMap);
				try {
					if (result != null && result.getBoolean("success")) {
						SysPersonalInfo p = null;
						// The reply is a single object, so it is wrapped in a one-element array to
						// fit getJsonArrToBean.
						JSONArray resultList = new JSONArray();
						resultList.put(result);
						ResultList<SysPersonalInfo> list = WebServiceTool
								.getJsonArrToBean(resultList,
										SysPersonalInfo.class);
						// p ends as the last converted entry, or stays null if the list is empty.
						for (int i = 0; i < list.getList().size(); i++) {
							p = list.getList().get(i);
						}
						if (p != null&&p.getWeb_pat_id()!=null&&!p.getWeb_pat_id().isEmpty()) {
							// From now on the add button stores this id as uid. The password is
							// cleared to mark the patient as registered.
							patient.setPatient_id(p.getWeb_pat_id());
							patient.setPassword(null);
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									abadp_txt_warn.setText("患者注册绑定成功，请点击添加到通讯录");
									abadp_txt_request.setVisibility(View.GONE);
									add.setVisibility(View.VISIBLE);
								}
							});
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				hideWaiting();
			}
		});
	}
	
	/**
	 * Server reply in "object" is one of error, max, exists, busy or success. Every reply but
	 * success stops the countdown. A failed call (no reply) is told as an error.
	 */
	private void sendSms(){
		try {
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			// Packs device id, patient id, admin user name, patient phone, server host and port,
			// nick name, organisation id and number into params1 to params9. The object is then
			// serialized to JSON with a fixed date format.
			Condition c = new Condition();
			TelephonyManager tm = (TelephonyManager) getBaseContext()
					.getSystemService(Context.TELEPHONY_SERVICE);
			c.setParams1(tm.getDeviceId());
			c.setParams2(patient.getPatient_id());
			c.setParams3(session.loginAdmin.getUser_name());
			c.setParams4(patient.getPhone());
			c.setParams5(session.loginOrgInfo.getOsgi_server());
			c.setParams6(session.loginOrgInfo.getOsgi_port()+"");
			c.setParams7(patient.getNick_name());
			c.setParams8(session.loginOrgInfo.getOrg_id());
			c.setParams9(session.loginOrgInfo.getOrg_no());
			
			map.put("arg0", "PhoneBusinessService");
			map.put("arg1", "sendMsmCodeByRequst");
			map.put("arg2", JSON.toJSONStringWithDateFormat(c,
					"yyyy-MM-dd HH:mm:ss"));
			map.put("arg3", 1);
			// The endpoint is fixed here, while refresh builds its URL from loginOrgInfo.
			String reply = ws
					.getWebService(
							"http://www.clinic-portal.example:8082/HyswebService/HyswebService?wsdl",
							"http://mobile.api.vendor.example/", "GetQueryData",
							map).getString("object");
			/**
			 * 服务端返回值: error max exists busy success
			 */
			if(reply.equals("error")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						abadp_txt_warn.setText("未知异常");
						hideWaiting();
						canRuning = false;
					}
				});
			}else if(reply.equals("max")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						abadp_txt_warn.setText("今天短信发送次数已满");
						hideWaiting();
						canRuning = false;
					}
				});
			}else if(reply.equals("exists")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						abadp_txt_warn.setText("已注册的手机用户");
						hideWaiting();
						canRuning = false;
					}
				});
			}else if(reply.equals("busy")){
				handler.post(new Runnable() {
					@Override
					public void run() {
						abadp_txt_warn.setText("系统繁忙，请稍后再试");
						hideWaiting();
						canRuning = false;
					}
				});
			}else if(reply.equals("success")){
				// canRuning stays true on success, so the countdown runs its full length before a
				// resend is allowed.
				handler.post(new Runnable() {
					@Override
					public void run() {
						abadp_txt_warn.setText("邀请码发送成功，如果确认对方已输入邀请码并注册成功，请点击右上角图标刷新本窗口后，按指示添加到通讯录");
						hideWaiting();
					}
				});
			}
		} catch (Exception e) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					abadp_txt_warn.setText("未知异常");
					hideWaiting();
					canRuning = false;
				}
			});
		}
	}

	/**
	 * 邀请码重发时间
	 */
	private void timeRest() {
		// Counts from size-1 down to 0 with one-second sleeps. With size 20 the text shows 19 down
		// to 0 over about 20 seconds.
		for (int i = (size - 1); i >= 0; i--) {
			if (canRuning) {
				try {
					secondsLeft = i;
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								// The posted block reads secondsLeft when it runs, not when it was
								// posted, so it can show a newer value.
								abadp_txt_request.setText(secondsLeft
										+ "秒后可重发");
							} catch (Exception e) {
							}
						}
					});
					Thread.sleep(1000);
				} catch (Exception e) {
				}
			}
		}
		// Putting this back to size re-enables the request click.
		secondsLeft = size;
		handler.post(new Runnable() {
			@Override
			public void run() {
				try {
					abadp_txt_request.setText("重新发送邀请码");
				} catch (Exception e) {
				}
			}
		});
	}

	private void initView() {
		TextView abadp_txt_readname = (TextView) findViewById(R.id.abadp_txt_readname);
		abadp_txt_readname.setText(patient.getReal_name()!=null?patient.getReal_name():"");
		ImageView back = (ImageView) findViewById(R.id.img_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AddressBookAddNewFriendPatActivity.this.finish();
			}
		});
		
		ImageView iv = (ImageView) findViewById(R.id.abadp_img);
		setViewImage(iv, patient.getPat_logo());
		
		TextView abadp_txt_name = (TextView) findViewById(R.id.abadp_txt_name);
		abadp_txt_name.setText(patient.getNick_name());
		TextView abadp_txt_phone = (TextView) findViewById(R.id.abadp_txt_phone);
		abadp_txt_phone.setText(patient.getPhone());
		TextView abadp_txt_address = (TextView) findViewById(R.id.abadp_txt_address);
		abadp_txt_address.setText(patient.getAddress());
		
		try {
			TextView abadp_txt_card = (TextView) findViewById(R.id.abadp_txt_card);
			// Shows eleven asterisks plus the last four characters, e.g. "123456789012345678"
			// becomes "***********5678". A number shorter than four characters throws, which is
			// caught and leaves the view untouched.
			abadp_txt_card.setText(patient.getCredentials_number()!=null?"***********"+patient.getCredentials_number().substring(patient.getCredentials_number().length()-4, patient.getCredentials_number().length()):"");
		} catch (Exception e) {
		}
		
		TextView abadp_txt_mail = (TextView) findViewById(R.id.abadp_txt_mail);
		abadp_txt_mail.setText(patient.getEmail());
		
		// Runs the lookup and insert on a new thread, then returns to the main thread through
		// handler.
		add = (TextView) findViewById(R.id.abaa_add);
		add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				showWaiting("正在添加到通讯录");
				new Thread(new Runnable() {
					@Override
					public void run() {
						db.open();
						session.DATA_BASE_OPEN_STATUS = true;

						// Counts rows for this patient (uid) that are bound to the logged-in user
						// (bind_uid). Any match shows a toast and keeps the screen open.
						String sql = " select count(1) from "
								+ AddressBook.class.getSimpleName()
								+ " where uid = ? and bind_uid = ? ";
						int count = 0;
						Cursor c = db.sqlcomm.rawQuery(sql, new String[] {
								String.valueOf(patient.getPatient_id()),
								String.valueOf(session.loginAdmin.getUser_id()) });
						if (c != null) {
							while (c.moveToNext()) {
								count = c.getInt(0);
							}
							c.close();
						}
						if (count > 0) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(
											getApplicationContext(),
											"已添加的用户",
											Toast.LENGTH_SHORT).show();
									hideWaiting();
								}
							});
						} else {

							AddressBook ab = new AddressBook();
							try {
								// Uses the cache root plus the last path segment of pat_logo, e.g.
								// "a/b/x.jpg" gives root/x.jpg. When this fails the image path is
								// left unset.
								ab.setImgPath(FileCacheManage.getRootPath()
										+ File.separator
										+ patient.getPat_logo().substring(
												patient.getPat_logo()
														.lastIndexOf("/") + 1,
												patient.getPat_logo().length()));
							} catch (Exception e) {
								e.printStackTrace();
							}
							ab.setPyCode(SpellUtil
									.HanyuToPinying(patient.getNick_name()));
							ab.setWbCode(SpellUtil.HanyuToWBCode(patient
									.getNick_name()));
							ab.setUid(patient.getPatient_id());
							// Prefers the real name and falls back to the nick name when it is
							// null or empty.
							ab.setUname(patient.getReal_name()!=null&&!patient.getReal_name().isEmpty()?patient.getReal_name():patient.getNick_name());
							ab.setAdType("2");
							ab.setBind_uid(session.loginAdmin.getUser_id());
							// Insert failures are swallowed, and the success result below is still
							// sent.
							try {
								DataBaseTool.inertEntity(ab,
										db);
							} catch (Exception e) {
							}
							handler.post(new Runnable() {
								@Override
								public void run() {
									hideWaiting();
									Intent it = new Intent(
											AddressBookAddNewFriendPatActivity.this,
											AddressBookTeamActivity.class);
									Bundle bun = new Bundle();
									bun.putString("uid", patient.getPatient_id());
									it.putExtras(bun);
									// Result code 1 with the uid is what
									// AddressBookFindFriendAllActivity checks before passing its
									// own result on.
									setResult(1, it);
									Toast.makeText(
											getApplicationContext(),
											"添加成功",
											Toast.LENGTH_SHORT).show();
									AddressBookAddNewFriendPatActivity.this
											.finish();
								}
							});
						}
					}
				}).start();
			}
		});
		// Assigned after the add listener, but before onCreate uses them.
		abadp_img_refresh = (ImageView) findViewById(R.id.abadp_img_refresh);
		abadp_div_request = (LinearLayout) findViewById(R.id.abadp_div_request);
		abadp_txt_warn = (TextView) findViewById(R.id.abadp_txt_warn);
		abadp_txt_request = (TextView) findViewById(R.id.abadp_txt_request);
	}
	
	
	/**
	 * 设置用户头像
	 * @param v
	 * @param value
	 */
	private void setViewImage(ImageView v,String value){
		// Values longer than 500 characters are treated as encoded image bytes. They are decoded,
		// shown and written to the cache under a random .jpg name. pat_logo then points to that
		// file, so a later add stores that name.
		if(value!=null&&!value.isEmpty()&&value.length()>500){
			byte[] picByte = GeneralUtil.getBytesFromStr(value);

			Bitmap bitMap = BitmapFactory.decodeStream(new ByteArrayInputStream(
					picByte));
			v.setImageBitmap(bitMap);

			try {
				String fileName = GeneralUtil.getUUID() + ".jpg";
				fm.write(picByte, FileCacheManage.getRootPath() + File.separator,
						fileName);
				patient.setPat_logo(FileCacheManage.getRootPath() + File.separator
						+ fileName);
			} catch (Exception s) {
			}
		}else{
			// The placeholder shows first. A cached file matching the value's last path segment
			// replaces it at 50x55 if that file exists and its name has a dot. A null value throws
			// here and is caught.
			v.setImageResource(R.drawable.no_pic);
			try {
				File imgfile = new File(FileCacheManage.getRootPath()
						+ File.separator
						+ value.substring(value.lastIndexOf(
								"/") + 1, value.length()));
				if (imgfile.exists()&&imgfile.getName().contains(".")) {
					v.setImageBitmap(BitMapConvert.getConvert(
							imgfile.getAbsolutePath(), 50, 55));
					return;
				}
			} catch (Exception s) {
			}

			
			
			// With no cached copy, a background thread fetches the image through writeSdCard at
			// 70x80, but only if the value contains a dot. A non-null bitmap is then posted back
			// to the view.
			new Thread(new Runnable() {
				public void run() {
					try {
						File f = new File(
								FileCacheManage.getRootPath()
										+ File.separator
										+ value.substring(value.lastIndexOf(
												"/") + 1, value.length()));
						if(value.contains(".")){
							final Bitmap b = filemanage.writeSdCard(value,
									f, 70, 80);
							handler.post(new Runnable() {
								@Override
								public void run() {
									if (b != null) {
										v.setImageBitmap(b);
									}
								}
							});
						}
					
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		
		}
	}

}
