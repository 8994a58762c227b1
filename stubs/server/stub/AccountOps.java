/*
 * Stand-in replacement for the app's backend, written for this project: login and registration
 * operations (findUser, findAllSimple, getPrivageList, findDoctorById, sendMsmCode,
 * registerUserInfo) and the tester's SMS control GET /sms?phone=<phone>.
 * Users are HysUserInfo records in "users" (user_password holds the app's PassCrypt form: MD5,
 * upper-case hex), clinics HysOrganizations records in "organizations", privileges
 * {org_no, user_id, privilege_no} in "doctor_privileges".
 */
package stub;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import com.alibaba.fastjson.JSONObject;

public class AccountOps {

	/** an SMS code is accepted this long after it was sent */
	static final long CODE_LIFETIME_MS = 10 * 60 * 1000L;

	private final Store store;
	private final SecureRandom random = new SecureRandom();
	/** phone -> last code sent, and when */
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Long> codeTimes = new HashMap<String, Long>();

	public AccountOps(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.query("findUser", this::findUser);
		s.query("findAllSimple", this::findAllSimple);
		s.query("getPrivageList", this::getPrivageList);
		s.query("findDoctorById", this::findDoctorById);
		s.query("sendMsmCode", this::sendMsmCode);
		s.query("registerUserInfo", this::registerUserInfo);
		s.route("/sms", (ex, body) -> {
			String phone = StandInServer.queryParams(ex).get("phone");
			String code;
			synchronized (store) {
				code = codes.get(phone);
			}
			if (code == null)
				StandInServer.sendText(ex, 404, "no code for " + phone);
			else
				StandInServer.sendText(ex, 200, code);
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** the user whose user_name or user_phone is the account */
	JSONObject userByAccount(String account) {
		if (Store.isEmpty(account))
			return null;
		for (JSONObject u : store.list("users"))
			if (account.equals(u.getString("user_name")) || account.equals(u.getString("user_phone")))
				return u;
		return null;
	}

	/** arg2 "<account>,<encrypted password>" */
	Object findUser(SoapCall c) {
		String p = c.payload == null ? "" : c.payload;
		int i = p.lastIndexOf(',');
		if (i < 0)
			return Reply.fail();
		String account = p.substring(0, i).trim();
		String pwd = p.substring(i + 1);
		JSONObject u = userByAccount(account);
		if (u == null || Store.isEmpty(u.getString("user_password")) || !u.getString("user_password").equalsIgnoreCase(pwd))
			return Reply.fail();
		u.put("user_last_login_time", u.getString("user_current_login_time"));
		u.put("user_current_login_time", now());
		return Reply.ok(Collections.singletonList(u));
	}

	/** arg2 = org_id */
	Object findAllSimple(SoapCall c) {
		JSONObject org = store.find("organizations", "org_id", c.payload);
		if (org == null)
			return Reply.fail();
		return Reply.ok(Collections.singletonList(org));
	}

	/** clinic layout: org_no, arg3 = user_id; one Condition per privilege, params1 = its number */
	Object getPrivageList(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : store.findAll("doctor_privileges", "user_id", c.payload))
			if (p.getString("org_no").equals(c.orgNo))
				out.add(condition(p.getString("privilege_no")));
		return Reply.ok(out);
	}

	/** a Condition record: params1 = the value, the other slots empty */
	static JSONObject condition(String params1) {
		JSONObject r = new JSONObject(true);
		for (int n = 1; n <= 30; n++)
			r.put("params" + n, n == 1 ? params1 : "");
		return r;
	}

	/** arg2 = user_id */
	Object findDoctorById(SoapCall c) {
		JSONObject u = store.find("users", "user_id", c.payload);
		if (u == null)
			return Reply.fail();
		return Reply.ok(Collections.singletonList(u));
	}

	/** Condition {params1 IMEI, params2 phone, params3 "1"}; status error / exists / success */
	Object sendMsmCode(SoapCall c) {
		String phone = c.param(2);
		if (Store.isEmpty(phone))
			return Reply.status("error", null);
		phone = phone.trim();
		if (userByAccount(phone) != null)
			return Reply.status("exists", null);
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		codeTimes.put(phone, System.currentTimeMillis());
		System.out.println("StandInServer: SMS code " + code + " to " + phone);
		return Reply.status("success", null);
	}

	/**
	 * Condition {params1 phone, params2 code, params3 IMEI, params4 encrypted password}; status
	 * exists / codeError / invalid (expired) / error / success (the account is created).
	 */
	Object registerUserInfo(SoapCall c) {
		String phone = c.param(1);
		String code = c.param(2);
		String pwd = c.param(4);
		if (Store.isEmpty(phone) || Store.isEmpty(pwd))
			return Reply.status("error", null);
		phone = phone.trim();
		if (userByAccount(phone) != null)
			return Reply.status("exists", null);
		String sent = codes.get(phone);
		if (sent == null || code == null || !sent.equals(code.trim()))
			return Reply.status("codeError", null);
		if (System.currentTimeMillis() - codeTimes.get(phone) > CODE_LIFETIME_MS)
			return Reply.status("invalid", null);
		codes.remove(phone);
		codeTimes.remove(phone);
		JSONObject u = newDoctor(phone, pwd);
		store.add("users", u);
		return Reply.status("success", null);
	}

	/** every HysUserInfo key; a new doctor without a clinic, not yet verified */
	static JSONObject newDoctor(String phone, String pwd) {
		JSONObject u = new JSONObject(true);
		u.put("user_id", UUID.randomUUID().toString().replace("-", "").toUpperCase());
		u.put("user_password", pwd);
		u.put("user_name", phone);
		u.put("user_real_name", "");
		u.put("user_logo", "");
		u.put("user_residing", "");
		u.put("user_credentials_number", "");
		u.put("user_address", "");
		u.put("user_email", "");
		u.put("user_phone", phone);
		u.put("user_specialties", "");
		u.put("user_content", "");
		u.put("user_current_login_ip", "");
		u.put("user_last_login_ip", "");
		u.put("bind_org_id", "");
		u.put("bind_org_name", "");
		u.put("user_remark", "");
		u.put("bind_office_name", "");
		u.put("user_city", "");
		u.put("user_province", "");
		u.put("user_district", "");
		u.put("user_areacode", "");
		u.put("user_title", "");
		u.put("license_pic1", "");
		u.put("license_pic2", "");
		u.put("user_sex", 0);
		u.put("user_credentials_type", 1);
		u.put("user_state", 1);
		u.put("user_public", 1);
		u.put("user_confirmed", 0);
		u.put("user_comments_public", 1);
		for (String k : new String[] { "user_photo_count", "user_blog_count", "user_record_count",
				"user_collection_count", "user_survey_count", "user_comments_inbox_unread",
				"user_comments_send_unread", "user_my_comments_inbox_unread", "user_my_comments_send_unread",
				"user_sys_notice_unread" })
			u.put(k, 0);
		u.put("bind_status", 0);
		u.put("user_birthday", "");
		u.put("user_add_date", now());
		u.put("user_current_login_time", "");
		u.put("user_last_login_time", "");
		u.put("user_birthday_year_public", false);
		u.put("user_email_verify", false);
		u.put("user_phone_verify", true);
		u.put("user_search_public", true);
		u.put("user_concerned_count", false);
		u.put("user_famous", false);
		return u;
	}
}
