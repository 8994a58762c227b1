/*
 * Stand-in replacement for the app's backend, written for this project: the clinic's work box
 * operations (visit logs, case histories, prescriptions, other charges, patients and their photos,
 * charges with their items, the revenue summary and its dictionaries).
 * Seed kinds: clinic_departments, clinic_doctors, clinic_personal_infos (photo_color = the
 * patient's photo, made as a solid PNG and sent as hex text), clinic_cases (CaseHistory records;
 * patient, doctor and department names are looked up), clinic_recipes, clinic_recipe_details,
 * clinic_other_charges, clinic_expenses (pay_total and payment_name are computed),
 * clinic_expense_items (item_total computed; invoice_type/account_type feed the summary's
 * invoice_NN/account_NN sums), clinic_payways (opt_no, opt_name, pay_field) and
 * clinic_receipt_types (field, name). Every list is newest first.
 */
package stub;

import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

/**
 * Answers the clinic queries registered by name on the server; each handler takes a SoapCall and
 * builds a Reply from Store records. Handlers keep to the calling clinic by matching the call's
 * orgNo against case or record org_no. The paged lists also need the user named in a parameter to
 * be bound to that organization, or they return Reply.fail. Rows join each case to its patient,
 * doctor and department, with an empty name where a link is missing. They are filtered by
 * substring matches and by time ranges, where a bound given as a bare day covers that whole day.
 * expenses derives pay_total from the six pay fields and names the payment options that were paid.
 * findChargeIncome reuses it, groups the charges by department or doctor name, and sums either the
 * pay fields or item price × amount by invoice or account type. It then appends a row of totals
 * over all groups and leaves out any sum that is zero.
 */
public class WorkboxOps {

	static final String[] PAY_FIELDS = { "pay_cash", "pay_union", "pay_reimburse", "pay_credit", "pay_deposit", "pay_card" };

	private final Store store;

	public WorkboxOps(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.query("findAllDiaLog", this::findAllDiaLog);
		s.query("findCaseById", this::findCaseById);
		s.query("findRecipe", this::findRecipe);
		s.query("findRecipeDetail", this::findRecipeDetail);
		s.query("findByCaseId", this::findByCaseId);
		s.query("findAllRecipe", this::findAllRecipe);
		s.query("findAllPersonalInfo", this::findAllPersonalInfo);
		s.query("findByPersonalId", this::findByPersonalId);
		s.query("findPhotoByPid", this::findPhotoByPid);
		s.query("findChargeListByPhone", this::findChargeListByPhone);
		s.query("findDetail", this::findDetail);
		s.query("findAllByOptionType", this::findAllByOptionType);
		s.query("findDepartments", this::findDepartments);
		s.query("findDoctor", this::findDoctor);
		s.query("findChargeIncome", this::findChargeIncome);
		s.query("findReceiptType", this::findReceiptType);
	}

	// ---- look-ups ----

	/** true when the user is bound to the clinic the call names */
	boolean member(SoapCall c, String userId) {
		JSONObject org = store.find("organizations", "org_no", c.orgNo);
		JSONObject u = store.find("users", "user_id", userId);
		return org != null && u != null && org.getString("org_id").equals(u.getString("bind_org_id"));
	}

	JSONObject patient(String pid) {
		return store.find("clinic_personal_infos", "personal_info_id", pid);
	}

	JSONObject doctor(String id) {
		return store.find("clinic_doctors", "doctor_id", id);
	}

	JSONObject dept(String id) {
		return store.find("clinic_departments", "dept_id", id);
	}

	/** the clinic's case record, or null when it is another clinic's */
	JSONObject caseOf(SoapCall c, String caseId) {
		JSONObject k = store.find("clinic_cases", "case_history_id", caseId);
		return k != null && k.getString("org_no").equals(c.orgNo) ? k : null;
	}

	/** the clinic's cases, newest visit first */
	List<JSONObject> cases(SoapCall c) {
		List<JSONObject> out = store.findAll("clinic_cases", "org_no", c.orgNo);
		newestFirst(out, "treat_time");
		return out;
	}

