/*
 * Stand-in replacement for the app's backend, written for this project: the reply object of a
 * GetQueryData call, {"success":..,"obj":[records],"object":status or paging}.
 */
package stub;

import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

public class Reply {

	public static JSONObject ok(List<? extends Object> records) {
		JSONObject r = new JSONObject(true);
		r.put("success", true);
		JSONArray arr = new JSONArray();
		if (records != null)
			arr.addAll(records);
		r.put("obj", arr);
		return r;
	}

	/** success with a status string (or any value) in "object" */
	public static JSONObject status(String status, List<? extends Object> records) {
		JSONObject r = ok(records);
		r.put("object", status);
		return r;
	}

	public static JSONObject fail() {
		JSONObject r = new JSONObject(true);
		r.put("success", false);
		r.put("obj", new JSONArray());
		return r;
	}

	/**
	 * One page of rows by the Condition's params19 (offset) and params20 (size); "-1" or a missing
	 * slot means all rows. "object" carries countTotal/pageSize/currentPage.
	 */
	public static JSONObject page(List<JSONObject> rows, SoapCall call) {
		int total = rows.size();
		int offset = Store.toInt(call.param(19), -1);
		int size = Store.toInt(call.param(20), -1);
		List<JSONObject> part = rows;
		if (offset >= 0 && size >= 0) {
			int from = Math.min(offset, total);
			part = rows.subList(from, Math.min(total, from + size));
		} else {
			size = total;
			offset = 0;
		}
		JSONObject r = ok(part);
		JSONObject paging = new JSONObject(true);
		paging.put("countTotal", total);
		paging.put("pageSize", size);
		paging.put("currentPage", size > 0 ? offset / size + 1 : 1);
		r.put("object", paging);
		return r;
	}
}
