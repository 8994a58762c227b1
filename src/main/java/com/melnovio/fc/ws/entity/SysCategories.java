/*
 * Bean pairing a category id with its name, both Strings held as given with getters and setters.
 */
package com.melnovio.fc.ws.entity;

/**
 * 分类（疾病库、药品库的目录）
 */
public class SysCategories {

	private String cat_id; // 分类ID
	private String cat_name; // 分类名称

	public String getCat_id() {
		return cat_id;
	}

	public void setCat_id(String cat_id) {
		this.cat_id = cat_id;
	}

	public String getCat_name() {
		return cat_name;
	}

	public void setCat_name(String cat_name) {
		this.cat_name = cat_name;
	}

}
