/*
 * Same shape as SysDiseaseItem: a heading and its text, both Strings stored as given with no
 * conversion of the HTML.
 */
package com.melnovio.fc.ws.entity;

/**
 * 药品说明书的一项；description 是 HTML 文字
 */
public class SysMedicineManual {

	private String item_name; // 项目名称
	private String description; // 内容

	public String getItem_name() {
		return item_name;
	}

	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
