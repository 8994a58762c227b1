/*
 * Serializable record of one clinic visit: patient, dates, diagnosis, doctor, department and blood
 * pressure, held in public fields with matching getters and setters. xueya has no getter or
 * setter, so it is only set and read as a field. Renaming any field changes the name it is found
 * by, so keep the names as they are.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 门诊日志（一次就诊）。字段是 public：门诊详情页按 div_log 下 TextView 的 tag 用
 * getDeclaredField(tag).get(log) 直接读字段，不调用 setAccessible。
 */
public class DiaDayLog implements Serializable {

	/**
	 * Fixed at 1, so a serialized object still loads after fields are added; changing the type of
	 * a field breaks that.
	 */
	private static final long serialVersionUID = 1L;

	public String blid; // 病历ID
	public String personal_info_id; // 身份证号（患者编号）
	public String pat_name; // 病人姓名
	public String gender; // 性别（文字）
	public String age; // 年龄（文字）
	public String resee; // 初诊/复诊
	/**
	 * Dates are java.util.Date and stay null until they are set.
	 */
	public Date sdate; // 就诊日期
	public Date disease_date; // 发病日期
	public String diagnose; // 诊断
	public String doctor; // 医生
	public String office; // 科室
	/**
	 * Primitive ints, so an unset pressure reads as 0, not null.
	 */
	public int sbp; // 收缩压
	public int dbp; // 舒张压
	/**
	 * 血压文字，例如 "120 / 80"；不由服务器填充，门诊详情页显示前用 sbp、dbp 拼成。
	 */
	public String xueya;

	public String getBlid() {
		return blid;
	}

	public void setBlid(String blid) {
		this.blid = blid;
	}

	public String getPersonal_info_id() {
		return personal_info_id;
	}

	public void setPersonal_info_id(String personal_info_id) {
		this.personal_info_id = personal_info_id;
	}

	public String getPat_name() {
		return pat_name;
	}

	public void setPat_name(String pat_name) {
		this.pat_name = pat_name;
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

	public String getResee() {
		return resee;
	}

	public void setResee(String resee) {
		this.resee = resee;
	}

	public Date getSdate() {
		return sdate;
	}

	public void setSdate(Date sdate) {
		this.sdate = sdate;
	}

	public Date getDisease_date() {
		return disease_date;
	}

	public void setDisease_date(Date disease_date) {
		this.disease_date = disease_date;
	}

	public String getDiagnose() {
		return diagnose;
	}

	public void setDiagnose(String diagnose) {
		this.diagnose = diagnose;
	}

	public String getDoctor() {
		return doctor;
	}

	public void setDoctor(String doctor) {
		this.doctor = doctor;
	}

	public String getOffice() {
		return office;
	}

	public void setOffice(String office) {
		this.office = office;
	}

	public int getSbp() {
		return sbp;
	}

	public void setSbp(int sbp) {
		this.sbp = sbp;
	}

	public int getDbp() {
		return dbp;
	}

	public void setDbp(int dbp) {
		this.dbp = dbp;
	}

}
