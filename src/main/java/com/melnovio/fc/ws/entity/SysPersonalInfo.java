/*
 * Serializable bean for a patient's personal data: id, name, gender and age as text, birthday,
 * mobile number, web patient id and picture, each with a plain getter and setter. The snake_case
 * field names are what the fields are matched by, so renaming one stops it being filled or found.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 患者个人信息。getJsonArrToBean 按与键同名的字段填充；个人信息页把 div_personal 下各 TextView 的
 * tag 当作字段名，按名读出显示（birthday、age、gender 另行处理）。
 */
public class SysPersonalInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String personal_info_id; // 身份证号（患者编号）
	private String p_name; // 姓名
	private String gender; // 性别（文字）
	private String age; // 年龄（文字）
	/**
	 * Birthday is a Date while age is separate text, and nothing here keeps the two consistent.
	 */
	private Date birthday; // 出生日期
	private String mobile_phone; // 手机号
	private String web_pat_id; // 网络患者ID，也用作头像地址
	/**
	 * Hex text takes two characters per byte, so a 20 KB picture becomes about 40 000 characters.
	 */
	private String logo; // 头像，图片字节的十六进制文字

	public String getPersonal_info_id() {
		return personal_info_id;
	}

	public void setPersonal_info_id(String personal_info_id) {
		this.personal_info_id = personal_info_id;
	}

	public String getP_name() {
		return p_name;
	}

	public void setP_name(String p_name) {
		this.p_name = p_name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getMobile_phone() {
		return mobile_phone;
	}

	public void setMobile_phone(String mobile_phone) {
		this.mobile_phone = mobile_phone;
	}

	public String getWeb_pat_id() {
		return web_pat_id;
	}

	public void setWeb_pat_id(String web_pat_id) {
		this.web_pat_id = web_pat_id;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

}
