/*
 * Stand-in replacement for the app's backend, written for this project: one parsed SOAP request.
 * GetQueryData calls carry arg0 "PhoneBusinessService" and arg1 = operation; the plain layout has
 * the payload in arg2, the clinic layout (it carries arg4) has org_no in arg2 and the payload in
 * arg3. Calls without arg0 are named by their body element and keep their args as sent.
 */
package stub;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class SoapCall {

	/** local name of the body element (GetQueryData or the method name) */
	public String element;
	/** the operation: arg1 for GetQueryData, the element name otherwise */
	public String operation;
	/** children of the body element by local name, in order */
	public Map<String, String> args = new LinkedHashMap<String, String>();
	/** clinic layout: org_no from arg2; null in the plain layout */
	public String orgNo;
	/** arg2 (plain) or arg3 (clinic) */
	public String payload;
	private JSONObject cond;

	public boolean isQuery() {
		return args.containsKey("arg0");
	}

	public boolean isClinic() {
		return args.containsKey("arg4");
	}

	public String arg(String name) {
		return args.get(name);
	}

	/** The payload read as a Condition ({"params1":...}); an empty object when it is none. */
	public JSONObject cond() {
		if (cond == null) {
			try {
				cond = JSON.parseObject(payload);
			} catch (Exception e) {
			}
			if (cond == null)
				cond = new JSONObject();
		}
		return cond;
	}

	/** Condition slot n (params<n>) or null. */
	public String param(int n) {
		return cond().getString("params" + n);
	}

	void resolve() {
		if (isQuery()) {
			operation = args.get("arg1");
			if (isClinic()) {
				orgNo = args.get("arg2");
				payload = args.get("arg3");
			} else {
				payload = args.get("arg2");
			}
		} else {
			operation = element;
		}
	}
}
