/*
 * Holds one personal photo record with its upload bookkeeping: ids, a name, photohex16 text, the
 * raw photo bytes, the int fields upload_state and upload_failure, a failure reason and an upload
 * time. With no constructor logic, the int fields start at 0 and the rest at null.
 */
package com.melnovio.fc.ws.entity;

import java.util.Date;

public class PhPersonalPhoto {
    private String photohex16;
	private String org_id;
	private String p_id;
	private String personal_info_id;
	private String personal_name;
	private String upload_fail_reason;
	private int upload_failure;
	private int upload_state;
	private Date upload_time;
	
	
	public String getPhotohex16() {
		return photohex16;
	}

	public void setPhotohex16(String photohex16) {
		this.photohex16 = photohex16;
	}

	public String getP_id() {
		return p_id;
	}

	public void setP_id(String p_id) {
		this.p_id = p_id;
	}
	
	public String getOrg_id() {
		return org_id;
	}

	public void setOrg_id(String org_id) {
		this.org_id = org_id;
	}

	public String getPersonal_info_id() {
		return personal_info_id;
	}
	public void setPersonal_info_id(String personal_info_id) {
		this.personal_info_id = personal_info_id;
	}
	
	
	
	public String getPersonal_name() {
		return personal_name;
	}

	public void setPersonal_name(String personal_name) {
		this.personal_name = personal_name;
	}
	
	

	public String getUpload_fail_reason() {
		return upload_fail_reason;
	}
	public void setUpload_fail_reason(String upload_fail_reason) {
		this.upload_fail_reason = upload_fail_reason;
	}
	
	

	public int getUpload_state() {
		return upload_state;
	}

	public void setUpload_state(int upload_state) {
		this.upload_state = upload_state;
	}

	public int getUpload_failure() {
		return upload_failure;
	}

	public void setUpload_failure(int upload_failure) {
		this.upload_failure = upload_failure;
	}


	public Date getUpload_time() {
		return upload_time;
	}
	public void setUpload_time(Date upload_time) {
		this.upload_time = upload_time;
	}
	
	

	 /**
	  * photo is declared after the accessors above it, which Java allows. getPhoto and setPhoto
	  * share the array reference with the caller rather than copying it, so edits to the array
	  * after setPhoto show through getPhoto.
	  */
	 private byte[] photo;

	public byte[] getPhoto() {
		return photo;
	}
	
	public void setPhoto(byte[] photo) {
		this.photo = photo;
	}
	
	
}
