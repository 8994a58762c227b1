/*
 * Stand-in replacement for the app's backend, written for this project: the patient's web record
 * page (GET /usercenter/diagnosisFile?objStr=<web_pat_id>), made from the seed's clinic records.
 * It lists the patient's visits, newest first, each a link that calls the app's
 * androidObj.openCaseHistoryInfo(<case id>), plus a link to another site (health news).
 */
package stub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

public class RecordOps {

	private final Store store;

	public RecordOps(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.route("/usercenter/diagnosisFile", this::diagnosisFile);
	}

	void diagnosisFile(HttpExchange ex, byte[] body) throws Exception {
		String webPatId = StandInServer.queryParams(ex).get("objStr");
		List<JSONObject> cases = new ArrayList<JSONObject>();
		String name = null;
		synchronized (store) {
			for (JSONObject p : store.list("clinic_personal_infos")) {
				if (Store.isEmpty(webPatId) || !webPatId.equals(p.getString("web_pat_id")))
					continue;
				name = p.getString("p_name");
				cases.addAll(store.findAll("clinic_cases", "personal_info_id", p.getString("personal_info_id")));
			}
		}
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>诊疗档案</title></head><body>");
		if (name == null) {
			html.append("<p>未找到诊疗档案</p></body></html>");
			StandInServer.send(ex, 404, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		cases.sort(Comparator.comparing((JSONObject k) -> k.getString("treat_time")).reversed());
		html.append("<h3>").append(StandInServer.escape(name)).append("的诊疗档案</h3><ul>");
		for (JSONObject k : cases) {
			String doctor = WorkboxOps.name(store.find("clinic_doctors", "doctor_id", k.getString("treat_doctor_id")), "doctor_name");
			html.append("<li><a href=\"javascript:androidObj.openCaseHistoryInfo('").append(StandInServer.escape(k.getString("case_history_id")))
					.append("')\">").append(k.getString("treat_time").substring(0, 10)).append(" ")
					.append(StandInServer.escape(WorkboxOps.diagnoses(k))).append(" ").append(StandInServer.escape(doctor)).append("</a></li>");
		}
		html.append("</ul><p><a href=\"http://www.medinfo.example/\">健康资讯</a></p></body></html>");
		StandInServer.send(ex, 200, "text/html; charset=utf-8", html.toString().getBytes(StandardCharsets.UTF_8));
	}
}
