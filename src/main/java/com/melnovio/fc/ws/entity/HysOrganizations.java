/*
 * Holds one record of 39 fields, which can be filled in two ways. The no-argument constructor
 * leaves everything at Java defaults for setters to fill. The JSONObject constructor reads every
 * field in one pass through JsonHelp, using a JSON key spelled exactly like the field:
 * getJsonString for the 32 strings, getJsonInt for the five ints and getJsonDate for the two
 * dates. getBaseUrl is the only method that combines fields, joining osgi_server and osgi_port
 * into an http address. Every other method is a direct accessor.
 */
package com.melnovio.fc.ws.entity;

import com.melnovio.fc.tool.JsonHelp;

import java.util.Date;

import org.json.me.JSONException;
import org.json.me.JSONObject;

/**
 * 机构信息
 *
 */
public class HysOrganizations {
	private String org_id;
	private String org_no;		//机构编码
	private String org_websign;	//机构网络标志
	private String org_name;	//机构名称
	private String org_short_name;	//机构简称
	private String org_contactor;	//联系人
	private String org_tel;		//电话
	private String org_fax;		//传真
	private String org_email;	//邮箱
	private String opt_scale_id;	//机构规模id
	private String opt_scale_name;	//机构规模
	private String org_areacode;	//所属行政区代码
	private String org_address;	//地址
	private String org_legal_person;	//法人
	private String org_license_no;	//营业执照号
	private String org_license_pic1;	//营业执照图片1
	private String org_license_pic2;	//营业执照图片2
	private String opt_type_id;	//机构类型
	private String opt_type_name;	//机构类型名称
	private String org_specialties;	//机构特点
	private String org_content;	//机构简介
	private String org_remark;	//备注
	private String org_wechat;	//机构微信
	private String web_server;	//web应用服务器地址
	private String server_group_id;	//所属web应用服务器群代码
	private String osgi_server;	//osgi服务器地址
	private String db_server;	//db数据库地址
	private String db_password;	//db数据库密码
	private String creator_id;	//创建人
	private String creator_name;	//创建人名称
	private String modifier_id;	//最近修改人
	private String modifier_name;	//最近修改人名称
	/**
	 * The five int fields default to 0 and cannot hold null. A record built with the no-argument
	 * constructor therefore reports mode, status and every port as 0 until they are set, and a
	 * real 0 cannot be told apart from an unset value.
	 */
	private int org_clinic_mode;	//诊疗模式
	private int org_status;	//机构服务状态
	private int web_port;	//web服务端口
	private int osgi_port;	//osgi服务端口
	private int db_port;	//db数据库端口
	/**
	 * create_time and modify_time are mutable Date objects whose accessors pass the same reference
	 * through, so changing a returned Date changes the value stored in this record.
	 */
	private Date create_time;

	private Date modify_time;
	
