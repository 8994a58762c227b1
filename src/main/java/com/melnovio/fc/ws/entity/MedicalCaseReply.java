/*
 * Holds one reply as mutable properties. It carries both the id of the comment it answers and the
 * id of the medical case, and nothing here checks that the two agree.
 */
package com.melnovio.fc.ws.entity;

import java.util.Date;

public class MedicalCaseReply {
	private String reply_id;

	private String cmt_id;

	private String medical_case_id;

	private String reply_content;

	private String reply_user_id;

	private String reply_user_name;

	/**
	 * reply_time is a mutable Date whose reference the getter and setter pass through unchanged.
	 */
	private Date reply_time;

	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getCmt_id() {
		return cmt_id;
	}

	public void setCmt_id(String cmt_id) {
		this.cmt_id = cmt_id;
	}

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getReply_user_id() {
		return reply_user_id;
	}

	public void setReply_user_id(String reply_user_id) {
		this.reply_user_id = reply_user_id;
	}

	public String getReply_user_name() {
		return reply_user_name;
	}

	public void setReply_user_name(String reply_user_name) {
		this.reply_user_name = reply_user_name;
	}

	public String getMedical_case_id() {
		return medical_case_id;
	}

	public void setMedical_case_id(String medical_case_id) {
		this.medical_case_id = medical_case_id;
	}

	public Date getReply_time() {
		return reply_time;
	}

	public void setReply_time(Date reply_time) {
		this.reply_time = reply_time;
	}
}
