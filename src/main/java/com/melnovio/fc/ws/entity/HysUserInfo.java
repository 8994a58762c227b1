/*
 * Holds one user's profile as mutable properties, built either empty or from a JSON object parsed
 * with the org.json.me library. The JSON constructor copies each value through a JsonHelp helper
 * chosen by the field's type (text, integer, date or boolean), so the Java type of each field
 * matches the helper that reads it. After construction every field can be read and replaced
 * through its own getter and setter pair, with no checks across fields. getAdType answers a fixed
 * value that ignores the data. The class is Serializable with a fixed version id, so instances can
 * be written to and read back from Java object streams.
 */
package com.melnovio.fc.ws.entity;

import com.melnovio.fc.tool.JsonHelp;

import java.io.Serializable;
import java.util.Date;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * Every field is a wrapper type rather than a primitive, so any of them can be null. An instance
 * made with the no-argument constructor has all of them null until setters run, and a caller that
 * unboxes an Integer or Boolean getter into a primitive gets a NullPointerException unless it
 * checks first.
 */
public class HysUserInfo implements Serializable {

	/**
	 * Fixed stream version id for Java serialization. A different value makes objects serialized
	 * under the old one fail to deserialize with InvalidClassException, so keep it unchanged while
	 * the field set stays compatible.
	 */
	private static final long serialVersionUID = -4213670699114017564L;
	
	/**
	 * Always returns 1, whatever the fields hold and however the object was built. It has no
	 * backing field and no setter, so it is not part of the state copied from JSON.
	 */
	public Integer getAdType() {
		return 1;
	}

	/**
	 * Fills every field from the given JSON object in one pass, reading a key spelled exactly like
	 * the field it fills. Renaming a field without updating its key string stops that field from
	 * being populated. What happens for an absent key or a value of another type is decided by
	 * JsonHelp, not here. The only failure this constructor declares is JSONException; if it is
	 * thrown partway, no object is returned, so a caller never holds a half-filled instance.
	 */
	public HysUserInfo(JSONObject json) throws JSONException {
		// String fields are filled first, each through getJsonString.
		user_id = JsonHelp.getJsonString(json, "user_id");
		user_password = JsonHelp.getJsonString(json, "user_password");
		user_name = JsonHelp.getJsonString(json, "user_name");
		user_real_name = JsonHelp.getJsonString(json, "user_real_name");
		user_logo = JsonHelp.getJsonString(json, "user_logo");
		user_residing = JsonHelp.getJsonString(json, "user_residing");
		user_credentials_number = JsonHelp.getJsonString(json, "user_credentials_number");
		user_address = JsonHelp.getJsonString(json, "user_address");
		user_email = JsonHelp.getJsonString(json, "user_email");
		user_phone = JsonHelp.getJsonString(json, "user_phone");
		user_specialties = JsonHelp.getJsonString(json, "user_specialties");
		user_content = JsonHelp.getJsonString(json, "user_content");
		user_current_login_ip = JsonHelp.getJsonString(json, "user_current_login_ip");
		user_last_login_ip = JsonHelp.getJsonString(json, "user_last_login_ip");
		bind_org_id = JsonHelp.getJsonString(json, "bind_org_id");
		bind_org_name = JsonHelp.getJsonString(json, "bind_org_name");
		user_remark = JsonHelp.getJsonString(json, "user_remark");
		bind_office_name = JsonHelp.getJsonString(json, "bind_office_name");
		user_city = JsonHelp.getJsonString(json, "user_city");
		user_province = JsonHelp.getJsonString(json, "user_province");
		user_district = JsonHelp.getJsonString(json, "user_district");
		user_areacode = JsonHelp.getJsonString(json, "user_areacode");
		user_title = JsonHelp.getJsonString(json, "user_title");
		// license_pic2 is read before license_pic1; each line fills only its own field.
		license_pic2 = JsonHelp.getJsonString(json, "license_pic2");
		license_pic1 = JsonHelp.getJsonString(json, "license_pic1");
		// Whole-number fields, both codes and counters, go through getJsonInt and are held as
		// Integer.
		user_sex = JsonHelp.getJsonInt(json, "user_sex");
		user_credentials_type = JsonHelp.getJsonInt(json, "user_credentials_type");
		user_state = JsonHelp.getJsonInt(json, "user_state");
		user_public = JsonHelp.getJsonInt(json, "user_public");
		user_confirmed = JsonHelp.getJsonInt(json, "user_confirmed");
		user_comments_public = JsonHelp.getJsonInt(json, "user_comments_public");
		user_photo_count = JsonHelp.getJsonInt(json, "user_photo_count");
		user_blog_count = JsonHelp.getJsonInt(json, "user_blog_count");
		user_record_count = JsonHelp.getJsonInt(json, "user_record_count");
		user_collection_count = JsonHelp.getJsonInt(json, "user_collection_count");
		user_survey_count = JsonHelp.getJsonInt(json, "user_survey_count");
		user_comments_inbox_unread = JsonHelp.getJsonInt(json, "user_comments_inbox_unread");
		user_comments_send_unread = JsonHelp.getJsonInt(json, "user_comments_send_unread");
		user_my_comments_inbox_unread = JsonHelp.getJsonInt(json, "user_my_comments_inbox_unread");
		user_my_comments_send_unread = JsonHelp.getJsonInt(json, "user_my_comments_send_unread");
		user_sys_notice_unread = JsonHelp.getJsonInt(json, "user_sys_notice_unread");
		bind_status = JsonHelp.getJsonInt(json, "bind_status");
		// Four timestamps are turned into java.util.Date by getJsonDate; the format accepted for
		// these keys is whatever that helper understands.
		user_birthday = JsonHelp.getJsonDate(json, "user_birthday");
		user_add_date = JsonHelp.getJsonDate(json, "user_add_date");
		user_current_login_time = JsonHelp.getJsonDate(json, "user_current_login_time");
		user_last_login_time = JsonHelp.getJsonDate(json, "user_last_login_time");
		// Flags go through getJsonBoolean.
		user_birthday_year_public = JsonHelp.getJsonBoolean(json, "user_birthday_year_public");
		user_email_verify = JsonHelp.getJsonBoolean(json, "user_email_verify");
		user_phone_verify = JsonHelp.getJsonBoolean(json, "user_phone_verify");
		user_search_public = JsonHelp.getJsonBoolean(json, "user_search_public");
		// user_concerned_count is read as a Boolean, not a number, so its getter and setter use
		// Boolean too. Reading it with getJsonInt would also require changing the field type and
		// both accessors.
		user_concerned_count = JsonHelp.getJsonBoolean(json, "user_concerned_count");
		user_famous = JsonHelp.getJsonBoolean(json, "user_famous");

	}
	