	/**
	 * Leaves every string and date null and every int 0. osgi_server and osgi_port must be set
	 * before getBaseUrl returns a usable address.
	 */
	public HysOrganizations() {}
	/**
	 * Each field is read from obj under a key string equal to the field name. It is the key
	 * string, not the field name, that decides what is read, so renaming a field means changing
	 * its key here too. If any read throws JSONException, construction stops and no partly filled
	 * object reaches the caller.
	 */
	public HysOrganizations(JSONObject obj) throws JSONException {
		this.org_id = JsonHelp.getJsonString(obj, "org_id");
		this.org_no = JsonHelp.getJsonString(obj, "org_no");		//机构编码
		this.org_websign = JsonHelp.getJsonString(obj, "org_websign");	//机构网络标志
		this.org_name = JsonHelp.getJsonString(obj, "org_name");	//机构名称
		this.org_short_name = JsonHelp.getJsonString(obj, "org_short_name");	//机构简称
		this.org_contactor = JsonHelp.getJsonString(obj, "org_contactor");	//联系人
		this.org_tel = JsonHelp.getJsonString(obj, "org_tel");		//电话
		this.org_fax = JsonHelp.getJsonString(obj, "org_fax");		//传真
		this.org_email = JsonHelp.getJsonString(obj, "org_email");	//邮箱
		this.opt_scale_id = JsonHelp.getJsonString(obj, "opt_scale_id");	//机构规模id
		this.opt_scale_name = JsonHelp.getJsonString(obj, "opt_scale_name");	//机构规模
		this.org_areacode = JsonHelp.getJsonString(obj, "org_areacode");	//所属行政区代码
		this.org_address = JsonHelp.getJsonString(obj, "org_address");	//地址
		this.org_legal_person = JsonHelp.getJsonString(obj, "org_legal_person");	//法人
		this.org_license_no = JsonHelp.getJsonString(obj, "org_license_no");	//营业执照号
		this.org_license_pic1 = JsonHelp.getJsonString(obj, "org_license_pic1");	//营业执照图片1
		this.org_license_pic2 = JsonHelp.getJsonString(obj, "org_license_pic2");	//营业执照图片2
		this.opt_type_id = JsonHelp.getJsonString(obj, "opt_type_id");	//机构类型
		this.opt_type_name = JsonHelp.getJsonString(obj, "opt_type_name");	//机构类型名称
		this.org_specialties = JsonHelp.getJsonString(obj, "org_specialties");	//机构特点
		this.org_content = JsonHelp.getJsonString(obj, "org_content");	//机构简介
		this.org_remark = JsonHelp.getJsonString(obj, "org_remark");	//备注
		this.org_wechat = JsonHelp.getJsonString(obj, "org_wechat");	//机构微信
		this.web_server = JsonHelp.getJsonString(obj, "web_server");	//web应用服务器地址
		this.server_group_id = JsonHelp.getJsonString(obj, "server_group_id");	//所属web应用服务器群代码
		this.osgi_server = JsonHelp.getJsonString(obj, "osgi_server");	//osgi服务器地址
		this.db_server = JsonHelp.getJsonString(obj, "db_server");	//db数据库地址
		this.db_password = JsonHelp.getJsonString(obj, "db_password");	//db数据库密码
		this.creator_id = JsonHelp.getJsonString(obj, "creator_id");	//创建人
		this.creator_name = JsonHelp.getJsonString(obj, "creator_name");	//创建人名称
		this.modifier_id = JsonHelp.getJsonString(obj, "modifier_id");	//最近修改人
		this.modifier_name = JsonHelp.getJsonString(obj, "modifier_name");	//最近修改人名称
		this.org_clinic_mode = JsonHelp.getJsonInt(obj, "org_clinic_mode");	//诊疗模式
		this.org_status = JsonHelp.getJsonInt(obj, "org_status");	//机构服务状态
		this.web_port = JsonHelp.getJsonInt(obj, "web_port");	//web服务端口
		// osgi_port, together with osgi_server read above, is the pair that getBaseUrl joins into
		// its address.
		this.osgi_port = JsonHelp.getJsonInt(obj, "osgi_port");	//osgi服务端口
		this.db_port = JsonHelp.getJsonInt(obj, "db_port");	//db数据库端口
		// The two dates are read last through getJsonDate, so the date text format accepted is
		// decided by JsonHelp rather than here.
		this.create_time = JsonHelp.getJsonDate(obj, "create_time");

		this.modify_time = JsonHelp.getJsonDate(obj, "modify_time");
	}
	public String getBaseUrl() {
		return "http://" + this.osgi_server + ":" + this.osgi_port;
	}
	public String getOrg_id() {
		return org_id;
	}
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	public String getOrg_no() {
		return org_no;
	}
	public void setOrg_no(String org_no) {
		this.org_no = org_no;
	}
	public String getOrg_websign() {
		return org_websign;
	}
	public void setOrg_websign(String org_websign) {
		this.org_websign = org_websign;
	}
	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getOrg_short_name() {
		return org_short_name;
	}
	public void setOrg_short_name(String org_short_name) {
		this.org_short_name = org_short_name;
	}
	public String getOrg_contactor() {
		return org_contactor;
	}
	public void setOrg_contactor(String org_contactor) {
		this.org_contactor = org_contactor;
	}
	public String getOrg_tel() {
		return org_tel;
	}
	public void setOrg_tel(String org_tel) {
		this.org_tel = org_tel;
	}
	public String getOrg_fax() {
		return org_fax;
	}
	public void setOrg_fax(String org_fax) {
		this.org_fax = org_fax;
	}
	public String getOrg_email() {
		return org_email;
	}
	public void setOrg_email(String org_email) {
		this.org_email = org_email;
	}
	public String getOpt_scale_id() {
		return opt_scale_id;
	}
	public void setOpt_scale_id(String opt_scale_id) {
		this.opt_scale_id = opt_scale_id;
	}
	public String getOpt_scale_name() {
		return opt_scale_name;
	}
	public void setOpt_scale_name(String opt_scale_name) {
		this.opt_scale_name = opt_scale_name;
	}
	public String getOrg_areacode() {
		return org_areacode;
	}
	public void setOrg_areacode(String org_areacode) {
		this.org_areacode = org_areacode;
	}
	public String getOrg_address() {
		return org_address;
	}
	public void setOrg_address(String org_address) {
		this.org_address = org_address;
	}
	public String getOrg_legal_person() {
		return org_legal_person;
	}
	public void setOrg_legal_person(String org_legal_person) {
		this.org_legal_person = org_legal_person;
	}
	public String getOrg_license_no() {
		return org_license_no;
	}
	public void setOrg_license_no(String org_license_no) {
		this.org_license_no = org_license_no;
	}
	public String getOrg_license_pic1() {
		return org_license_pic1;
	}
	public void setOrg_license_pic1(String org_license_pic1) {
		this.org_license_pic1 = org_license_pic1;
	}
	public String getOrg_license_pic2() {
		return org_license_pic2;
	}
	public void setOrg_license_pic2(String org_license_pic2) {
		this.org_license_pic2 = org_license_pic2;
	}
	public String getOpt_type_id() {
		return opt_type_id;
	}
	public void setOpt_type_id(String opt_type_id) {
		this.opt_type_id = opt_type_id;
	}
	public String getOpt_type_name() {
		return opt_type_name;
	}
	public void setOpt_type_name(String opt_type_name) {
		this.opt_type_name = opt_type_name;
	}
	public String getOrg_specialties() {
		return org_specialties;
	}
	public void setOrg_specialties(String org_specialties) {
		this.org_specialties = org_specialties;
	}
	public String getOrg_content() {
		return org_content;
	}
	public void setOrg_content(String org_content) {
		this.org_content = org_content;
	}
	public String getOrg_remark() {
		return org_remark;
	}
	public void setOrg_remark(String org_remark) {
		this.org_remark = org_remark;
	}
	public String getOrg_wechat() {
		return org_wechat;
	}
	public void setOrg_wechat(String org_wechat) {
		this.org_wechat = org_wechat;
	}
	/**
	 * web_server, web_port, db_server and db_port are stored and returned like every other field.
	 * getBaseUrl reads only the osgi pair, never these.
	 */
	public String getWeb_server() {
		return web_server;
	}
	public void setWeb_server(String web_server) {
		this.web_server = web_server;
	}
	public String getServer_group_id() {
		return server_group_id;
	}
	public void setServer_group_id(String server_group_id) {
		this.server_group_id = server_group_id;
	}
	public String getOsgi_server() {
		return osgi_server;
	}
	/**
	 * getBaseUrl rebuilds its result on every call instead of caching it, so setting osgi_server
	 * or osgi_port changes the next address it returns straight away.
	 */
	public void setOsgi_server(String osgi_server) {
		this.osgi_server = osgi_server;
	}
	public String getDb_server() {
		return db_server;
	}
	public void setDb_server(String db_server) {
		this.db_server = db_server;
	}
	public String getDb_password() {
		return db_password;
	}
	public void setDb_password(String db_password) {
		this.db_password = db_password;
	}
	public String getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}
	public String getCreator_name() {
		return creator_name;
	}
	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}
	public String getModifier_id() {
		return modifier_id;
	}
	public void setModifier_id(String modifier_id) {
		this.modifier_id = modifier_id;
	}
	public String getModifier_name() {
		return modifier_name;
	}
	public void setModifier_name(String modifier_name) {
		this.modifier_name = modifier_name;
	}
	public int getOrg_clinic_mode() {
		return org_clinic_mode;
	}
	public void setOrg_clinic_mode(int org_clinic_mode) {
		this.org_clinic_mode = org_clinic_mode;
	}
	public int getOrg_status() {
		return org_status;
	}
	public void setOrg_status(int org_status) {
		this.org_status = org_status;
	}
	public int getWeb_port() {
		return web_port;
	}
	/**
	 * setWeb_port, setOsgi_port and setDb_port store any int as given, including negative values
	 * and values above 65535, with no range check.
	 */
	public void setWeb_port(int web_port) {
		this.web_port = web_port;
	}
	public int getOsgi_port() {
		return osgi_port;
	}
	public void setOsgi_port(int osgi_port) {
		this.osgi_port = osgi_port;
	}

	public int getDb_port() {
		return db_port;
	}
	public void setDb_port(int db_port) {
		this.db_port = db_port;
	}
	
	public Date getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}
	public Date getModify_time() {
		return modify_time;
	}
	public void setModify_time(Date modify_time) {
		this.modify_time = modify_time;
	}
	

}
