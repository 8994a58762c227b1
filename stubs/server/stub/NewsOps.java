/*
 * Stand-in replacement for the app's backend, written for this project: the operations of the
 * news tab (page 4) and its screens.
 * - Health logs: HealthDiary records in "health_diaries" (web_doctor_id = the doctor's user_id),
 *   HealthMedicine records in "health_medicines" (by diary_id): findAllHealthLogByDoctorId,
 *   findAllHealthMed, updateHealthByDoctor.
 * - Case sharing: MedicalCase records in "medical_cases", MedicalCasePicture in
 *   "medical_case_pictures", MedicalCaseComment in "medical_case_comments", MedicalCaseReply in
 *   "medical_case_replies": findAllMedicalCase, findMedicalCaseById, findMedicalCasePrictures,
 *   submitMedicalCaseComment, findAllMedicalCaseComment, findAllReplayComment,
 *   submitReplayComment.
 * - Dictionaries: categories {cat_id, cat_name, cat_type DEPARTMENT | MED_DICT_TYPE, parent_id} in
 *   "categories", SysDisease in "diseases" (cat_id), SysDiseaseItem in "disease_items"
 *   (disease_id), SysMedicineInfo in "medicines" (cat_id), SysMedicineManual in
 *   "medicine_manuals" (med_id): findAllCatByCondition, findAllDisease, findDiseaseDetail,
 *   findAllMedInfo, findMedInfoById.
 * - Appointments: RegReserve slots in "dia_book_slots" with user_id and day (days from today,
 *   0 = today, so the screen always has days around the current date): diaBookResult (raw call).
 * - Blogs: Blog records in "blogs", newest first: doLoadBlog.
 */
