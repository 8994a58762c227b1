/*
 * Bean for one section of a disease description: a heading and its text, both Strings stored as
 * given.
 */
package com.melnovio.fc.ws.entity;

/**
 * 疾病说明的一项，例如病因、症状
 */
public class SysDiseaseItem {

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
