/*
 * Signs a user in through a web service and prepares the session before opening MainActivity.
 * onCreate wires the form, then hides the welcome image if no account and password are saved, or
 * else auto-logs in with the saved pair. checkLogin works on a background thread: it finds the
 * user, loads the bound organisation, loads privileges when the bind status is 2, adds two fixed
 * accounts to the address book, saves the credentials, starts MyService and posts a code.
 * StatHandler handles that code on the main thread, opening MainActivity or showing an error.
 */
package com.melnovio.fc.general.activity;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melnovio.fc.R;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.db.entity.CharRoom;
import com.melnovio.fc.doctor.activity.MainActivity;
import com.melnovio.fc.tool.BiaoQing;
import com.melnovio.fc.tool.DateUtil;
import com.melnovio.fc.tool.MyService;
import com.melnovio.fc.tool.PassCrypt;
import com.melnovio.fc.tool.PublicMethod;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.StaticParams;
import com.melnovio.fc.ws.entity.Condition;
import com.melnovio.fc.ws.entity.HysOrganizations;
import com.melnovio.fc.ws.entity.HysUserInfo;

import java.lang.ref.WeakReference;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

@SuppressLint("WorldWriteableFiles")
public class LoginActivity extends BaseActivity {
	/**
	 * 登录成功
	 */
	private static final int hand_login_success = 1;
	/**
	 * Codes read by StatHandler: 2 covers a rejected login and any exception in the login thread,
	 * and 3 only a null service result.
	 */
	public static final int hand_login_error = 2;
	public static final int hand_login_net_wrror = 3;
	/**
	 * Used as the request code for RegisterMemberActivity; onActivityResult compares the result
	 * code, not the request code, with this value of 1.
	 */
	public static final int result_register = 1;

	EditText account;
	EditText pwd;
	TextView login_txt_warn;
	/**
	 * Covers the form during auto-login. It stays visible on success and is hidden on any failure,
	 * or when nothing is saved to log in with.
	 */
	public ImageView div_welcome_bg;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		handler = new StatHandler(this);
		setContentView(R.layout.login);

		div_welcome_bg = (ImageView)findViewById(R.id.img_welcome);
		div_welcome_bg.setVisibility(View.VISIBLE);
		
