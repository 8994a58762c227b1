/*
 * Holds eleven String fields as a serializable bean, each with a getter and a setter that read or
 * write the field directly. diary_id and recipe_detail_id are plain strings with no lookup or
 * check here, so any link they express to other records is kept by the code that sets them.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;

/**
 * Like HealthDiary, it declares no serialVersionUID. Any structural change alters the computed
 * value and stops previously serialized instances from being read back.
 */
public class HealthMedicine implements Serializable{

	private String key_id;
	private String diary_id;
	private String recipe_detail_id;
	private String med_name;
	private String specification;
	private String factory;
	private String notification;
	private String usage_text;
	private String freq_text;
	/**
	 * days is held as text rather than as a number, so a caller that needs arithmetic must parse
	 * it and handle null or non-numeric content itself.
	 */
	private String days;
	private String description;
	
	public String getKey_id() {
		return key_id;
	}
	public void setKey_id(String key_id) {
		this.key_id = key_id;
	}
	public String getDiary_id() {
		return diary_id;
	}
	public void setDiary_id(String diary_id) {
		this.diary_id = diary_id;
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
	public String getNotification() {
		return notification;
	}
	public void setNotification(String notification) {
		this.notification = notification;
	}
	public String getUsage_text() {
		return usage_text;
	}
	public void setUsage_text(String usage_text) {
		this.usage_text = usage_text;
	}
	public String getFreq_text() {
		return freq_text;
	}
	public void setFreq_text(String freq_text) {
		this.freq_text = freq_text;
	}
	public String getDays() {
		return days;
	}
	public void setDays(String days) {
		this.days = days;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getRecipe_detail_id() {
		return recipe_detail_id;
	}
	public void setRecipe_detail_id(String recipe_detail_id) {
		this.recipe_detail_id = recipe_detail_id;
	}
}
