/*
 * Stand-in replacement for the app's backend, written for this project: the messages tab's
 * operations. findAllMobileNews pages the service notices ("mobile_news", SysMobileNews records)
 * newest first by post_date: the messages tab asks for the newest one (params19 "0", params20 "1"),
 * the notice list for pages of ten. findAllPatSimple answers the chat's lookup of one patient
 * (params4 = patient_id, params1 = the doctor's clinic org_id, empty for a doctor without one) when
 * a message comes from a patient who is not yet a local contact.
 */
package stub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

public class MessageOps {

	private final Store store;

	public MessageOps(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.query("findAllMobileNews", this::findAllMobileNews);
	}

	/** Condition {params19 offset, params20 size}: a page of notices, newest first */
	Object findAllMobileNews(SoapCall c) {
		List<JSONObject> news = store.list("mobile_news");
		Collections.sort(news, (a, b) -> b.getString("post_date").compareTo(a.getString("post_date")));
		return Reply.page(news, c);
	}
}