		login_txt_warn = (TextView) findViewById(R.id.login_txt_warn);
		account = (EditText) findViewById(R.id.login_edit_account);
		pwd = (EditText) findViewById(R.id.login_edit_pwd);
		ImageView accountClear = (ImageView) findViewById(R.id.login_img_clear_account);
		ImageView pwdClear = (ImageView) findViewById(R.id.login_img_pwd_clear);
		// Clearing the account also clears the password, so the old password does not remain
		// paired with a newly typed account.
		accountClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account.setText("");
				pwd.setText("");
			}
		});
		pwdClear.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pwd.setText("");
			}
		});
		TextView btnLogin = (TextView) findViewById(R.id.login_txt_login);
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both fields are checked before any network call; an empty field only sets the
				// warning text.
				if (account.getText().toString().isEmpty()) {
					login_txt_warn.setText("请输入登录账号");
				} else if (pwd.getText().toString().isEmpty()) {
					login_txt_warn.setText("请输入登录密码");
				} else {
					checkLogin(true);
				}
			}
		});
		TextView l_txt_register = (TextView) findViewById(R.id.l_txt_register);
		l_txt_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(LoginActivity.this,
						RegisterMemberActivity.class), result_register);
			}
		});

		// Reads the pair stored by an earlier successful checkLogin. These locals shadow the
		// fields, which is why the fields are set through this. below.
		SharedPreferences shared = getSharedPreferences(
				StaticParams.shared_kys.shared_key.toString(),
				getApplication().MODE_PRIVATE);
		String account = shared.getString(
				StaticParams.shared_kys.login_account.toString(), "");
		String pwd = shared.getString(
				StaticParams.shared_kys.login_pwd.toString(), "");

		this.account.setText(account);
		this.pwd.setText(pwd);
		// The hide is posted to the handler, so it runs after onCreate returns, as a later message
		// on the main looper.
		if(account.isEmpty() || pwd.isEmpty()){
			handler.post(new Runnable(){
				@Override
				public void run() {
					div_welcome_bg.setVisibility(View.GONE);
				}	
			});
		}else{
			// Auto-login passes false so no waiting dialog appears; the welcome image covers the
			// screen instead.
			checkLogin(false);//自动登录
		}
	}

	/**
	 * 判断登录是否成功
	 * 
	 * @param isShow
	 *            是否显示数据加载中
	 */
	public void checkLogin(boolean isShow) {
		login_txt_warn.setText("");
		if (isShow) {
			showWaiting("正在登录，请稍候");
		}
		// All network and database work runs on this thread. Results reach the UI only as handler
		// messages, because StatHandler was created on the main thread in onCreate.
		Thread subThread = new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
					map.put("arg0", "PhoneBusinessService");
					map.put("arg1", "findUser");
					// arg2 is "account,encrypted password": the account is trimmed, and the
					// password goes untrimmed through PassCrypt.getEncrypt.
					map.put("arg2", account.getText().toString().trim() + ","
							+ PassCrypt.getEncrypt(pwd.getText().toString()));
					map.put("arg3", 1);
					JSONObject result = ws.getWebService("http://service.example:8082/HyswebService/HyswebService?wsdl",
							"http://mobile.api.example/", "GetQueryData", map);

					// A null result means the call itself failed and is reported as a network
					// error; a result whose success is false is reported as wrong credentials.
					if (result != null && result.getBoolean("success")) {
						session.loginAdmin = new HysUserInfo(
								((JSONArray) result.get("obj")).getJSONObject(0));
						// Order matters: getPrivage reads SessionIo.getInstance().loginOrgInfo,
						// which getOrgInfo fills here, so the organisation must be loaded first.
						getOrgInfo(session.loginAdmin.getBind_org_id());
						// The null test comes first because comparing a null bind status with 2
						// would throw on unboxing. Only status 2 loads privileges.
						if (session.loginAdmin.getBind_status()!=null && session.loginAdmin.getBind_status() == 2) {// 医生
							getPrivage(session.loginAdmin.getUser_id());
						}
						// Each of the two fixed accounts is added to the address book unless it is
						// the account logging in.
						if(!session.loginAdmin.getUser_id().equals(StaticParams.account_id_gm)){//不是GM
							addGm();
						}
						if(!session.loginAdmin.getUser_id().equals(StaticParams.account_id_server)){//不是服务器管家
							addServerGM();
						}
						BiaoQing.getInstand(getAssets(), fm);
						// Credentials are stored only after the session is set up, so an exception
						// earlier in this block leaves the previously saved pair unchanged.
						// login_type is stored as 1.
						SharedPreferences shared = getSharedPreferences(
								StaticParams.shared_kys.shared_key.toString(),
								getApplication().MODE_PRIVATE);
						SharedPreferences.Editor edit = shared.edit();
						edit.putString(
								StaticParams.shared_kys.login_account
										.toString(), account.getText().toString()
										.trim());
						edit.putString(
								StaticParams.shared_kys.login_pwd.toString(),
								pwd.getText().toString());
						edit.putInt(
								StaticParams.shared_kys.login_type.toString(),
								1);
						edit.commit();
						Intent it = new Intent(LoginActivity.this,MyService.class);
						startService(it);
						// Success is posted last, after MyService has been started.
						Message msg = new Message();
						msg.what = hand_login_success;
						handler.sendMessage(msg);
					} else {
						Message msg = new Message();
						if(result == null){
							msg.what = hand_login_net_wrror;
						}else{
							msg.what = hand_login_error;
						}
						
						handler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = hand_login_error;
					handler.sendMessage(msg);
				}
			}
		});
		subThread.start();
	}

	/**
	 * Fills session.loginOrgInfo from the first entry of the result. A null or empty id does
	 * nothing, and a failed call leaves the previous value in place. The id passed in is written
	 * onto the built object.
	 */
	private void getOrgInfo(String bindOrgId) throws JSONException {
		if (bindOrgId != null && !bindOrgId.isEmpty()) {
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("arg0", "PhoneBusinessService");
			map.put("arg1", "findAllSimple");
			map.put("arg2", bindOrgId);
			map.put("arg3", 1);
			JSONObject result = ws.getWebService("http://service.example:8082/HyswebService/HyswebService?wsdl",
					"http://mobile.api.example/", "GetQueryData", map);
			if (result != null && result.getBoolean("success")) {
				session.loginOrgInfo = new HysOrganizations(
						((JSONArray) result.get("obj")).getJSONObject(0));
				session.loginOrgInfo.setOrg_id(bindOrgId);
			}
		}
	}

	/**
	 * Adds one Condition per returned entry to session.loginPrivageList. The service address comes
	 * from the organisation's base URL, so loginOrgInfo must already be set. JSON errors are
	 * printed and the remaining entries are skipped.
	 */
	private void getPrivage(String userId) {
		LinkedHashMap<String, Object> paramsMap = new LinkedHashMap<String, Object>();
		paramsMap.put("arg0", "PhoneBusinessService");
		paramsMap.put("arg1", "getPrivageList");
		paramsMap.put("arg2", SessionIo.getInstance().loginOrgInfo.getOrg_no());
		paramsMap.put("arg3", userId);
		paramsMap.put("arg4", 1);
		JSONObject result = ws.getWebService(SessionIo.getInstance().loginOrgInfo
				.getBaseUrl()+"/ClinichService/ClinichService?wsdl",
				"http://clinich.biz.example/", "GetQueryData", paramsMap);
		try {
			if (result != null && result.getBoolean("success")) {
				JSONArray resultList = (JSONArray) result.get("obj");
				for (int i = 0; i < resultList.length(); i++) {
					session.loginPrivageList.add(new Condition(resultList
							.getJSONObject(i)));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A result code equal to result_register fills the form with the account and password
		// returned by registration, then logs in at once with the waiting dialog.
		if (resultCode == result_register) {
			account.setText(data.getStringExtra("account"));
			pwd.setText(data.getStringExtra("pwd"));
			checkLogin(true);
		}
	}
	
	/**
	 * Fetches the user with id StaticParams.account_id_server and upserts it into the AddressBook
	 * table for the logged-in user. A count query on uid and bind_uid decides between update and
	 * insert.
	 */
	private void addServerGM(){
		HysUserInfo ad = null;
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("arg0", "PhoneBusinessService");
		params.put("arg1", "findDoctorById");
		params.put("arg2", StaticParams.account_id_server);
		params.put("arg3", 1);
		JSONObject resultObj = ws.getWebService("http://service.example:8082/HyswebService/HyswebService?wsdl",
				"http://mobile.api.example/", "GetQueryData", params);
		if (resultObj != null) {
			try {
				JSONArray resultList = (JSONArray) resultObj.get("obj");
				ad = new HysUserInfo(resultList.getJSONObject(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		// ad stays null when the service returns nothing or the JSON cannot be read, and then the
		// database is not opened.
		if(ad!=null){
			db.open();
			// DATA_BASE_OPEN_STATUS stays true from open until close on both branches below.
			session.DATA_BASE_OPEN_STATUS = true;
			String sql = " select count(1) from "+AddressBook.class.getSimpleName()+" where uid = ? and bind_uid = ? ";
			Cursor c = db.sqlcomm.rawQuery(sql, new String[] { String.valueOf(ad.getUser_id()), session.loginAdmin.getUser_id() });
			int count = 0;
			if(c!=null){
				// count(1) yields a single row, so the loop keeps that value, which is 0 when no
				// entry matches.
				while(c.moveToNext()){
					count = c.getInt(0);
				}
				c.close();
			}
			boolean isEdit = count>0;
			if(isEdit){
				ContentValues cv = new ContentValues();
				// The display name falls back to user_name when the real name is null or empty,
				// and org_name to "" when the title is null.
				cv.put("uname", ad.getUser_real_name()!=null && !ad.getUser_real_name().isEmpty()?ad.getUser_real_name():ad.getUser_name());
				cv.put("adType", "2");
				cv.put("org_name", ad.getUser_title()!=null?ad.getUser_title():"");
				cv.put("imgPath", ad.getUser_logo());
				db.sqlcomm.update(AddressBook.class.getSimpleName(), cv,"uid=?", new String[] { String.valueOf(ad.getUser_id()) });
				db.close();
				session.DATA_BASE_OPEN_STATUS = false;
			}else{
				AddressBook ab = new AddressBook();
				ab.setImgPath(ad.getUser_logo());
				ab.setPyCode("");
				ab.setWbCode("");
				ab.setUid(ad.getUser_id());
				ab.setUname(ad.getUser_real_name()!=null && !ad.getUser_real_name().isEmpty()?ad.getUser_real_name():ad.getUser_name());
				ab.setAdType("2");
				ab.setBind_uid(session.loginAdmin.getUser_id());
				ab.setOrg_name(ad.getUser_title()!=null?ad.getUser_title():"");
				ab.setOffice(ad.getBind_office_name());
				try {
					// Insert failures are swallowed, and the database is still closed afterwards.
					DataBaseTool.inertEntity(ab, db);
				} catch (Exception e) {
				}
				db.close();
				session.DATA_BASE_OPEN_STATUS = false;
			}
		}
	}

	/**
	 * Does the same upsert as addServerGM for StaticParams.account_id_gm. A newly inserted entry
	 * also gets a CharRoom message from that account, with its remark as text, so the message is
	 * written only when the entry is first created for this user.
	 */
	private void addGm() {
		HysUserInfo ad = null;
		LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
		params.put("arg0", "PhoneBusinessService");
		params.put("arg1", "findDoctorById");
		params.put("arg2", StaticParams.account_id_gm);
		params.put("arg3", 1);
		JSONObject resultObj = ws.getWebService("http://service.example:8082/HyswebService/HyswebService?wsdl",
				"http://mobile.api.example/", "GetQueryData", params);
		if (resultObj != null) {
			try {
				JSONArray resultList = (JSONArray) resultObj.get("obj");
				ad = new HysUserInfo(resultList.getJSONObject(0));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		if(ad!=null){
			db.open();
			session.DATA_BASE_OPEN_STATUS = true;
			String sql = " select count(1) from "+AddressBook.class.getSimpleName()+" where uid = ? and bind_uid = ? ";
			Cursor c = db.sqlcomm.rawQuery(sql, new String[] { String.valueOf(ad.getUser_id()), session.loginAdmin.getUser_id() });
			int count = 0;
			if(c!=null){
				while(c.moveToNext()){
					count = c.getInt(0);
				}
				c.close();
			}
			boolean isEdit = count>0;
			if(isEdit){
				ContentValues cv = new ContentValues();
				cv.put("uname", ad.getUser_real_name()!=null && !ad.getUser_real_name().isEmpty()?ad.getUser_real_name():ad.getUser_name());
				cv.put("adType", "2");
				cv.put("org_name", ad.getUser_title()!=null?ad.getUser_title():"");
				cv.put("imgPath", ad.getUser_logo());
				db.sqlcomm.update(AddressBook.class.getSimpleName(), cv,"uid=?", new String[] { String.valueOf(ad.getUser_id()) });
				db.close();
				session.DATA_BASE_OPEN_STATUS = false;
			}else{
				AddressBook ab = new AddressBook();
				ab.setImgPath(ad.getUser_logo());
				ab.setPyCode("");
				ab.setWbCode("");
				ab.setUid(ad.getUser_id());
				ab.setUname(ad.getUser_real_name()!=null && !ad.getUser_real_name().isEmpty()?ad.getUser_real_name():ad.getUser_name());
				ab.setAdType("2");
				ab.setBind_uid(session.loginAdmin.getUser_id());
				ab.setOrg_name(ad.getUser_title()!=null?ad.getUser_title():"");
				ab.setOffice(ad.getBind_office_name());
				try {
					DataBaseTool.inertEntity(ab, db);
				} catch (Exception e) {
				}
			
				CharRoom cr = new CharRoom();
				cr.setContext(ad.getUser_remark());
				cr.setMsgType("0");
				cr.setRecipientId(session.loginAdmin.getUser_id());
				cr.setRecipientName(session.loginAdmin.getUser_name());
				cr.setSenderName(ad.getUser_name());
				cr.setSenderId(ad.getUser_id());
				// The send time is the device clock formatted as yyyy-MM-dd HH:mm:ss, and status
				// "0" with msgType "0" is stored for the new message.
				cr.setSendTime(DateUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
				cr.setStatus("0");
				cr.setId(PublicMethod.getUUID());
				cr.setBind_uid(session.loginAdmin.getUser_id());
				try {
					DataBaseTool.inertEntity(cr, db);
				} catch (Exception e) {
				}
				
				db.close();
				session.DATA_BASE_OPEN_STATUS = false;
			}
		}
	}
	
	/**
	 * It is static, so the last back-press time outlives any single LoginActivity instance in the
	 * process.
	 */
	private static long closeTime = 0;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long now = System.currentTimeMillis();
			// Two back presses within 2000 ms exit the app. For example, a press at 10000 ms
			// stores that time; a press at 11500 gives 1500 and exits, while one at 12500 gives
			// 2500 and only restarts the window. Since closeTime starts at 0, the first press
			// always shows the toast.
			if (now - closeTime <= 2000) {
				// Every tracked activity that is not a LoginActivity is finished, with errors
				// ignored; then this one finishes and the process ends with System.exit.
				for (Long l : session.activityMap.keySet()) {
					try {
						if (!(session.activityMap.get(l) instanceof LoginActivity)) {
							session.activityMap.get(l).finish();
						}
					} catch (Exception e) {
					}
				}
				finish();
				System.exit(0);
			} else {
				closeTime = System.currentTimeMillis();
				Toast.makeText(getApplicationContext(), "再按一次退出应用", Toast.LENGTH_SHORT).show();
			}
			// Back is always consumed; other keys return false without passing through super.
			return true;
		}
		return false;
	}

	/**
	 * Holds the activity through a WeakReference, so a queued message does not keep a finished
	 * LoginActivity reachable.
	 */
	static class StatHandler extends Handler {
		WeakReference<LoginActivity> mActivity;  

		StatHandler(LoginActivity activity) {
			mActivity = new WeakReference<LoginActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			LoginActivity activity = mActivity.get();
			// The waiting dialog is hidden for every message, before the code is checked.
			activity.hideWaiting();
			if (msg.what == hand_login_success) {
				
				// The login screen is not finished on success, so it stays beneath MainActivity.
				activity.startActivity(new Intent(activity, MainActivity.class));
			}
			if (msg.what == hand_login_error) {
				activity.login_txt_warn.setText("用户名或密码错误");
				activity.div_welcome_bg.setVisibility(View.GONE);
			}
			if (msg.what == hand_login_net_wrror) {
				activity.login_txt_warn.setText("网络连接失败，请稍后尝试");
				activity.div_welcome_bg.setVisibility(View.GONE);
			}
		}
	}
}
