/*
 * Holds one mobile news entry built from a top item and three child items, each a title, link and
 * image string. It also records who created and last modified the entry and three timestamps.
 * Every accessor stores or returns its field directly with no checks, and default Java
 * serialization writes all 20 fields, Date values included.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

public class SysMobileNews implements Serializable {

	/**编号*/
	private String key_id;
	/**置顶标题*/
	private String top_title;
	/**置顶链接*/
	private String top_link;
	/**置顶图片*/
	private String top_image;
	/**下方标题1*/
	private String child_title1;
	/**下方链接1*/
	private String child_link1;
	/**下方图片1*/
	private String child_image1;
	/**下方标题2*/
	private String child_title2;
	/**下方链接2*/
	private String child_link2;
	/**下方图片2*/
	private String child_image2;
	/**下方标题3*/
	private String child_title3;
	/**下方链接3*/
	private String child_link3;
	/**下方图片3*/
	private String child_image3;
	
	/**创建人标识*/
	private String creator_id;
	/**创建人姓名*/
	private String creator_name;
	/**修改人标识*/
	private String modifier_id;
	/**修改人姓名*/
	private String modifier_name;
	
	/**帖子日期*/
	private Date post_date;
	/**创建时间*/
	private Date create_time;
	/**修改时间*/
	private Date modify_time;
	
	
	public String getKey_id() {
		return key_id;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public String getTop_title() {
		return top_title;
	}
	public void setTop_title(String top_title) {
		this.top_title = top_title;
	}
	public String getTop_link() {
		return top_link;
	}
	public void setTop_link(String top_link) {
		this.top_link = top_link;
	}
	public String getTop_image() {
		return top_image;
	}
	public void setTop_image(String top_image) {
		this.top_image = top_image;
	}
	/**
	 * Child items are numbered 1 to 3, each with its own title, link and image. Nothing requires
	 * all three parts of an item to be set together, so any of them can be null on its own.
	 */
	public String getChild_title1() {
		return child_title1;
	}
	public void setChild_title1(String child_title1) {
		this.child_title1 = child_title1;
	}
	public String getChild_link1() {
		return child_link1;
	}
	public void setChild_link1(String child_link1) {
		this.child_link1 = child_link1;
	}
	public String getChild_image1() {
		return child_image1;
	}
	public void setChild_image1(String child_image1) {
		this.child_image1 = child_image1;
	}
	public String getChild_title2() {
		return child_title2;
	}
	public void setChild_title2(String child_title2) {
		this.child_title2 = child_title2;
	}
	public String getChild_link2() {
		return child_link2;
	}
	public void setChild_link2(String child_link2) {
		this.child_link2 = child_link2;
	}
	public String getChild_image2() {
		return child_image2;
	}
	public void setChild_image2(String child_image2) {
		this.child_image2 = child_image2;
	}
	public String getChild_title3() {
		return child_title3;
	}
	public void setChild_title3(String child_title3) {
		this.child_title3 = child_title3;
	}
	public String getChild_link3() {
		return child_link3;
	}
	public void setChild_link3(String child_link3) {
		this.child_link3 = child_link3;
	}
	public String getChild_image3() {
		return child_image3;
	}
	public void setChild_image3(String child_image3) {
		this.child_image3 = child_image3;
	}
	/**
	 * creator_id and creator_name are set through separate calls and are not checked against each
	 * other; the same holds for modifier_id and modifier_name.
	 */
	public String getCreator_id() {
		return creator_id;
	}
	public void setCreator_id(String creator_id) {
		this.creator_id = creator_id;
	}
	public String getCreator_name() {
		return creator_name;
	}
	public void setCreator_name(String creator_name) {
		this.creator_name = creator_name;
	}
	public String getModifier_id() {
		return modifier_id;
	}
	public void setModifier_id(String modifier_id) {
		this.modifier_id = modifier_id;
	}
	public String getModifier_name() {
		return modifier_name;
	}
	public void setModifier_name(String modifier_name) {
		this.modifier_name = modifier_name;
	}
	/**
	 * The Date getters return the stored object itself, and the setters keep the caller's object.
	 * Calling setTime on either side later therefore also changes this entry's post_date,
	 * create_time or modify_time; pass new Date(d.getTime()) where the two must stay apart.
	 */
	public Date getPost_date() {
		return post_date;
	}
	public void setPost_date(Date post_date) {
		this.post_date = post_date;
	}
	public Date getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
	}
	public Date getModify_time() {
		return modify_time;
	}
	public void setModify_time(Date modify_time) {
		this.modify_time = modify_time;
	}
	
	
	
	
}
