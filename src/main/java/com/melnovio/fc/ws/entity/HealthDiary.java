/*
 * Holds one record as a serializable mutable bean: plain text fields, five numbered picture and
 * memo pairs, five Integer flags and five Date timestamps, each behind a getter and a setter that
 * read or write the field directly. Instances start empty through the implicit no-argument
 * constructor and are filled by setters. No method derives one field from another or checks a
 * value. Because no field is transient, Java object serialization writes every one of them.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class structure. Adding,
 * removing or retyping a field changes that value, and instances serialized before the change then
 * fail to deserialize with InvalidClassException.
 */
public class HealthDiary implements Serializable {

	/**
	 * diary_id has the same name as the diary_id field in HealthMedicine, but neither class checks
	 * that the two values match or that the record they point to exists.
	 */
	private String diary_id;
	private String patient_name;
	private String patient_id;
	private String treat_doctor;
	private String web_doctor_id;
	private String treat_dept;
	private String org_id;
	private String org_name;
	private String diagnosis_name;
	private String case_history_id;
	/**
	 * The picture and memo pairs are five fixed slots, not a list. Nothing requires a memo to go
	 * with a picture. Adding a sixth slot means a new pair of fields plus four accessors.
	 */
	private String picture1;
	private String memo1;
	private String picture2;
	private String memo2;
	private String picture3;
	private String memo3;
	private String picture4;
	private String memo4;
	private String picture5;
	private String memo5;
	private String description;
	private String help_content;
	private String feedback_content;
	/**
	 * The five flags are Integer wrappers that start as null, so comparing an unset one with an
	 * int, as in getStatus() == 1, unboxes it and throws NullPointerException. Comparing two
	 * Integer getters with == compares references, which can be false for equal values outside
	 * -128 to 127.
	 */
	private Integer first_visit;
	private Integer emer_call;
	private Integer status;
	private Integer need_doctor;
	private Integer feedback_status;

	/**
	 * The Date fields are mutable, and the getters and setters pass the same reference through.
	 * Changing a returned Date, for example with setTime, therefore also changes the value stored
	 * in this object.
	 */
	private Date treat_time;
	private Date create_time;
	private Date modify_time;
	private Date publish_time;
	private Date feedback_time;
	
	public String getDiary_id() {
		return diary_id;
	}
	public void setDiary_id(String diary_id) {
		this.diary_id = diary_id;
	}
	public String getPatient_id() {
		return patient_id;
	}
	public void setPatient_id(String patient_id) {
		this.patient_id = patient_id;
	}
	public String getPatient_name() {
		return patient_name;
	}
	public void setPatient_name(String patient_name) {
		this.patient_name = patient_name;
	}
	public String getTreat_doctor() {
		return treat_doctor;
	}
	public void setTreat_doctor(String treat_doctor) {
		this.treat_doctor = treat_doctor;
	}
	public String getWeb_doctor_id() {
		return web_doctor_id;
	}
	public void setWeb_doctor_id(String web_doctor_id) {
		this.web_doctor_id = web_doctor_id;
	}
	public String getTreat_dept() {
		return treat_dept;
	}
	public void setTreat_dept(String treat_dept) {
		this.treat_dept = treat_dept;
	}
	public String getOrg_id() {
		return org_id;
	}
	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}
	public String getOrg_name() {
		return org_name;
	}
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}
	public String getDiagnosis_name() {
		return diagnosis_name;
	}
	public void setDiagnosis_name(String diagnosis_name) {
		this.diagnosis_name = diagnosis_name;
	}
	public String getCase_history_id() {
		return case_history_id;
	}
	public void setCase_history_id(String case_history_id) {
		this.case_history_id = case_history_id;
	}
	public String getPicture1() {
		return picture1;
	}
	public void setPicture1(String picture1) {
		this.picture1 = picture1;
	}
	public String getMemo1() {
		return memo1;
	}
	public void setMemo1(String memo1) {
		this.memo1 = memo1;
	}
	public String getPicture2() {
		return picture2;
	}
	public void setPicture2(String picture2) {
		this.picture2 = picture2;
	}
	public String getMemo2() {
		return memo2;
	}
	public void setMemo2(String memo2) {
		this.memo2 = memo2;
	}
	public String getPicture3() {
		return picture3;
	}
	public void setPicture3(String picture3) {
		this.picture3 = picture3;
	}
	public String getMemo3() {
		return memo3;
	}
	public void setMemo3(String memo3) {
		this.memo3 = memo3;
	}
	public String getPicture4() {
		return picture4;
	}
	public void setPicture4(String picture4) {
		this.picture4 = picture4;
	}
	public String getMemo4() {
		return memo4;
	}
	public void setMemo4(String memo4) {
		this.memo4 = memo4;
	}
	public String getPicture5() {
		return picture5;
	}
	public void setPicture5(String picture5) {
		this.picture5 = picture5;
	}
	public String getMemo5() {
		return memo5;
	}
	public void setMemo5(String memo5) {
		this.memo5 = memo5;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getHelp_content() {
		return help_content;
	}
	public void setHelp_content(String help_content) {
		this.help_content = help_content;
	}
	public String getFeedback_content() {
		return feedback_content;
	}
	public void setFeedback_content(String feedback_content) {
		this.feedback_content = feedback_content;
	}
	public Integer getFirst_visit() {
		return first_visit;
	}
	public void setFirst_visit(Integer first_visit) {
		this.first_visit = first_visit;
	}
	public Integer getEmer_call() {
		return emer_call;
	}
	public void setEmer_call(Integer emer_call) {
		this.emer_call = emer_call;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
	public Integer getNeed_doctor() {
		return need_doctor;
	}
	public void setNeed_doctor(Integer need_doctor) {
		this.need_doctor = need_doctor;
	}
	public Integer getFeedback_status() {
		return feedback_status;
	}
	public void setFeedback_status(Integer feedback_status) {
		this.feedback_status = feedback_status;
	}
	public Date getTreat_time() {
		return treat_time;
	}
	public void setTreat_time(Date treat_time) {
		this.treat_time = treat_time;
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
	public Date getPublish_time() {
		return publish_time;
	}
	public void setPublish_time(Date publish_time) {
		this.publish_time = publish_time;
	}
	public Date getFeedback_time() {
		return feedback_time;
	}
	public void setFeedback_time(Date feedback_time) {
		this.feedback_time = feedback_time;
	}

}
