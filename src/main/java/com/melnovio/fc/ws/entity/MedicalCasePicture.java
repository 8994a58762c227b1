/*
 * Holds one picture attached to a medical case, with its file URL, caption text and sort position,
 * exposed through getters and setters.
 */
package com.melnovio.fc.ws.entity;

public class MedicalCasePicture {
	/**
	 * Fields have package access, so classes in this package can read and write them directly
	 * without the setters.
	 */
	String key_id;
	
	String medical_case_id;
	
	String pic_file_url;
	
	String comment;
	
	/**
	 * sort_order is an Integer and may be null; ordering among a case's pictures is left to the
	 * code that reads it.
	 */
	Integer sort_order;
	
	

	public String getKey_id() {
		return key_id;
	}

	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}

	public String getMedical_case_id() {
		return medical_case_id;
	}

	public void setMedical_case_id(String medical_case_id) {
		this.medical_case_id = medical_case_id;
	}

	public String getPic_file_url() {
		return pic_file_url;
	}

	public void setPic_file_url(String pic_file_url) {
		this.pic_file_url = pic_file_url;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public Integer getSort_order() {
		return sort_order;
	}

	public void setSort_order(Integer sort_order) {
		this.sort_order = sort_order;
	}
	

}
