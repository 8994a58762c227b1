/*
 * Stand-in replacement for the app's backend, written for this project: the contacts operations
 * (findAllPatSimple, findAll, findAllPat, findAllByPersonal, sendMsmCodeByRequst; findByPersonalId is WorkboxOps')
 * and the tester's controls for a patient invited by SMS:
 *   GET /invite?phone=<phone>                 the last invitation code sent to that phone (404 if none)
 *   GET /invite/accept?phone=<phone>&code=<c> the patient registers with the code: a web patient is
 *                                             made from the clinic's record and linked to it.
 * Web patients are PatientInfo records in "patients"; "org_patients" {org_id, user_id, patient_id,
 * clinic_id} links them to a clinic (clinic_id = the clinic's record of the patient, empty = a
 * stranger who has no record there); the clinic's own records are "clinic_personal_infos"
 * {org_no, personal_info_id, p_name, gender, birthday, mobile_phone, web_pat_id}, web_pat_id empty
 * while the patient has no web account.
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
import java.util.regex.Pattern;

import com.alibaba.fastjson.JSONObject;

public class ContactOps {

	/** two invitations to one phone at least this far apart, else "busy" */
	static final long INVITE_INTERVAL_MS = 60 * 1000L;
	/** invitations to one phone a day, then "max" */
	static final int INVITES_A_DAY = 5;
	/** the made-up host of the patients' pictures, which the proxy setting sends here */
	static final String PICTURE_HOST = "http://www.medsite.example";

	private final Store store;
	private final SecureRandom random = new SecureRandom();
	/** phone -> the invitation sent last: code, personal_info_id, org_no, user_id, time */
	private final Map<String, JSONObject> invites = new HashMap<String, JSONObject>();
	/** phone -> day ("yyyy-MM-dd") and count of invitations sent that day */
	private final Map<String, String> inviteDays = new HashMap<String, String>();
	private final Map<String, Integer> inviteCounts = new HashMap<String, Integer>();

	public ContactOps(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.query("findAllPatSimple", this::findAllPatSimple);
		s.query("findAll", this::findAll);
		s.query("findAllPat", this::findAllPat);
		s.query("findAllByPersonal", this::findAllByPersonal);
		s.query("sendMsmCodeByRequst", this::sendMsmCodeByRequst);
		s.route("/invite", (ex, body) -> {
			String phone = StandInServer.queryParams(ex).get("phone");
			JSONObject inv;
			synchronized (store) {
				inv = invites.get(phone);
			}
			if (inv == null)
				StandInServer.sendText(ex, 404, "no invitation for " + phone);
			else
				StandInServer.sendText(ex, 200, inv.getString("code"));
		});
		s.route("/invite/accept", (ex, body) -> {
			Map<String, String> q = StandInServer.queryParams(ex);
			String result;
			synchronized (store) {
				result = accept(q.get("phone"), q.get("code"));
			}
			if (result == null)
				StandInServer.sendText(ex, 400, "no such invitation or wrong code");
			else
				StandInServer.sendText(ex, 200, result);
		});
	}

	/** a SQL LIKE pattern ("%key%") as a case-blind regular expression; null or "%%" matches all */
	static Pattern like(String pattern) {
		StringBuilder b = new StringBuilder();
		String p = pattern == null ? "%" : pattern;
		for (char c : p.toCharArray()) {
			if (c == '%')
				b.append(".*");
			else if (c == '_')
				b.append('.');
			else
				b.append(Pattern.quote(String.valueOf(c)));
		}
		return Pattern.compile(b.toString(), Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	}

	static boolean matches(Pattern p, JSONObject r, String... keys) {
		for (String k : keys)
			if (r.getString(k) != null && p.matcher(r.getString(k)).matches())
				return true;
		return false;
	}

	/**
	 * Condition {params1 org_id, params2 "%key%", params3 user_id, params5 "clinic_id_not_null" |
	 * params6 "clinic_id_null" | neither, params19/20 paging}: the clinic's patients with a record
	 * there, the strangers without one, or both; the key matches name, nick name or phone. With
	 * params4 (a patient id) instead: that patient, when linked to the clinic params1 or to none.
	 */
	Object findAllPatSimple(SoapCall c) {
		String orgId = c.param(1);
		if (!Store.isEmpty(c.param(4))) {
			JSONObject p = store.find("patients", "patient_id", c.param(4).trim());
			if (p == null)
				return Reply.ok(null);
			return Reply.page(Collections.singletonList(p), c);
		}
		boolean withRecord = "clinic_id_not_null".equals(c.param(5));
		boolean withoutRecord = "clinic_id_null".equals(c.param(6));
		Pattern key = like(Store.isEmpty(c.param(2)) ? "%" : c.param(2));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject link : store.findAll("org_patients", "org_id", orgId)) {
			boolean hasRecord = !Store.isEmpty(link.getString("clinic_id"));
			if ((withRecord && !hasRecord) || (withoutRecord && hasRecord))
				continue;
			JSONObject p = store.find("patients", "patient_id", link.getString("patient_id"));
			if (p != null && !rows.contains(p) && matches(key, p, "real_name", "nick_name", "phone"))
				rows.add(p);
		}
		return Reply.page(rows, c);
	}

	/**
	 * arg2 "<key>,<user_id>,<org_id>": the doctors bound to that clinic (bind_status 2) other than
	 * the asking one, whose name holds the key.
	 */
	Object findAll(SoapCall c) {
		String[] a = (c.payload == null ? "" : c.payload).split(",", -1);
		if (a.length < 3 || Store.isEmpty(a[2]))
			return Reply.fail();
		String key = a[0].trim().toLowerCase();
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject u : store.findAll("users", "bind_org_id", a[2].trim())) {
			if (u.getIntValue("bind_status") != 2 || u.getString("user_id").equals(a[1].trim()))
				continue;
			String name = u.getString("user_real_name") + " " + u.getString("user_name");
			if (!key.isEmpty() && !name.toLowerCase().contains(key))
				continue;
			JSONObject copy = (JSONObject) u.clone();
			copy.put("user_password", "");
			out.add(copy);
		}
		return Reply.ok(out);
	}

	/** arg2 = key: every web patient whose name, nick name or phone holds it (logo as a full address) */
	Object findAllPat(SoapCall c) {
		String key = c.payload == null ? "" : c.payload.trim();
		if (key.isEmpty())
			return Reply.ok(null);
		Pattern p = like("%" + key + "%");
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : store.list("patients"))
			if (matches(p, r, "real_name", "nick_name", "phone"))
				out.add(withLogoAddress(r));
		return Reply.ok(out);
	}

	/** a copy of the patient whose pat_logo is a full address: these searches' callers load it as it is */
	static JSONObject withLogoAddress(JSONObject patient) {
		JSONObject copy = (JSONObject) patient.clone();
		String logo = copy.getString("pat_logo");
		if (logo != null && logo.startsWith("/"))
			copy.put("pat_logo", PICTURE_HOST + logo);
		return copy;
	}

	/**
	 * Clinic layout, arg3 "<user_id>,<phone>": the clinic's records with that mobile phone, as
	 * patients (logo as a full address); a record without a web account comes as a patient without
	 * password, its id the record's. "object": noBindWebId when the doctor is not a bound doctor of
	 * this clinic, error when the request is not understood (no such user or clinic, or the key is
	 * not a phone number), else success.
	 */
	Object findAllByPersonal(SoapCall c) {
		String p = c.payload == null ? "" : c.payload;
		int i = p.indexOf(',');
		JSONObject org = store.find("organizations", "org_no", c.orgNo);
		JSONObject user = i < 0 ? null : store.find("users", "user_id", p.substring(0, i).trim());
		if (org == null || user == null)
			return Reply.status("error", null);
		if (user.getIntValue("bind_status") != 2 || !org.getString("org_id").equals(user.getString("bind_org_id")))
			return Reply.status("noBindWebId", null);
		String phone = p.substring(i + 1).trim();
		if (!phone.matches("[0-9]+"))
			return Reply.status("error", null);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : store.findAll("clinic_personal_infos", "org_no", c.orgNo)) {
			if (!phone.equals(r.getString("mobile_phone")))
				continue;
			JSONObject web = Store.isEmpty(r.getString("web_pat_id")) ? null
					: store.find("patients", "patient_id", r.getString("web_pat_id"));
			out.add(web != null ? withLogoAddress(web) : patientOfRecord(r));
		}
		return Reply.status("success", out);
	}

	/** a clinic record as a PatientInfo without web account (empty password) */
	static JSONObject patientOfRecord(JSONObject r) {
		JSONObject p = newPatient(r.getString("personal_info_id"), r);
		p.put("password", "");
		p.put("status", 0);
		p.put("phone_verify", 0);
		p.put("add_date", "");
		return p;
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Condition {params1 IMEI, params2 the clinic record's id, params3 doctor, params4 phone, params5
	 * server, params6 port, params7 nick name, params8 org_id, params9 org_no}; "object": error (no
	 * such record or no phone), exists (the phone or the record already has a web account), busy
	 * (invited less than a minute ago), max (five invitations today), success (the code is sent).
	 */
	Object sendMsmCodeByRequst(SoapCall c) {
		String phone = c.param(4);
		JSONObject rec = null;
		for (JSONObject r : store.findAll("clinic_personal_infos", "personal_info_id", c.param(2)))
			if (r.getString("org_no").equals(c.param(9)))
				rec = r;
		if (rec == null || Store.isEmpty(phone))
			return Reply.status("error", null);
		phone = phone.trim();
		if (!Store.isEmpty(rec.getString("web_pat_id")) || store.find("patients", "phone", phone) != null)
			return Reply.status("exists", null);
		long now = System.currentTimeMillis();
		JSONObject last = invites.get(phone);
		if (last != null && now - last.getLongValue("time") < INVITE_INTERVAL_MS)
			return Reply.status("busy", null);
		int count = today().equals(inviteDays.get(phone)) ? inviteCounts.get(phone) : 0;
		if (count >= INVITES_A_DAY)
			return Reply.status("max", null);
		inviteDays.put(phone, today());
		inviteCounts.put(phone, count + 1);
		JSONObject inv = new JSONObject(true);
		inv.put("code", String.format("%06d", random.nextInt(1000000)));
		inv.put("personal_info_id", rec.getString("personal_info_id"));
		inv.put("org_no", rec.getString("org_no"));
		inv.put("user_id", userIdByName(c.param(3)));
		inv.put("time", now);
		invites.put(phone, inv);
		System.out.println("StandInServer: SMS invitation " + inv.getString("code") + " to " + phone);
		return Reply.status("success", null);
	}

	String userIdByName(String userName) {
		JSONObject u = store.find("users", "user_name", userName);
		return u == null ? "" : u.getString("user_id");
	}

	/**
	 * The invited patient registers with the code: a web patient made from the clinic's record,
	 * linked to the record (web_pat_id) and to the clinic and inviting doctor. Returns the new
	 * patient_id, or null for an unknown phone or a wrong code.
	 */
	String accept(String phone, String code) {
		JSONObject inv = phone == null ? null : invites.get(phone.trim());
		if (inv == null || code == null || !inv.getString("code").equals(code.trim()))
			return null;
		JSONObject rec = null;
		for (JSONObject r : store.findAll("clinic_personal_infos", "personal_info_id", inv.getString("personal_info_id")))
			if (r.getString("org_no").equals(inv.getString("org_no")))
				rec = r;
		JSONObject org = store.find("organizations", "org_no", inv.getString("org_no"));
		if (rec == null || org == null)
			return null;
		invites.remove(phone.trim());
		String id = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		JSONObject p = newPatient(id, rec);
		p.put("password", rec.getString("personal_info_id"));
		store.add("patients", p);
		rec.put("web_pat_id", id);
		JSONObject link = new JSONObject(true);
		link.put("org_id", org.getString("org_id"));
		link.put("user_id", inv.getString("user_id"));
		link.put("patient_id", id);
		link.put("clinic_id", rec.getString("personal_info_id"));
		store.add("org_patients", link);
		System.out.println("StandInServer: invited patient " + rec.getString("p_name") + " registered as " + id);
		return id;
	}

	/** every PatientInfo key, filled from a clinic record */
	static JSONObject newPatient(String id, JSONObject rec) {
		JSONObject p = new JSONObject(true);
		p.put("patient_id", id);
		p.put("nick_name", rec.getString("p_name"));
		p.put("real_name", rec.getString("p_name"));
		p.put("password", "");
		p.put("pat_logo", "");
		p.put("address", "");
		p.put("credentials_number", rec.getString("personal_info_id"));
		p.put("email", "");
		p.put("phone", rec.getString("mobile_phone"));
		p.put("current_login_ip", "");
		p.put("last_login_ip", "");
		p.put("user_remark", "");
		p.put("wei_xin_code", "");
		p.put("gender", "女".equals(rec.getString("gender")) ? 2 : 1);
		p.put("credentials_type", 1);
		p.put("email_verify", 0);
		p.put("phone_verify", 1);
		p.put("status", 1);
		p.put("pat_birthday", rec.getString("birthday"));
		p.put("add_date", AccountOps.now());
		p.put("current_login_time", "");
		p.put("last_login_time", "");
		return p;
	}
}
