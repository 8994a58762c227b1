/*
 * Holds one medicine record: identifier, name, manufacturer, specification, up to five picture
 * strings and a view count. Each field is read and written through a plain getter and setter with
 * no checks, and default Java serialization writes all ten fields.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;

public class SysMedicineInfo implements Serializable {

	/** 药品编号 */
	private String med_id;
	/** 药品名称 */
	private String med_name;
	/** 厂家 */
	private String factory;
	/** 规格 */
	private String specification;
	/** 图片1 */
	private String med_picture1;
	/** 图片2 */
	private String med_picture2;
	/** 图片3 */
	private String med_picture3;
	/** 图片4 */
	private String med_picture4;
	/** 图片5 */
	private String med_picture5;
	/** 浏览次数 */
	private int view_count;
	
	
	
	/**
	 * The five picture slots are independent, so med_picture3 can be set while slots 1 and 2 stay
	 * null; code listing pictures must skip nulls in any position rather than stop at the first.
	 */
	public String getMed_picture2() {
		return med_picture2;
	}
	public void setMed_picture2(String med_picture2) {
		this.med_picture2 = med_picture2;
	}
	public String getMed_picture3() {
		return med_picture3;
	}
	public void setMed_picture3(String med_picture3) {
		this.med_picture3 = med_picture3;
	}
	public String getMed_picture4() {
		return med_picture4;
	}
	public void setMed_picture4(String med_picture4) {
		this.med_picture4 = med_picture4;
	}
	public String getMed_picture5() {
		return med_picture5;
	}
	public void setMed_picture5(String med_picture5) {
		this.med_picture5 = med_picture5;
	}
	public String getMed_picture1() {
		return med_picture1;
	}
	public void setMed_picture1(String med_picture1) {
		this.med_picture1 = med_picture1;
	}
	public String getMed_name() {
		return med_name;
	}
	public void setMed_name(String med_name) {
		this.med_name = med_name;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public String getFactory() {
		return factory;
	}
	public void setFactory(String factory) {
		this.factory = factory;
	}
	public String getMed_id() {
		return med_id;
	}
	public void setMed_id(String med_id) {
		this.med_id = med_id;
	}
	/**
	 * view_count is a primitive int, so it reads 0 until set and is never null. The setter accepts
	 * any int, negatives included.
	 */
	public int getView_count() {
		return view_count;
	}
	public void setView_count(int view_count) {
		this.view_count = view_count;
	}
	
	
	

}