	/**
	 * Empty instance with every field null, for code that fills the object through setters instead
	 * of from JSON. It does no initialisation of its own.
	 */
	public HysUserInfo() {
	}





	/**
	 * Field declarations sit below the constructors. Java allows this because none has an
	 * initialiser, so the constructor's assignments are the only values set at construction.
	 */
	private String user_id;
	private String user_password;
	private String user_name;
	private String user_real_name;
	private String user_logo;
	private String user_residing;
	private String user_credentials_number;
	private String user_address;
	private String user_email;
	private String user_phone;
	private String user_specialties;
	private String user_content;
	private String user_current_login_ip;
	private String user_last_login_ip;
	private String bind_org_id;
	private String bind_org_name;
	private String user_remark;
	private String bind_office_name;
	private String user_city;
	private String user_province;
	private String user_district;
	private String user_areacode;
	private String user_title;
	/**
	 * The two licence picture fields are plain strings holding whatever the JSON carries under
	 * license_pic1 and license_pic2.
	 */
	private String license_pic2;
	private String license_pic1;

	/**
	 * The Integer fields split into codes whose numeric meaning is set elsewhere, such as user_sex
	 * and user_state, and counters, such as the per-kind counts and the unread tallies. Nothing
	 * here checks their ranges or that they are non-negative.
	 */
	private Integer user_sex;
	private Integer user_credentials_type;
	private Integer user_state;
	private Integer user_public;
	private Integer user_confirmed;
	private Integer user_comments_public;
	private Integer user_photo_count;
	private Integer user_blog_count;
	private Integer user_record_count;
	private Integer user_collection_count;
	private Integer user_survey_count;
	private Integer user_comments_inbox_unread;
	private Integer user_comments_send_unread;
	
	private Integer user_my_comments_inbox_unread;
	private Integer user_my_comments_send_unread;
	private Integer user_sys_notice_unread;
	private Integer bind_status;

	/**
	 * Date fields are mutable java.util.Date objects, and the getters return the stored reference
	 * itself. A caller that changes the returned Date therefore changes this object's value too.
	 */
	private Date user_birthday;
	private Date user_add_date;
	private Date user_current_login_time;
	private Date user_last_login_time;

	/**
	 * Boolean fields are three-state: true, false, or null when never set.
	 */
	private Boolean user_birthday_year_public;
	private Boolean user_email_verify;
	private Boolean user_phone_verify;
	private Boolean user_search_public;
	private Boolean user_concerned_count;
	private Boolean user_famous;

