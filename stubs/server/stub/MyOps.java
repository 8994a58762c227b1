/*
 * Stand-in replacement for the app's backend, written for this project: the "my" tab.
 * Area codes (findAreaCode) from "areacodes" {area_no, area_name}: six digits, "xx0000" a province,
 * "xxxx00" a city, else a district. Profile saves (doUpLoadUserInfo, doUpLoadUserInfoIntroduction)
 * update the "users" record. Uploads (uploadDoctorLogo, uploadDoctorLicensePic: hex PNG) go into the
 * file store under a new path each time, which the reply names. checkUpdate answers from
 * "app_versions" {keyId, versionCode, versionName, remark, downloadPath, file}: the newest version
 * above the caller's versionCode, its size and bytes taken from "file" (read when offered), or
 * "latest". The clinic QR service (POST /WxHys/WeiXinAPI.php or /WeiXinAPI.php, type=TICKET,
 * OrgNo[, wechatid]) issues a new ticket, draws its QR code (zxing) and answers the image's URL.
 */
package stub;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;

public class MyOps {

	/** side of the QR image in pixels */
	static final int QR_SIZE = 430;
	/** profile fields the base-info screen edits */
	static final String[] PROFILE_FIELDS = { "user_name", "user_title", "user_sex", "user_province", "user_city",
			"user_district", "user_areacode" };

	private final Store store;
	private final AtomicInteger uploads = new AtomicInteger();

	public MyOps(Store store) {
		this.store = store;
	}

	public void register(StandInServer s) {
		s.query("findAreaCode", this::findAreaCode);
		s.query("doUpLoadUserInfo", this::doUpLoadUserInfo);
		s.query("doUpLoadUserInfoIntroduction", this::doUpLoadUserInfoIntroduction);
		s.raw("uploadDoctorLogo", this::uploadDoctorLogo);
		s.raw("uploadDoctorLicensePic", this::uploadDoctorLicensePic);
		s.raw("checkUpdate", this::checkUpdate);
		s.route("/WxHys/WeiXinAPI.php", this::qrTicket);
		s.route("/WeiXinAPI.php", this::qrTicket);
	}

	/** 1 province, 2 city, 3 district */
	static int level(String areaNo) {
		if (areaNo.endsWith("0000"))
			return 1;
		return areaNo.endsWith("00") ? 2 : 3;
	}

	/** params1 = code prefix ("" for provinces), params2 = level */
	Object findAreaCode(SoapCall c) {
		String prefix = c.param(1) == null ? "" : c.param(1);
		int level = Store.toInt(c.param(2), 1);
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (JSONObject a : store.list("areacodes")) {
			String no = a.getString("area_no");
			if (no.startsWith(prefix) && level(no) == level)
				out.add(a);
		}
		return Reply.ok(out);
	}

	/** arg2 = the whole user record as the app holds it; the edited profile fields are kept */
	Object doUpLoadUserInfo(SoapCall c) {
		JSONObject sent = JSON.parseObject(c.payload);
		JSONObject u = store.find("users", "user_id", sent.getString("user_id"));
		if (u == null)
			return Reply.fail();
		for (String k : PROFILE_FIELDS)
			if (sent.containsKey(k))
				u.put(k, sent.get(k));
		return Reply.ok(null);
	}

	/** arg2 = the whole user record; specialties and introduction are kept */
	Object doUpLoadUserInfoIntroduction(SoapCall c) {
		JSONObject sent = JSON.parseObject(c.payload);
		JSONObject u = store.find("users", "user_id", sent.getString("user_id"));
		if (u == null)
			return Reply.fail();
		u.put("user_specialties", sent.getString("user_specialties"));
		u.put("user_content", sent.getString("user_content"));
		return Reply.ok(null);
	}

	/** arg1 = hex PNG, arg2 = user_id; answers the new logo's path */
	Object uploadDoctorLogo(SoapCall c) {
		JSONObject u = store.find("users", "user_id", c.arg("arg2"));
		if (u == null)
			throw new IllegalArgumentException("no user " + c.arg("arg2"));
		String path = "/upload/logo/" + u.getString("user_id") + "_" + uploads.incrementAndGet() + ".png";
		store.putFile(path, hex(c.arg("arg1")), null);
		u.put("user_logo", path);
		return path;
	}

	/** arg1 = hex PNG, arg2 = user_id, arg3 = "1" front / "2" back; the licence goes under review */
	Object uploadDoctorLicensePic(SoapCall c) {
		JSONObject u = store.find("users", "user_id", c.arg("arg2"));
		String side = c.arg("arg3");
		if (u == null || !("1".equals(side) || "2".equals(side)))
			throw new IllegalArgumentException("bad licence upload " + c.arg("arg2") + "/" + side);
		String path = "/upload/license/" + u.getString("user_id") + "_" + side + "_" + uploads.incrementAndGet()
				+ ".png";
		store.putFile(path, hex(c.arg("arg1")), null);
		u.put("license_pic" + side, path);
		u.put("user_confirmed", 1);
		return path;
	}

	/** arg1 = the installed versionCode; the newest later version as JSON, or "latest" */
	Object checkUpdate(SoapCall c) throws Exception {
		int installed = Store.toInt(c.arg("arg1"), 0);
		JSONObject newest = null;
		for (JSONObject v : store.list("app_versions"))
			if (v.getIntValue("versionCode") > installed
					&& (newest == null || v.getIntValue("versionCode") > newest.getIntValue("versionCode")))
				newest = v;
		if (newest == null)
			return "latest";
		byte[] apk = Files.readAllBytes(Paths.get(newest.getString("file")));
		store.putFile(newest.getString("downloadPath"), apk, null);
		JSONObject r = new JSONObject(true);
		r.put("keyId", newest.getString("keyId"));
		r.put("versionName", newest.getString("versionName"));
		r.put("remark", newest.getString("remark"));
		r.put("softSize", apk.length);
		r.put("downloadPath", newest.getString("downloadPath"));
		return r.toJSONString();
	}

	/** a new ticket for the clinic OrgNo; answers the absolute URL of its QR image */
	void qrTicket(HttpExchange ex, byte[] body) throws Exception {
		java.util.Map<String, String> q = StandInServer.queryParams(ex);
		JSONObject org;
		synchronized (store) {
			org = store.find("organizations", "org_no", q.get("OrgNo"));
		}
		if (!"TICKET".equals(q.get("type")) || org == null) {
			StandInServer.sendText(ex, 404, "no clinic " + q.get("OrgNo"));
			return;
		}
		String ticket = UUID.randomUUID().toString().replace("-", "");
		String content = "http://qrcode.example/q/" + ticket + "?OrgNo=" + org.getString("org_no")
				+ (Store.isEmpty(q.get("wechatid")) ? "" : "&wechatid=" + q.get("wechatid"));
		BitMatrix m = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, QR_SIZE, QR_SIZE,
				Collections.singletonMap(EncodeHintType.MARGIN, 2));
		BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
		for (int y = 0; y < m.getHeight(); y++)
			for (int x = 0; x < m.getWidth(); x++)
				img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(img, "png", png);
		String path = "/qrcode/" + org.getString("org_no") + "_" + ticket + ".png";
		store.putFile(path, png.toByteArray(), null);
		StandInServer.sendText(ex, 200, "http://qrcode.example" + path);
	}

	static byte[] hex(String s) {
		if (s == null || s.length() % 2 != 0)
			throw new IllegalArgumentException("not hex");
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		return b;
	}
}