	static void newestFirst(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.getString(key).compareTo(a.getString(key));
			}
		});
	}

	static String name(JSONObject r, String key) {
		return r == null ? "" : r.getString(key);
	}

	/** the diagnoses of a case joined with "、" */
	static String diagnoses(JSONObject k) {
		StringBuilder b = new StringBuilder();
		for (int i = 1; i <= 5; i++) {
			String d = k.getString("diagnosis_name_" + i);
			if (!Store.isEmpty(d))
				b.append(b.length() > 0 ? "、" : "").append(d);
		}
		return b.toString();
	}

	/** whole years from the birthday (yyyy-MM-dd…) to the day (yyyy-MM-dd…) */
	static String age(String birthday, String at) {
		if (Store.isEmpty(birthday))
			return "";
		return String.valueOf(Period.between(LocalDate.parse(birthday.substring(0, 10)), LocalDate.parse(at.substring(0, 10))).getYears());
	}

	static String today() {
		return LocalDate.now().toString();
	}

	/** "男"/"女" to the case code "1"/"2"; "0" when not told */
	static String genderCode(String text) {
		return "男".equals(text) ? "1" : "女".equals(text) ? "2" : "0";
	}

	/** no key, or the value holds it */
	static boolean matches(String value, String key) {
		return Store.isEmpty(key) || (value != null && value.contains(key.trim()));
	}

	/**
	 * The time (yyyy-MM-dd HH:mm:ss) lies within the bounds; a bound given as a day alone counts the
	 * whole day; an empty bound is open.
	 */
	static boolean inRange(String time, String from, String to) {
		if (!Store.isEmpty(from) && time.compareTo(from.trim().length() == 10 ? from.trim() + " 00:00:00" : from.trim()) < 0)
			return false;
		if (!Store.isEmpty(to) && time.compareTo(to.trim().length() == 10 ? to.trim() + " 23:59:59" : to.trim()) > 0)
			return false;
		return true;
	}

	static double round2(double d) {
		return Math.round(d * 100) / 100.0;
	}

	static String money(double d) {
		return String.format("%.2f", d);
	}

	/** hex text of a solid PNG in the colour, as the app's clinic records carry photos */
	static String photoHex(String color) throws Exception {
		StringBuilder b = new StringBuilder();
		for (byte x : Store.solidPng(color, 48))
			b.append(String.format("%02X", x & 0xff));
		return b.toString();
	}

	// ---- visits and case histories ----

	/**
	 * Condition {params19/20 paging, params1 from, params2 to, params3 patient name, params4 doctor,
	 * params5 diagnosis, params14 patient id, params29 user_id} → DiaDayLog rows.
	 */
	Object findAllDiaLog(SoapCall c) {
		if (!member(c, c.param(29)))
			return Reply.fail();
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject k : cases(c)) {
			JSONObject p = patient(k.getString("personal_info_id"));
			String doctorName = name(doctor(k.getString("treat_doctor_id")), "doctor_name");
			if (!inRange(k.getString("treat_time"), c.param(1), c.param(2)) || !matches(name(p, "p_name"), c.param(3))
					|| !matches(doctorName, c.param(4)) || !matches(diagnoses(k), c.param(5))
					|| (!Store.isEmpty(c.param(14)) && !c.param(14).equals(k.getString("personal_info_id"))))
				continue;
			JSONObject r = new JSONObject(true);
			r.put("blid", k.getString("case_history_id"));
			r.put("personal_info_id", k.getString("personal_info_id"));
			r.put("pat_name", name(p, "p_name"));
			r.put("gender", name(p, "gender"));
			r.put("age", age(name(p, "birthday"), k.getString("treat_time")));
			r.put("resee", k.getIntValue("first_visit") == 1 ? "复诊" : "初诊");
			r.put("sdate", k.getString("treat_time"));
			r.put("disease_date", k.getString("disease_date"));
			r.put("diagnose", diagnoses(k));
			r.put("doctor", doctorName);
			r.put("office", name(dept(k.getString("dept_id")), "dept_name"));
			r.put("sbp", k.getIntValue("sbp"));
			r.put("dbp", k.getIntValue("dbp"));
			rows.add(r);
		}
		return Reply.page(rows, c);
	}

	/** arg3 = case id → the CaseHistory record with the patient's, doctor's and department's names */
	Object findCaseById(SoapCall c) {
		JSONObject k = caseOf(c, c.payload);
		if (k == null)
			return Reply.ok(null);
		JSONObject r = new JSONObject(true);
		r.putAll(k);
		r.remove("org_no");
		JSONObject p = patient(k.getString("personal_info_id"));
		r.put("pat_name", name(p, "p_name"));
		r.put("pat_gender", genderCode(name(p, "gender")));
		r.put("pat_age", age(name(p, "birthday"), k.getString("treat_time")) + "岁");
		r.put("pat_phone", name(p, "mobile_phone"));
		r.put("treat_doctor", name(doctor(k.getString("treat_doctor_id")), "doctor_name"));
		r.put("dept_name", name(dept(k.getString("dept_id")), "dept_name"));
		return Reply.ok(Collections.singletonList(r));
	}

	/** Condition {params1 case id} or {params3 recipe id} → recipe heads */
	Object findRecipe(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject rc : store.list("clinic_recipes")) {
			boolean wanted = !Store.isEmpty(c.param(3)) ? c.param(3).equals(rc.getString("recipe_id"))
					: rc.getString("case_history_id").equals(c.param(1));
			if (!wanted || caseOf(c, rc.getString("case_history_id")) == null)
				continue;
			JSONObject r = new JSONObject(true);
			for (String key : new String[] { "recipe_id", "recipe_no", "recipe_type", "cn_qty", "cn_usage" })
				r.put(key, rc.get(key));
			out.add(r);
		}
		return Reply.ok(out);
	}

	/** arg3 = recipe id → its lines, med_fee = price × amount */
	Object findRecipeDetail(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : store.findAll("clinic_recipe_details", "recipe_id", c.payload)) {
			JSONObject r = new JSONObject(true);
			r.putAll(d);
			r.put("med_fee", round2(d.getDoubleValue("med_price") * d.getDoubleValue("total_amount")));
			out.add(r);
		}
		return Reply.ok(out);
	}

	/** arg3 = case id → its other charges, item_fee = price × amount */
	Object findByCaseId(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (caseOf(c, c.payload) != null)
			for (JSONObject o : store.findAll("clinic_other_charges", "case_history_id", c.payload)) {
				JSONObject r = new JSONObject(true);
				r.putAll(o);
				r.put("item_fee", round2(o.getDoubleValue("item_price") * o.getDoubleValue("total_amount")));
				out.add(r);
			}
		return Reply.ok(out);
	}

	/**
	 * Condition {params19/20 paging, params1 from, params2 to, params3 patient, params4 doctor,
	 * params5 item keyword, params6 recipe types "1,2", params29 user_id} → DiaRecipe rows.
	 */
	Object findAllRecipe(SoapCall c) {
		if (!member(c, c.param(29)))
			return Reply.fail();
		List<String> types = new ArrayList<String>();
		if (!Store.isEmpty(c.param(6)))
			for (String t : c.param(6).split(","))
				types.add(t.trim());
		List<JSONObject> recipes = store.list("clinic_recipes");
		newestFirst(recipes, "recipe_time");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject rc : recipes) {
			JSONObject k = caseOf(c, rc.getString("case_history_id"));
			if (k == null)
				continue;
			JSONObject p = patient(k.getString("personal_info_id"));
			String doctorName = name(doctor(k.getString("treat_doctor_id")), "doctor_name");
			boolean item = Store.isEmpty(c.param(5));
			for (JSONObject d : store.findAll("clinic_recipe_details", "recipe_id", rc.getString("recipe_id")))
				item |= matches(d.getString("med_name"), c.param(5));
			if (!item || !inRange(rc.getString("recipe_time"), c.param(1), c.param(2)) || !matches(name(p, "p_name"), c.param(3))
					|| !matches(doctorName, c.param(4)) || (!types.isEmpty() && !types.contains(rc.getString("recipe_type"))))
				continue;
			JSONObject r = new JSONObject(true);
			r.put("recipe_id", rc.getString("recipe_id"));
			r.put("case_history_id", k.getString("case_history_id"));
			r.put("personal_info_id", k.getString("personal_info_id"));
			r.put("personal_name", name(p, "p_name"));
			r.put("recipe_no", rc.getString("recipe_no"));
			r.put("recipe_type", rc.getIntValue("recipe_type"));
			r.put("recipe_status", rc.getIntValue("recipe_status"));
			r.put("recipe_time", rc.getString("recipe_time"));
			r.put("dept_name", name(dept(k.getString("dept_id")), "dept_name"));
			r.put("doctor_name", doctorName);
			rows.add(r);
		}
		return Reply.page(rows, c);
	}

	// ---- patients ----

	/** Condition {params19/20 paging, params1 user_id, params2 key: name, phone or id} */
	Object findAllPersonalInfo(SoapCall c) throws Exception {
		if (!member(c, c.param(1)))
			return Reply.fail();
		String key = c.param(2);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : store.findAll("clinic_personal_infos", "org_no", c.orgNo)) {
			if (!matches(p.getString("p_name"), key) && !matches(p.getString("mobile_phone"), key)
					&& !matches(p.getString("personal_info_id"), key))
				continue;
			JSONObject r = new JSONObject(true);
			r.put("personal_info_id", p.getString("personal_info_id"));
			r.put("p_name", p.getString("p_name"));
			r.put("gender", p.getString("gender"));
			r.put("age", age(p.getString("birthday"), today()));
			r.put("mobile_phone", p.getString("mobile_phone"));
			if (!Store.isEmpty(p.getString("photo_color")))
				r.put("logo", photoHex(p.getString("photo_color")));
			rows.add(r);
		}
		return Reply.page(rows, c);
	}

	/**
	 * Clinic layout: arg3 = the patient's id or web patient id; plain layout: Condition {params1
	 * id}. → the SysPersonalInfo record.
	 */
	Object findByPersonalId(SoapCall c) {
		String id = c.isClinic() ? c.payload : c.param(1);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject p : store.list("clinic_personal_infos")) {
			if (c.isClinic() && !p.getString("org_no").equals(c.orgNo))
				continue;
			if (Store.isEmpty(id) || (!id.equals(p.getString("personal_info_id")) && !id.equals(p.getString("web_pat_id"))))
				continue;
			JSONObject r = new JSONObject(true);
			for (String key : new String[] { "personal_info_id", "p_name", "gender", "birthday", "mobile_phone", "web_pat_id" })
				r.put(key, p.getString(key));
			r.put("age", age(p.getString("birthday"), today()));
			out.add(r);
		}
		return Reply.ok(out);
	}

	/** arg3 = patient id → PhPersonalPhoto {photohex16}; none when the patient has no photo */
	Object findPhotoByPid(SoapCall c) throws Exception {
		JSONObject p = patient(c.payload);
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (p != null && p.getString("org_no").equals(c.orgNo) && !Store.isEmpty(p.getString("photo_color"))) {
			JSONObject r = new JSONObject(true);
			r.put("personal_info_id", p.getString("personal_info_id"));
			r.put("photohex16", photoHex(p.getString("photo_color")));
			out.add(r);
		}
		return Reply.ok(out);
	}

	// ---- charges ----

	/** opt_name → pay field, e.g. 现金 → pay_cash */
	Map<String, String> payFieldsByName(SoapCall c) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (JSONObject o : store.findAll("clinic_payways", "org_no", c.orgNo))
			m.put(o.getString("opt_name"), o.getString("pay_field"));
		return m;
	}

	/** the clinic's charges, newest first, as DiaExpenseInfo records (pay_total, payment_name computed) */
	List<JSONObject> expenses(SoapCall c) {
		Map<String, String> names = payFieldsByName(c);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject e : store.list("clinic_expenses")) {
			JSONObject k = caseOf(c, e.getString("case_history_id"));
			if (k == null)
				continue;
			JSONObject p = patient(k.getString("personal_info_id"));
			JSONObject r = new JSONObject(true);
			for (String key : new String[] { "expense_id", "expense_no", "invoice_no", "expense_time", "expense_type", "operator_name" })
				r.put(key, e.getString(key));
			r.put("personal_info_id", k.getString("personal_info_id"));
			r.put("personal_name", name(p, "p_name"));
			r.put("gender", name(p, "gender"));
			r.put("age", age(name(p, "birthday"), e.getString("expense_time")) + "岁");
			r.put("doctor_id", k.getString("treat_doctor_id"));
			r.put("doctor_name", name(doctor(k.getString("treat_doctor_id")), "doctor_name"));
			r.put("dept_id", k.getString("dept_id"));
			r.put("dept_name", name(dept(k.getString("dept_id")), "dept_name"));
			double total = 0;
			StringBuilder payment = new StringBuilder();
			for (String f : PAY_FIELDS) {
				double v = e.getDoubleValue(f);
				r.put(f, v);
				total += v;
				if (v > 0)
					for (Map.Entry<String, String> n : names.entrySet())
						if (n.getValue().equals(f))
							payment.append(payment.length() > 0 ? "+" : "").append(n.getKey());
			}
			r.put("pay_total", round2(total));
			r.put("payment_name", payment.toString());
			out.add(r);
		}
		newestFirst(out, "expense_time");
		return out;
	}

	/**
	 * Condition {params19/20 paging, params1 from day, params2 to day, params4..8 payment names
	 * (any of them paid), params10 "0" normal / "1" voided, params12 patient, params16 cashier}.
	 */
	Object findChargeListByPhone(SoapCall c) {
		Map<String, String> names = payFieldsByName(c);
		List<String> pays = new ArrayList<String>();
		for (int n = 4; n <= 8; n++)
			if (!Store.isEmpty(c.param(n)) && names.containsKey(c.param(n).trim()))
				pays.add(names.get(c.param(n).trim()));
		String status = c.param(10);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject e : expenses(c)) {
			boolean paid = pays.isEmpty();
			for (String f : pays)
				paid |= e.getDoubleValue(f) > 0;
			boolean normal = "0".equals(e.getString("expense_type"));
			if (!paid || !inRange(e.getString("expense_time"), c.param(1), c.param(2))
					|| ("0".equals(status) && !normal) || ("1".equals(status) && normal)
					|| !matches(e.getString("personal_name"), c.param(12)) || !matches(e.getString("operator_name"), c.param(16)))
				continue;
			rows.add(e);
		}
		return Reply.page(rows, c);
	}

	/** arg3 = expense id → its items, item_total = price × amount */
	Object findDetail(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		JSONObject e = store.find("clinic_expenses", "expense_id", c.payload);
		if (e == null || caseOf(c, e.getString("case_history_id")) == null)
			return Reply.ok(out);
		for (JSONObject it : store.findAll("clinic_expense_items", "expense_id", c.payload)) {
			JSONObject r = new JSONObject(true);
			for (String key : new String[] { "item_name", "item_spec", "total_amount", "total_unit", "item_price", "times", "discount_price" })
				if (it.containsKey(key))
					r.put(key, it.get(key));
			r.put("item_total", round2(it.getDoubleValue("item_price") * it.getDoubleValue("total_amount")));
			out.add(r);
		}
		return Reply.ok(out);
	}

	// ---- revenue summary ----

	/** Condition {params2 option type}: CHARGE_PAYWAY_TYPE → the clinic's payment options */
	Object findAllByOptionType(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		if ("CHARGE_PAYWAY_TYPE".equals(c.param(2))) {
			int order = 0;
			for (JSONObject o : store.findAll("clinic_payways", "org_no", c.orgNo)) {
				JSONObject r = new JSONObject(true);
				r.put("opt_no", o.getString("opt_no"));
				r.put("opt_name", o.getString("opt_name"));
				r.put("opt_type", c.param(2));
				r.put("opt_order", ++order);
				out.add(r);
			}
		}
		return Reply.ok(out);
	}

	static JSONObject pair(String params1, String params2) {
		JSONObject r = new JSONObject(true);
		r.put("params1", params1);
		r.put("params2", params2);
		return r;
	}

	/** → Condition {params1 dept id, params2 name} */
	Object findDepartments(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : store.findAll("clinic_departments", "org_no", c.orgNo))
			out.add(pair(d.getString("dept_id"), d.getString("dept_name")));
		return Reply.ok(out);
	}

	/** → Condition {params1 doctor id, params2 name} */
	Object findDoctor(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : store.findAll("clinic_doctors", "org_no", c.orgNo))
			out.add(pair(d.getString("doctor_id"), d.getString("doctor_name")));
		return Reply.ok(out);
	}

	/** → Condition {params2 label, params3 summary field name} */
	Object findReceiptType(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject t : store.findAll("clinic_receipt_types", "org_no", c.orgNo)) {
			JSONObject r = new JSONObject(true);
			r.put("params2", t.getString("name"));
			r.put("params3", t.getString("field"));
			out.add(r);
		}
		return Reply.ok(out);
	}

	/**
	 * Condition {params1 from, params2 to, params3 payment opt_no, params4 "1" charges / "2"
	 * voided, params5 "1" by invoice item / "2" by account item / "3" by payment, params6 "1" per
	 * department / "2" per doctor, params7 doctor id, params8 dept id} → one RevenueSynthesize row
	 * a group (gname, cnt, pay_total and the mode's sums), then the totals row "合计".
	 */
	Object findChargeIncome(SoapCall c) {
		String payField = null;
		JSONObject opt = null;
		for (JSONObject o : store.findAll("clinic_payways", "org_no", c.orgNo))
			if (o.getString("opt_no").equals(c.param(3)))
				opt = o;
		if (opt != null)
			payField = opt.getString("pay_field");
		String mode = Store.isEmpty(c.param(5)) ? "3" : c.param(5);
		boolean byDoctor = "2".equals(c.param(6));
		Map<String, Map<String, Double>> groups = new LinkedHashMap<String, Map<String, Double>>();
		Map<String, Double> all = new LinkedHashMap<String, Double>();
		List<JSONObject> rows = expenses(c);
		Collections.reverse(rows);
		for (JSONObject e : rows) {
			boolean normal = "0".equals(e.getString("expense_type"));
			if (!inRange(e.getString("expense_time"), c.param(1), c.param(2)) || ("2".equals(c.param(4)) ? normal : !normal)
					|| (payField != null && !(e.getDoubleValue(payField) > 0))
					|| (!Store.isEmpty(c.param(7)) && !c.param(7).equals(e.getString("doctor_id")))
					|| (!Store.isEmpty(c.param(8)) && !c.param(8).equals(e.getString("dept_id"))))
				continue;
			String g = byDoctor ? e.getString("doctor_name") : e.getString("dept_name");
			if (!groups.containsKey(g))
				groups.put(g, new LinkedHashMap<String, Double>());
			for (Map<String, Double> sums : new Map[] { groups.get(g), all }) {
				add(sums, "cnt", 1);
				add(sums, "pay_total", e.getDoubleValue("pay_total"));
				if (mode.equals("3"))
					for (String f : PAY_FIELDS)
						add(sums, f, e.getDoubleValue(f));
				else
					for (JSONObject it : store.findAll("clinic_expense_items", "expense_id", e.getString("expense_id")))
						add(sums, (mode.equals("1") ? "invoice_" + it.getString("invoice_type") : "account_" + it.getString("account_type")),
								it.getDoubleValue("item_price") * it.getDoubleValue("total_amount"));
			}
		}
		List<JSONObject> out = new ArrayList<JSONObject>();
		if (groups.isEmpty())
			return Reply.ok(out);
		groups.put("合计", all);
		for (Map.Entry<String, Map<String, Double>> g : groups.entrySet()) {
			JSONObject r = new JSONObject(true);
			r.put("gname", g.getKey());
			for (Map.Entry<String, Double> s : g.getValue().entrySet())
				if (s.getValue() != 0)
					r.put(s.getKey(), s.getKey().equals("cnt") ? String.valueOf(s.getValue().intValue()) : money(s.getValue()));
			out.add(r);
		}
		return Reply.ok(out);
	}

	static void add(Map<String, Double> sums, String key, double v) {
		Double old = sums.get(key);
		sums.put(key, (old == null ? 0 : old) + v);
	}
}
