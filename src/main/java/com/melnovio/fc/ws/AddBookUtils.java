/*
 * Looks up a patient or a doctor on a remote web service by account id and turns the first
 * returned record into an AddressBook contact. The contact is inserted into ImClient.db unless a
 * row with that uid already exists for ImClient.loginId. Both methods follow the same path: build
 * the arg0 to arg3 map, call GetQueryData, reparse "obj" as a JSON array, map fields, check
 * locally, then insert or reuse. ImClient.loginId, ImClient.db and, for patients, the SessionIo
 * login must be set first; each method returns the contact's display name.
 */
package com.melnovio.fc.ws;

import com.alibaba.fastjson.JSON;
import com.melnovio.fc.db.DataBaseTool;
import com.melnovio.fc.db.entity.AddressBook;
import com.melnovio.fc.tool.GeneralUtil;
import com.melnovio.fc.tool.SessionIo;
import com.melnovio.fc.tool.SpellUtil;
import com.melnovio.fc.tool.WebServiceTool;
import com.melnovio.fc.udp.ImClient;
import com.melnovio.fc.ws.entity.Condition;

import java.util.LinkedHashMap;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.json.me.JSONArray;
import org.json.me.JSONObject;

public class AddBookUtils {

	/*
	 * 获取新的病人档案
	 */
	public static String getNewPatient(String id) {
		// Stays "" when the service returns null or an empty list; if something throws after the
		// name is read, the catch path returns that partly built value instead.
		String patName = "";
		try {
			// 组装webservice调用参数
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			// arg0 and arg1 name the remote service and its method; arg2 carries the query as a
			// JSON string and arg3 is passed as 1.
			params.put("arg0", "PhoneBusinessService");
			params.put("arg1", "findAllPatSimple");
			Condition con = new Condition();
			// Limits the query to the organisation bound to the current admin login, so SessionIo
			// must hold a login or this throws and the method returns "".
			con.setParams1(SessionIo.getInstance().loginAdmin.getBind_org_id());
			con.setParams4(id);
			con.setParams19("0");
			con.setParams20("1");
			params.put("arg2", JSON.toJSONString(con));
			params.put("arg3", 1);
			// 调用开放的webservice,并可返回调用结果
			JSONObject resultObj = new WebServiceTool().getWebService(
					"http://ws.example:8082/HyswebService/HyswebService?wsdl",
					"http://mobile.api.example/", "GetQueryData", params);
			// 将获得到的结果添加到通讯录中
			if (resultObj != null) {
				// The "obj" member is turned into text and reparsed as an array; a missing member
				// or non-array text throws and is caught below.
				JSONArray resultList = new JSONArray(resultObj.get("obj")
						.toString());
				if (resultList.length() > 0) {
					// Only the first record is used; any further ones are ignored.
					JSONObject obj = (JSONObject) resultList.get(0);
					// 从查询的返回值中提出台真实姓名和昵称
					patName = obj.getString("real_name");
					// Falls back to the nickname when the real name is empty; getString throws on
					// a missing key, which ends the method through the catch.
					if (GeneralUtil.isEmpty(patName))
						patName = obj.getString("nick_name");
					// 构造一个新的通讯录对象
					AddressBook ab = new AddressBook();
					ab.setImgPath(obj.getString("pat_logo")); // logo
					ab.setPersonalId(obj.getString("password")); // 身份证号
					ab.setUid(id); // 患者的账户ID
					ab.setUname(patName);
					// 生成拼音码和五笔码
					ab.setPyCode(SpellUtil.HanyuToPinying(ab.getUname()));
					ab.setWbCode(SpellUtil.HanyuToWBCode(ab.getUname()));
					ab.setAdType("2"); // 账户类型 ：2-患者
					if (obj.has("pat_birthday")) // 生日
						ab.setBirthday(StringUtils.right(obj.getString("pat_birthday"), 10));
					if (obj.has("gender")) // 性别
						ab.setSex((obj.getInt("gender") == 2) ? "女" : "男");
					ab.setPhone(obj.getString("phone")); // 手机号
					ab.setBind_uid(ImClient.loginId);// 与账号绑定
					ab.setWeiXinCode(obj.getString("wei_xin_code"));
					// 检查本地通讯录，是否已经存在
					String safeId = id == null ? null : id.replace("'", "''");
					String sql = "select uname from AddressBook where uid='"
							+ safeId + "' and bind_uid='" + ImClient.loginId + "'";
					List<AddressBook> abList = DataBaseTool
							.getObjectListNotOpen(sql, "uname",
									AddressBook.class, ImClient.db);
					// 判断本地是否存在
					if (abList != null && abList.size() > 0) {
						patName = abList.get(0).getUname();
					} else
						DataBaseTool.inertEntity(ab, ImClient.db);
				}
			}
		} catch (Exception e) {
			// Network, parsing and database failures are only printed, so callers just see the
			// name computed so far.
			e.printStackTrace();
		}
		return patName;
	}

