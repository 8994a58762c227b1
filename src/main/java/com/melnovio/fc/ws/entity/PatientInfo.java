/*
 * Describes one patient account as a serializable bean, built either empty and filled through
 * setters or from a JSONObject in one step. The JSON constructor reads each field from a key
 * spelled exactly like the field name, using JsonHelp's string, int or date helper according to
 * the field's type. Any JSONException from those helpers propagates, and no instance is returned.
 * The numeric fields are Integer and the time fields Date, so each can hold null, unlike the
 * primitive int fields in the entity classes beside it.
 */
package com.melnovio.fc.ws.entity;

import com.melnovio.fc.tool.JsonHelp;

import java.io.Serializable;
import java.util.Date;

import org.json.me.JSONException;
import org.json.me.JSONObject;

public class PatientInfo implements Serializable{
	
	/**
	 * Fixed so that serialized patients stay readable after recompiling; a mismatch with a
	 * stream's stored value makes deserialization fail.
	 */
	private static final long serialVersionUID = 5681311240886027687L;
	
	private String patient_id;
	private String nick_name;
	private String real_name;
	private String password;
	private String pat_logo;
	private String address;
	private String credentials_number;
	private String email;
	private String phone;
	private String current_login_ip;
	private String last_login_ip;
	private String user_remark;
	private String wei_xin_code;
	private Integer gender;
	private Integer credentials_type;
	private Integer email_verify;
	private Integer phone_verify;
	private Integer status;
	private Date pat_birthday;
	private Date add_date;
	private Date current_login_time;
	private Date last_login_time;
	
	/**
	 * Leaves every field null, for callers that fill the bean through setters.
	 */
	public PatientInfo() {}
	
	/**
	 * Reads thirteen string, five integer and four date fields. The key strings must match the
	 * JSON producer's names exactly, and renaming a field here does not rename its key.
	 */
	public PatientInfo(JSONObject json) throws JSONException{
		
		this.patient_id = JsonHelp.getJsonString(json, "patient_id");
		this.nick_name = JsonHelp.getJsonString(json, "nick_name");
		this.real_name = JsonHelp.getJsonString(json, "real_name");
		this.password = JsonHelp.getJsonString(json, "password");
		this.pat_logo = JsonHelp.getJsonString(json, "pat_logo");
		this.address = JsonHelp.getJsonString(json, "address");
		this.credentials_number = JsonHelp.getJsonString(json, "credentials_number");
		this.email = JsonHelp.getJsonString(json, "email");
		this.phone = JsonHelp.getJsonString(json, "phone");
		this.current_login_ip = JsonHelp.getJsonString(json, "current_login_ip");
		this.last_login_ip = JsonHelp.getJsonString(json, "last_login_ip");
		this.user_remark = JsonHelp.getJsonString(json, "user_remark");
		this.wei_xin_code = JsonHelp.getJsonString(json, "wei_xin_code");
		
		// These five pass through the int helper into Integer fields; the constructor adds no
		// default, so the value for a missing key is whatever JsonHelp returns.
		this.gender = JsonHelp.getJsonInt(json, "gender");
		this.credentials_type = JsonHelp.getJsonInt(json, "credentials_type");
		this.email_verify = JsonHelp.getJsonInt(json, "email_verify");
		this.phone_verify = JsonHelp.getJsonInt(json, "phone_verify");
		this.status = JsonHelp.getJsonInt(json, "status");
		
		// Dates come through JsonHelp's date helper, so the text format accepted is set there, not
		// in this class.
		this.pat_birthday = JsonHelp.getJsonDate(json, "pat_birthday");
		this.add_date = JsonHelp.getJsonDate(json, "add_date");
		this.current_login_time = JsonHelp.getJsonDate(json, "current_login_time");
		this.last_login_time = JsonHelp.getJsonDate(json, "last_login_time");
		
		
	}
	
	public String getWei_xin_code() {
		return wei_xin_code;
	}
	public void setWei_xin_code(String wei_xin_code) {
		this.wei_xin_code = wei_xin_code;
	}
	public String getPatient_id() {
		return patient_id;
	}
	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}
	public String getNick_name() {
		return nick_name;
	}
	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}
	public String getReal_name() {
		return real_name;
	}
	public void setReal_name(String real_name) {
		this.real_name = real_name;
	}
	/**
	 * Returns the password string exactly as it was set or read from JSON; this class does not
	 * transform it.
	 */
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPat_logo() {
		return pat_logo;
	}
	public void setPat_logo(String pat_logo) {
		this.pat_logo = pat_logo;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCredentials_number() {
		return credentials_number;
	}
	public void setCredentials_number(String credentials_number) {
		this.credentials_number = credentials_number;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getCurrent_login_ip() {
		return current_login_ip;
	}
	public void setCurrent_login_ip(String current_login_ip) {
		this.current_login_ip = current_login_ip;
	}
	public String getLast_login_ip() {
		return last_login_ip;
	}
	public void setLast_login_ip(String last_login_ip) {
		this.last_login_ip = last_login_ip;
	}
	public String getUser_remark() {
		return user_remark;
	}
	public void setUser_remark(String user_remark) {
		this.user_remark = user_remark;
	}
	/**
	 * Integer getters return the boxed field, which can be null; unboxing it into an int at a call
	 * site throws NullPointerException when it is.
	 */
	public Integer getGender() {
		return gender;
	}
	public void setGender(Integer gender) {
		this.gender = gender;
	}
	public Integer getCredentials_type() {
		return credentials_type;
	}
	public void setCredentials_type(Integer credentials_type) {
		this.credentials_type = credentials_type;
	}
	public Integer getEmail_verify() {
		return email_verify;
	}
	public void setEmail_verify(Integer email_verify) {
		this.email_verify = email_verify;
	}
	public Integer getPhone_verify() {
		return phone_verify;
	}
	public void setPhone_verify(Integer phone_verify) {
		this.phone_verify = phone_verify;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	/**
	 * Date getters return the stored Date object itself, not a copy, so changing it through the
	 * returned reference changes this bean.
	 */
	public Date getPat_birthday() {
		return pat_birthday;
	}
	public void setPat_birthday(Date pat_birthday) {
		this.pat_birthday = pat_birthday;
	}
	public Date getAdd_date() {
		return add_date;
	}
	public void setAdd_date(Date add_date) {
		this.add_date = add_date;
	}
	public Date getCurrent_login_time() {
		return current_login_time;
	}
	public void setCurrent_login_time(Date current_login_time) {
		this.current_login_time = current_login_time;
	}
	public Date getLast_login_time() {
		return last_login_time;
	}
	public void setLast_login_time(Date last_login_time) {
		this.last_login_time = last_login_time;
	}

}
