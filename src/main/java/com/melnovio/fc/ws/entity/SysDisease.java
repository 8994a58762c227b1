/*
 * Serializable bean for one disease entry: id, name, last editor, view count and time of the last
 * change, with plain getters and setters.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 疾病库中的一种疾病。作为 Bundle 的 "obj" 传给详情页，所以可序列化。
 */
public class SysDisease implements Serializable {

	private static final long serialVersionUID = 1L;

	private String disease_id; // 疾病ID
	private String disease_name; // 疾病名称
	private String modifier_name; // 最后修改人
	/**
	 * Boxed: stays null when the record carries no count, and the screens unbox it.
	 */
	private Integer view_count; // 浏览次数
	/**
	 * May be null; Date is mutable and the getter hands out the stored object, so changing it
	 * changes the record.
	 */
	private Date modify_time; // 最后修改时间

	public String getDisease_id() {
		return disease_id;
	}

	public void setDisease_id(String disease_id) {
		this.disease_id = disease_id;
	}

	public String getDisease_name() {
		return disease_name;
	}

	public void setDisease_name(String disease_name) {
		this.disease_name = disease_name;
	}

	public String getModifier_name() {
		return modifier_name;
	}

	public void setModifier_name(String modifier_name) {
		this.modifier_name = modifier_name;
	}

	public Integer getView_count() {
		return view_count;
	}

	public void setView_count(Integer view_count) {
		this.view_count = view_count;
	}

	public Date getModify_time() {
		return modify_time;
	}

	public void setModify_time(Date modify_time) {
		this.modify_time = modify_time;
	}

}