	/*
	 * 获取新的医生档案
	 */
	public static String getNewDoctor(String id) {
		String docName = "";
		try {
			// 组装webservice调用参数
			LinkedHashMap<String, Object> params = new LinkedHashMap<String, Object>();
			params.put("arg0", "PhoneBusinessService");
			params.put("arg1", "findDoctorById");
			// Unlike the patient lookup, the raw id is sent as arg2 with no Condition wrapper.
			params.put("arg2", id);
			params.put("arg3", 1);
			// 调用开放的webservice,并可返回调用结果
			JSONObject resultObj = new WebServiceTool().getWebService(
					"http://ws.example:8082/HyswebService/HyswebService?wsdl",
					"http://mobile.api.example/", "GetQueryData", params);
			// 将获得到的结果添加到通讯录中
			if (resultObj != null) {
				JSONArray resultList = new JSONArray(resultObj.get("obj")
						.toString());
				if (resultList.length() > 0) {
					JSONObject obj = (JSONObject) resultList.get(0);
					// 从查询的返回值中提出台真实姓名和昵称
					docName = obj.getString("user_real_name");
					if (GeneralUtil.isEmpty(docName))
						docName = obj.getString("user_name");
					// 构造一个新的通讯录对象
					AddressBook ab = new AddressBook();
					ab.setImgPath(obj.getString("user_logo")); // logo
					ab.setUid(obj.getString("user_id")); // 医生的账户ID
					ab.setUname(docName);
					// 生成拼音码和五笔码
					ab.setPyCode(SpellUtil.HanyuToPinying(ab.getUname()));
					ab.setWbCode(SpellUtil.HanyuToWBCode(ab.getUname()));
					ab.setAdType("1"); // 账户类型 ：1-医生
					// Birthday and sex are read without has() checks, so a record lacking
					// user_birthday or user_sex throws and no contact is inserted.
					ab.setBirthday(StringUtils.right(
							obj.getString("user_birthday"), 10)); // 生日
					ab.setSex((obj.getInt("user_sex") == 2) ? "女" : "男"); // 性别
					ab.setPhone(obj.getString("user_phone")); // 手机号
					ab.setBind_uid(ImClient.loginId);// 与账号绑定
					// 所属单位部门
					ab.setOrg_name(obj.getString("bind_org_name")); // 所在机构
					ab.setOffice(obj.getString("bind_office_name")); // 所在科室
					// 检查本地通讯录，是否已经存在
					String safeId = id == null ? null : id.replace("'", "''");
					String sql = "select uname from AddressBook where uid='"
							+ safeId + "' and bind_uid='" + ImClient.loginId + "'";
					List<AddressBook> abList = DataBaseTool
							.getObjectListNotOpen(sql, "uname",
									AddressBook.class, ImClient.db);
					// 判断本地是否存在
					if (abList != null && abList.size() > 0) {
						// As for patients, a name already stored locally takes precedence over the
						// fetched one.
						docName = abList.get(0).getUname();
					} else
						DataBaseTool.inertEntity(ab, ImClient.db);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return docName;
	}
}
