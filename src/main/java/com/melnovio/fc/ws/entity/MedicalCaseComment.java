/*
 * Holds one comment on a medical case, linked to it by medical_case_id, with its author, text, an
 * optional image path and two times, all as mutable properties with plain getters and setters.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Serializable with no explicit serialVersionUID, so the JVM derives one from the class shape.
 * Adding or removing members changes that id, which stops earlier serialized forms from
 * deserializing.
 */
public class MedicalCaseComment implements Serializable {
	private String cmt_id;

	private String img_path;
	private String medical_case_id;

	private String cmt_user_id;

	private String cmt_user_name;

	private String cmt_content;

	private Date cmt_time;

	private Date last_reply_time;

	public String getImg_path() {
		return img_path;
	}

	public void setImg_path(String img_path) {
		this.img_path = img_path;
	}

	public String getCmt_id() {
		return cmt_id;
	}

	public void setCmt_id(String cmt_id) {
		this.cmt_id = cmt_id;
	}

	public String getMedical_case_id() {
		return medical_case_id;
	}

	public void setMedical_case_id(String medical_case_id) {
		this.medical_case_id = medical_case_id;
	}

	public String getCmt_user_id() {
		return cmt_user_id;
	}

	public void setCmt_user_id(String cmt_user_id) {
		this.cmt_user_id = cmt_user_id;
	}

	public String getCmt_user_name() {
		return cmt_user_name;
	}

	public void setCmt_user_name(String cmt_user_name) {
		this.cmt_user_name = cmt_user_name;
	}

	public String getCmt_content() {
		return cmt_content;
	}

	public void setCmt_content(String cmt_content) {
		this.cmt_content = cmt_content;
	}

	public Date getCmt_time() {
		return cmt_time;
	}

	public void setCmt_time(Date cmt_time) {
		this.cmt_time = cmt_time;
	}

	/**
	 * last_reply_time is stored on its own; nothing here updates it when a reply is made.
	 */
	public Date getLast_reply_time() {
		return last_reply_time;
	}

	public void setLast_reply_time(Date last_reply_time) {
		this.last_reply_time = last_reply_time;
	}
}
