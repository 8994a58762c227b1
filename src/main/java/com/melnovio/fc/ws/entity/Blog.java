/*
 * Plain bean for one article in a list: id, title, introduction and the author's picture path,
 * each a String with a getter and setter and no checks.
 */
package com.melnovio.fc.ws.entity;

/**
 * 博客（文章）列表的一条记录。introduction 可能带 HTML，列表线程用 setIntroduction 换成去掉标签的文字。
 */
public class Blog {

	private String blog_id; // 文章ID
	private String blog_title; // 标题
	private String introduction; // 简介
	private String user_logo; // 作者头像地址（站点内的相对路径）

	public String getBlog_id() {
		return blog_id;
	}

	public void setBlog_id(String blog_id) {
		this.blog_id = blog_id;
	}

	public String getBlog_title() {
		return blog_title;
	}

	public void setBlog_title(String blog_title) {
		this.blog_title = blog_title;
	}

	public String getIntroduction() {
		return introduction;
	}

	/**
	 * Stores the value as given; this class does no stripping of its own.
	 */
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUser_logo() {
		return user_logo;
	}

	public void setUser_logo(String user_logo) {
		this.user_logo = user_logo;
	}

}
