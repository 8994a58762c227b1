/*
 * Bean pairing an area number with its name, both Strings with getters and setters and no checks.
 */
package com.melnovio.fc.ws.entity;

/**
 * 地区编码
 */
public class SysAreacodes {

	private String area_no; // 地区编号
	private String area_name; // 地区名称

	public String getArea_no() {
		return area_no;
	}

	public void setArea_no(String area_no) {
		this.area_no = area_no;
	}

	public String getArea_name() {
		return area_name;
	}

	public void setArea_name(String area_name) {
		this.area_name = area_name;
	}

}
