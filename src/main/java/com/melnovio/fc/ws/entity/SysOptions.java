/*
 * Holds one selectable option: identifier, number, name, type, sort position, and three flags for
 * default selection, being stopped and being read-only. Plain accessors keep every value exactly
 * as given.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;

public class SysOptions implements Serializable {

	/** 选项标识 */
	private String opt_id;
	/** 选项编号 */
	private String opt_no;
	/** 选项名称 */
	private String opt_name;
	/** 选项类型 */
	private String opt_type;
	/** 选项顺序 */
	private int opt_order;
	/** 默认选择 */
	private Boolean opt_def_selected;
	/** 停止使用 */
	private Boolean opt_stopped;
	/** 只读选项 */
	private Boolean opt_readonly;
	
	public String getOpt_id() {
		return opt_id;
	}
	public void setOpt_id(String opt_id) {
		this.opt_id = opt_id;
	}
	

	public String getOpt_no() {
		return opt_no;
	}
	public void setOpt_no(String opt_no) {
		this.opt_no = opt_no;
	}
	
	public String getOpt_name() {
		return opt_name;
	}
	public void setOpt_name(String opt_name) {
		this.opt_name = opt_name;
	}
	
	public String getOpt_type() {
		return opt_type;
	}
	public void setOpt_type(String opt_type) {
		this.opt_type = opt_type;
	}
	public int getOpt_order() {
		return opt_order;
	}
	public void setOpt_order(int opt_order) {
		this.opt_order = opt_order;
	}
	/**
	 * The three flags are Boolean objects, so each can be true, false or null, and null is the
	 * value until set. Assigning a null result from one of these getters to a boolean throws
	 * NullPointerException. opt_order is an int and reads 0 until set.
	 */
	public Boolean getOpt_def_selected() {
		return opt_def_selected;
	}
	public void setOpt_def_selected(Boolean opt_def_selected) {
		this.opt_def_selected = opt_def_selected;
	}
	public Boolean getOpt_stopped() {
		return opt_stopped;
	}
	public void setOpt_stopped(Boolean opt_stopped) {
		this.opt_stopped = opt_stopped;
	}
	public Boolean getOpt_readonly() {
		return opt_readonly;
	}
	public void setOpt_readonly(Boolean opt_readonly) {
		this.opt_readonly = opt_readonly;
	}
	
	
	
	
}