	/**
	 * Accessors below come in get/set pairs named after the field with its underscores kept, for
	 * example getUser_id and setUser_id. Any mapping keyed on accessor names depends on that exact
	 * spelling.
	 */
	public String getLicense_pic2() {
		return license_pic2;
	}

	public void setLicense_pic2(String license_pic2) {
		this.license_pic2 = license_pic2;
	}

	public String getLicense_pic1() {
		return license_pic1;
	}

	public void setLicense_pic1(String license_pic1) {
		this.license_pic1 = license_pic1;
	}

	/**
	 * user_confirmed is held as an Integer, unlike the Boolean verify fields, so callers compare
	 * it numerically.
	 */
	public Integer getUser_confirmed() {
		return user_confirmed;
	}

	public void setUser_confirmed(Integer user_confirmed) {
		this.user_confirmed = user_confirmed;
	}

	public String getUser_province() {
		return user_province;
	}

	public void setUser_province(String user_province) {
		this.user_province = user_province;
	}

	public String getUser_district() {
		return user_district;
	}

	public void setUser_district(String user_district) {
		this.user_district = user_district;
	}

	public String getUser_areacode() {
		return user_areacode;
	}

	public void setUser_areacode(String user_areacode) {
		this.user_areacode = user_areacode;
	}

	public String getUser_title() {
		return user_title;
	}

	public void setUser_title(String user_title) {
		this.user_title = user_title;
	}

	public String getUser_city() {
		return user_city;
	}

	public void setUser_city(String user_city) {
		this.user_city = user_city;
	}

	public Integer getBind_status() {
		return bind_status;
	}

	public void setBind_status(Integer bind_status) {
		this.bind_status = bind_status;
	}

	public String getBind_office_name() {
		return bind_office_name;
	}

	public void setBind_office_name(String bind_office_name) {
		this.bind_office_name = bind_office_name;
	}

	/**
	 * Setters store the given reference as is, with no null check, trimming or validation, so the
	 * matching getter returns exactly what was last set.
	 */
	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_password() {
		return user_password;
	}