package stub;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class NewsOps {

	static final String[] DIARY_KEYS = { "diary_id", "patient_name", "patient_id", "treat_doctor", "web_doctor_id",
			"treat_dept", "org_id", "org_name", "diagnosis_name", "case_history_id", "picture1", "memo1", "picture2",
			"memo2", "picture3", "memo3", "picture4", "memo4", "picture5", "memo5", "description", "help_content",
			"feedback_content", "first_visit", "emer_call", "status", "need_doctor", "feedback_status", "treat_time",
			"create_time", "modify_time", "publish_time", "feedback_time" };
	static final String[] MED_KEYS = { "med_name", "freq_text", "usage_text", "factory" };
	static final String[] CASE_LIST_KEYS = { "case_id", "title", "elite", "recommended", "user_name", "create_time",
			"disease_name1", "disease_name2", "disease_name3" };
	static final String[] CASE_KEYS = { "case_id", "title", "content", "where_from", "user_name", "disease_name1",
			"disease_name2", "disease_name3", "create_time", "reply_count" };
	static final String[] PICTURE_KEYS = { "pic_file_url", "comment", "sort_order" };
	static final String[] COMMENT_KEYS = { "cmt_id", "cmt_user_name", "img_path", "cmt_time", "cmt_content" };
	static final String[] REPLY_KEYS = { "reply_user_name", "reply_time", "reply_content" };
	static final String[] CAT_KEYS = { "cat_id", "cat_name" };
	static final String[] DISEASE_KEYS = { "disease_id", "disease_name", "view_count", "modifier_name", "modify_time" };
	static final String[] ITEM_KEYS = { "item_name", "description" };
	static final String[] MEDICINE_KEYS = { "med_id", "med_name", "specification", "factory", "view_count",
			"med_picture1", "med_picture2", "med_picture3", "med_picture4", "med_picture5" };
	static final String[] SLOT_KEYS = { "regPhase", "regType", "regOrder", "regPatName", "regPatSex", "regPatAge",
			"regPatPhone", "regPatCard", "regPatResult", "regReserveId", "regAttId" };
	static final String[] BLOG_KEYS = { "blog_id", "blog_title", "introduction", "user_logo" };

	private final Store store;

	public NewsOps(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.query("findAllHealthLogByDoctorId", this::findAllHealthLogByDoctorId);
		s.query("findAllHealthMed", this::findAllHealthMed);
		s.query("updateHealthByDoctor", this::updateHealthByDoctor);
		s.query("findAllMedicalCase", this::findAllMedicalCase);
		s.query("findMedicalCaseById", this::findMedicalCaseById);
		s.query("findMedicalCasePrictures", this::findMedicalCasePrictures);
		s.query("submitMedicalCaseComment", this::submitMedicalCaseComment);
		s.query("findAllMedicalCaseComment", this::findAllMedicalCaseComment);
		s.query("findAllReplayComment", this::findAllReplayComment);
		s.query("submitReplayComment", this::submitReplayComment);
		s.query("findAllCatByCondition", this::findAllCatByCondition);
		s.query("findAllDisease", this::findAllDisease);
		s.query("findDiseaseDetail", this::findDiseaseDetail);
		s.query("findAllMedInfo", this::findAllMedInfo);
		s.query("findMedInfoById", this::findMedInfoById);
		s.query("doLoadBlog", this::doLoadBlog);
		s.raw("diaBookResult", this::diaBookResult);
	}

	/** a copy of the record with only the given keys that it has */
	static JSONObject pick(JSONObject r, String... keys) {
		JSONObject o = new JSONObject(true);
		for (String k : keys)
			if (r.containsKey(k))
				o.put(k, r.get(k));
		return o;
	}

	static List<JSONObject> pickAll(List<JSONObject> rows, String... keys) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject r : rows)
			out.add(pick(r, keys));
		return out;
	}

	/** newest first by a "yyyy-MM-dd HH:mm:ss" field (text order is time order) */
	static void newestFirst(List<JSONObject> rows, final String key) {
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return String.valueOf(b.getString(key)).compareTo(String.valueOf(a.getString(key)));
			}
		});
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static String newId() {
		return UUID.randomUUID().toString().replace("-", "").toUpperCase();
	}

	// ---- health logs

	/** arg2 = the doctor's user_id; that doctor's diaries, newest published first */
	Object findAllHealthLogByDoctorId(SoapCall c) {
		List<JSONObject> rows = store.findAll("health_diaries", "web_doctor_id", c.payload);
		newestFirst(rows, "publish_time");
		return Reply.ok(pickAll(rows, DIARY_KEYS));
	}

	/** arg2 = diary_id */
	Object findAllHealthMed(SoapCall c) {
		return Reply.ok(pickAll(store.findAll("health_medicines", "diary_id", c.payload), MED_KEYS));
	}

	/** params1 = the whole HealthDiary as JSON, feedback_status 1 and feedback_content set */
	Object updateHealthByDoctor(SoapCall c) {
		JSONObject sent;
		try {
			sent = JSON.parseObject(c.param(1));
		} catch (Exception e) {
			return Reply.fail();
		}
		if (sent == null)
			return Reply.fail();
		JSONObject diary = store.find("health_diaries", "diary_id", sent.getString("diary_id"));
		String content = sent.getString("feedback_content");
		if (diary == null || Store.isEmpty(content))
			return Reply.fail();
		diary.put("feedback_status", sent.getIntValue("feedback_status"));
		diary.put("feedback_content", content);
		diary.put("feedback_time", now());
		diary.put("modify_time", now());
		return Reply.ok(null);
	}

	// ---- case sharing

	/** {params19 offset, params20 size}: cases newest first */
	Object findAllMedicalCase(SoapCall c) {
		List<JSONObject> rows = store.list("medical_cases");
		newestFirst(rows, "create_time");
		return Reply.page(pickAll(rows, CASE_LIST_KEYS), c);
	}

	/** arg2 = case_id; reply_count = the case's comments */
	Object findMedicalCaseById(SoapCall c) {
		JSONObject mc = store.find("medical_cases", "case_id", c.payload);
		if (mc == null)
			return Reply.ok(null);
		JSONObject o = pick(mc, CASE_KEYS);
		o.put("reply_count", store.findAll("medical_case_comments", "medical_case_id", c.payload).size());
		return Reply.ok(Collections.singletonList(o));
	}

	/** arg2 = case_id; pictures by sort_order */
	Object findMedicalCasePrictures(SoapCall c) {
		List<JSONObject> rows = store.findAll("medical_case_pictures", "medical_case_id", c.payload);
		Collections.sort(rows, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.getIntValue("sort_order") - b.getIntValue("sort_order");
			}
		});
		return Reply.ok(pickAll(rows, PICTURE_KEYS));
	}

	/** {params1 text, params2 user_id, params3 user name, params4 case_id} */
	Object submitMedicalCaseComment(SoapCall c) {
		String text = c.param(1);
		String caseId = c.param(4);
		if (Store.isEmpty(text) || store.find("medical_cases", "case_id", caseId) == null)
			return Reply.fail();
		JSONObject user = store.find("users", "user_id", c.param(2));
		JSONObject cmt = new JSONObject(true);
		cmt.put("cmt_id", newId());
		cmt.put("medical_case_id", caseId);
		cmt.put("cmt_user_id", c.param(2));
		cmt.put("cmt_user_name", c.param(3));
		cmt.put("img_path", user != null ? user.getString("user_logo") : "");
		cmt.put("cmt_content", text);
		cmt.put("cmt_time", now());
		store.add("medical_case_comments", cmt);
		return Reply.ok(null);
	}

	/** {params19 offset, params20 size, params1 case_id}: comments newest first */
	Object findAllMedicalCaseComment(SoapCall c) {
		List<JSONObject> rows = store.findAll("medical_case_comments", "medical_case_id", c.param(1));
		newestFirst(rows, "cmt_time");
		return Reply.page(pickAll(rows, COMMENT_KEYS), c);
	}

	/** arg2 = cmt_id; replies oldest first */
	Object findAllReplayComment(SoapCall c) {
		List<JSONObject> rows = store.findAll("medical_case_replies", "cmt_id", c.payload);
		newestFirst(rows, "reply_time");
		Collections.reverse(rows);
		return Reply.ok(pickAll(rows, REPLY_KEYS));
	}

	/** {params1 cmt_id, params2 case_id, params3 text, params4 user_id, params5 user name} */
	Object submitReplayComment(SoapCall c) {
		String text = c.param(3);
		JSONObject cmt = store.find("medical_case_comments", "cmt_id", c.param(1));
		if (Store.isEmpty(text) || cmt == null)
			return Reply.fail();
		JSONObject r = new JSONObject(true);
		r.put("reply_id", newId());
		r.put("cmt_id", c.param(1));
		r.put("medical_case_id", cmt.getString("medical_case_id"));
		r.put("reply_content", text);
		r.put("reply_user_id", c.param(4));
		r.put("reply_user_name", c.param(5));
		r.put("reply_time", now());
		store.add("medical_case_replies", r);
		cmt.put("last_reply_time", r.getString("reply_time"));
		return Reply.ok(null);
	}

	// ---- dictionaries

	/** {params1 cat_type, params2 parent_id ("0" = root)} */
	Object findAllCatByCondition(SoapCall c) {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject cat : store.findAll("categories", "cat_type", c.param(1)))
			if (cat.getString("parent_id").equals(c.param(2)))
				out.add(pick(cat, CAT_KEYS));
		return Reply.ok(out);
	}

	static boolean matches(String name, String key) {
		return Store.isEmpty(key) || (name != null && name.contains(key.trim()));
	}

	/** {params1 "parent,cat,cat..." (the categories searched), params3 search key} */
	Object findAllDisease(SoapCall c) {
		Set<String> cats = new HashSet<String>(Arrays.asList(String.valueOf(c.param(1)).split(",")));
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject d : store.list("diseases"))
			if (cats.contains(d.getString("cat_id")) && matches(d.getString("disease_name"), c.param(3)))
				out.add(pick(d, DISEASE_KEYS));
		return Reply.ok(out);
	}

	/** arg2 = disease_id; its items, and the disease counts one more view */
	Object findDiseaseDetail(SoapCall c) {
		JSONObject d = store.find("diseases", "disease_id", c.payload);
		if (d == null)
			return Reply.ok(null);
		d.put("view_count", d.getIntValue("view_count") + 1);
		return Reply.ok(pickAll(store.findAll("disease_items", "disease_id", c.payload), ITEM_KEYS));
	}

	/** true when category catId is parentId or lies below it ("0" = the whole tree) */
	boolean under(String catId, String parentId, String type) {
		if ("0".equals(parentId))
			return true;
		for (int depth = 0; catId != null && depth < 20; depth++) {
			if (catId.equals(parentId))
				return true;
			JSONObject cat = null;
			for (JSONObject k : store.findAll("categories", "cat_id", catId))
				if (type.equals(k.getString("cat_type")))
					cat = k;
			catId = cat == null ? null : cat.getString("parent_id");
		}
		return false;
	}

	/** {params19 offset, params20 size, params1 parent category, params2 search key} */
	Object findAllMedInfo(SoapCall c) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject m : store.list("medicines"))
			if (under(m.getString("cat_id"), c.param(1), "MED_DICT_TYPE") && matches(m.getString("med_name"), c.param(2)))
				rows.add(pick(m, MEDICINE_KEYS));
		return Reply.page(rows, c);
	}

	/** arg2 = med_id; its manual, and the medicine counts one more view */
	Object findMedInfoById(SoapCall c) {
		JSONObject m = store.find("medicines", "med_id", c.payload);
		if (m == null)
			return Reply.ok(null);
		m.put("view_count", m.getIntValue("view_count") + 1);
		return Reply.ok(pickAll(store.findAll("medicine_manuals", "med_id", c.payload), ITEM_KEYS));
	}

	// ---- appointments

	/** arg1 = day yyyy-MM-dd, arg2 = the doctor's user_id; a bare JSON array of that day's slots */
	Object diaBookResult(SoapCall c) {
		long day = ChronoUnit.DAYS.between(LocalDate.now(), LocalDate.parse(c.arg("arg1").trim()));
		JSONArray out = new JSONArray();
		for (JSONObject slot : store.findAll("dia_book_slots", "user_id", c.arg("arg2")))
			if (slot.getLongValue("day") == day)
				out.add(pick(slot, SLOT_KEYS));
		return out.toJSONString();
	}

	// ---- blogs

	/** {params19 offset, params20 size}: blogs as stored, newest first */
	Object doLoadBlog(SoapCall c) {
		return Reply.page(pickAll(store.list("blogs"), BLOG_KEYS), c);
	}
}