	/**
	 * The password value is held exactly as received from JSON or from this setter; this class
	 * applies no transformation to it.
	 */
	public void setUser_password(String user_password) {
		this.user_password = user_password;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getUser_real_name() {
		return user_real_name;
	}

	public void setUser_real_name(String user_real_name) {
		this.user_real_name = user_real_name;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

	public String getUser_residing() {
		return user_residing;
	}

	public void setUser_residing(String user_residing) {
		this.user_residing = user_residing;
	}

	public String getUser_credentials_number() {
		return user_credentials_number;
	}

	public void setUser_credentials_number(String user_credentials_number) {
		this.user_credentials_number = user_credentials_number;
	}

	public String getUser_address() {
		return user_address;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public String getUser_email() {
		return user_email;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public String getUser_specialties() {
		return user_specialties;
	}

	public void setUser_specialties(String user_specialties) {
		this.user_specialties = user_specialties;
	}

	public String getUser_content() {
		return user_content;
	}

	public void setUser_content(String user_content) {
		this.user_content = user_content;
	}

	public String getUser_current_login_ip() {
		return user_current_login_ip;
	}

	public void setUser_current_login_ip(String user_current_login_ip) {
		this.user_current_login_ip = user_current_login_ip;
	}

	public String getUser_last_login_ip() {
		return user_last_login_ip;
	}

	public void setUser_last_login_ip(String user_last_login_ip) {
		this.user_last_login_ip = user_last_login_ip;
	}

	public String getBind_org_id() {
		return bind_org_id;
	}

	public void setBind_org_id(String bind_org_id) {
		this.bind_org_id = bind_org_id;
	}

	public String getBind_org_name() {
		return bind_org_name;
	}

	public void setBind_org_name(String bind_org_name) {
		this.bind_org_name = bind_org_name;
	}

	public String getUser_remark() {
		return user_remark;
	}

	public void setUser_remark(String user_remark) {
		this.user_remark = user_remark;
	}

	public Integer getUser_sex() {
		return user_sex;
	}

	public void setUser_sex(Integer user_sex) {
		this.user_sex = user_sex;
	}

	public Integer getUser_credentials_type() {
		return user_credentials_type;
	}

	public void setUser_credentials_type(Integer user_credentials_type) {
		this.user_credentials_type = user_credentials_type;
	}

	public Integer getUser_state() {
		return user_state;
	}

	public void setUser_state(Integer user_state) {
		this.user_state = user_state;
	}

	public Integer getUser_public() {
		return user_public;
	}

	public void setUser_public(Integer user_public) {
		this.user_public = user_public;
	}

	public Integer getUser_comments_public() {
		return user_comments_public;
	}

	public void setUser_comments_public(Integer user_comments_public) {
		this.user_comments_public = user_comments_public;
	}

	public Integer getUser_photo_count() {
		return user_photo_count;
	}

	public void setUser_photo_count(Integer user_photo_count) {
		this.user_photo_count = user_photo_count;
	}

	public Integer getUser_blog_count() {
		return user_blog_count;
	}

	public void setUser_blog_count(Integer user_blog_count) {
		this.user_blog_count = user_blog_count;
	}

	public Integer getUser_record_count() {
		return user_record_count;
	}

	public void setUser_record_count(Integer user_record_count) {
		this.user_record_count = user_record_count;
	}

	public Integer getUser_collection_count() {
		return user_collection_count;
	}

	public void setUser_collection_count(Integer user_collection_count) {
		this.user_collection_count = user_collection_count;
	}

	public Integer getUser_survey_count() {
		return user_survey_count;
	}

	public void setUser_survey_count(Integer user_survey_count) {
		this.user_survey_count = user_survey_count;
	}

	/**
	 * The comment unread counters and the system notice counter are independent values. Nothing
	 * here keeps them in step with one another or with the other counts.
	 */
	public Integer getUser_comments_inbox_unread() {
		return user_comments_inbox_unread;
	}

	public void setUser_comments_inbox_unread(Integer user_comments_inbox_unread) {
		this.user_comments_inbox_unread = user_comments_inbox_unread;
	}

	public Integer getUser_comments_send_unread() {
		return user_comments_send_unread;
	}

	public void setUser_comments_send_unread(Integer user_comments_send_unread) {
		this.user_comments_send_unread = user_comments_send_unread;
	}

	public Integer getUser_my_comments_inbox_unread() {
		return user_my_comments_inbox_unread;
	}

	public void setUser_my_comments_inbox_unread(Integer user_my_comments_inbox_unread) {
		this.user_my_comments_inbox_unread = user_my_comments_inbox_unread;
	}

	public Integer getUser_my_comments_send_unread() {
		return user_my_comments_send_unread;
	}

	public void setUser_my_comments_send_unread(Integer user_my_comments_send_unread) {
		this.user_my_comments_send_unread = user_my_comments_send_unread;
	}

	public Integer getUser_sys_notice_unread() {
		return user_sys_notice_unread;
	}

	public void setUser_sys_notice_unread(Integer user_sys_notice_unread) {
		this.user_sys_notice_unread = user_sys_notice_unread;
	}

	public Date getUser_birthday() {
		return user_birthday;
	}

	/**
	 * Stores the caller's Date reference itself, so later changes the caller makes to that Date
	 * show through getUser_birthday.
	 */
	public void setUser_birthday(Date user_birthday) {
		this.user_birthday = user_birthday;
	}

	public Date getUser_add_date() {
		return user_add_date;
	}

	public void setUser_add_date(Date user_add_date) {
		this.user_add_date = user_add_date;
	}

	public Date getUser_current_login_time() {
		return user_current_login_time;
	}

	public void setUser_current_login_time(Date user_current_login_time) {
		this.user_current_login_time = user_current_login_time;
	}

	public Date getUser_last_login_time() {
		return user_last_login_time;
	}

	public void setUser_last_login_time(Date user_last_login_time) {
		this.user_last_login_time = user_last_login_time;
	}

	public Boolean getUser_birthday_year_public() {
		return user_birthday_year_public;
	}

	public void setUser_birthday_year_public(Boolean user_birthday_year_public) {
		this.user_birthday_year_public = user_birthday_year_public;
	}

	public Boolean getUser_email_verify() {
		return user_email_verify;
	}

	public void setUser_email_verify(Boolean user_email_verify) {
		this.user_email_verify = user_email_verify;
	}

	public Boolean getUser_phone_verify() {
		return user_phone_verify;
	}

	public void setUser_phone_verify(Boolean user_phone_verify) {
		this.user_phone_verify = user_phone_verify;
	}

	public Boolean getUser_search_public() {
		return user_search_public;
	}

	public void setUser_search_public(Boolean user_search_public) {
		this.user_search_public = user_search_public;
	}

	/**
	 * Returns the Boolean flag read from user_concerned_count, which can be null.
	 */
	public Boolean getUser_concerned_count() {
		return user_concerned_count;
	}

	public void setUser_concerned_count(Boolean user_concerned_count) {
		this.user_concerned_count = user_concerned_count;
	}

	public Boolean getUser_famous() {
		return user_famous;
	}

	/**
	 * Last setter. Like the rest, it replaces the value outright with no effect on other fields.
	 */
	public void setUser_famous(Boolean user_famous) {
		this.user_famous = user_famous;
	}
}
