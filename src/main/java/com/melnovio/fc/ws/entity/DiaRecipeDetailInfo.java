/*
 * Carries one detail row as a plain mutable bean of 30 private fields, each with a getter and a
 * setter that read or write it directly, with no validation, conversion or derived value.
 * Instances come from the implicit no-argument constructor and are filled through setters, so
 * every field keeps its Java default until it is set. No method relates one field to another, so
 * the code that fills the object is responsible for keeping the fields consistent.
 */
package com.melnovio.fc.ws.entity;

public class DiaRecipeDetailInfo {
	private String d_id;
	private String account_type;
	private String case_history_id;
	private String med_factory;
	
	/**
	 * recipe_id, group_no and serial_no are stored independently. Nothing here requires any
	 * combination of them to be unique or the serial numbers to run in order.
	 */
	private String recipe_id;
	/**
	 * group_no and serial_no are primitive int, so an object that never had them set reports 0,
	 * and a real 0 cannot be told apart from an unset value.
	 */
	private int group_no;
	private int serial_no;
	private String med_id;
	private String med_no;
	private String med_name;
	private String generic_name;
	private String specification;
	/**
	 * Every Double field starts as null and its getter returns null until it is set, so unboxing
	 * one in arithmetic, as in getDiscount() * 2, throws NullPointerException if the setter was
	 * never called.
	 */
	private Double single_amount;
	private String single_unit;
	private String notification;
	private Double total_amount;
	private String total_unit;
	private Double total_storage;
	private Double discount;
	/**
	 * self_provided is an int rather than a boolean, so the accessors pass any int through
	 * unchanged. No check limits it to 0 and 1, and an unset value reads as 0.
	 */
	private int self_provided;
	private Double med_price;
	private Double med_fee;
	private String g_frequency;
	/**
	 * g_days and g_day_times are Double, so fractional values such as 1.5 are kept exactly as
	 * given rather than rounded.
	 */
	private Double g_days;
	private String g_usage;
	private Double g_day_times;
	private String invoice_type;
	private Double med_cost;
	private Double total_ratio;
	/**
	 * not_count is a Boolean wrapper with three states: true, false and null. Writing if
	 * (getNot_count()) unboxes it and throws NullPointerException when it was never set, while
	 * Boolean.TRUE.equals(getNot_count()) treats null as false.
	 */
	private Boolean not_count;

	public String getD_id() {
		return d_id;
	}
	public void setD_id(String d_id) {
		this.d_id = d_id;
	}
	public String getRecipe_id() {
		return recipe_id;
	}
	public void setRecipe_id(String recipe_id) {
		this.recipe_id = recipe_id;
	}
	public int getGroup_no() {
		return group_no;
	}
	public void setGroup_no(int group_no) {
		this.group_no = group_no;
	}
	public int getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(int serial_no) {
		this.serial_no = serial_no;
	}
	public String getMed_id() {
		return med_id;
	}
	public void setMed_id(String med_id) {
		this.med_id = med_id;
	}
	public String getMed_name() {
		return med_name;
	}
	public void setMed_name(String med_name) {
		this.med_name = med_name;
	}
	public String getGeneric_name() {
		return generic_name;
	}
	public void setGeneric_name(String generic_name) {
		this.generic_name = generic_name;
	}
	public String getSpecification() {
		return specification;
	}
	public void setSpecification(String specification) {
		this.specification = specification;
	}
	public Double getSingle_amount() {
		return single_amount;
	}
	public void setSingle_amount(Double single_amount) {
		this.single_amount = single_amount;
	}
	public String getSingle_unit() {
		return single_unit;
	}
	public void setSingle_unit(String single_unit) {
		this.single_unit = single_unit;
	}
	public String getNotification() {
		return notification;
	}
	public void setNotification(String notification) {
		this.notification = notification;
	}
	public Double getTotal_amount() {
		return total_amount;
	}
	public void setTotal_amount(Double total_amount) {
		this.total_amount = total_amount;
	}
	public String getTotal_unit() {
		return total_unit;
	}
	public void setTotal_unit(String total_unit) {
		this.total_unit = total_unit;
	}
	public Double getTotal_storage() {
		return total_storage;
	}
	public void setTotal_storage(Double total_storage) {
		this.total_storage = total_storage;
	}
	public Double getDiscount() {
		return discount;
	}
	public void setDiscount(Double discount) {
		this.discount = discount;
	}
	public int getSelf_provided() {
		return self_provided;
	}
	public void setSelf_provided(int self_provided) {
		this.self_provided = self_provided;
	}
	public Double getMed_price() {
		return med_price;
	}
	public void setMed_price(Double med_price) {
		this.med_price = med_price;
	}
	public Double getMed_fee() {
		return med_fee;
	}
	public void setMed_fee(Double med_fee) {
		this.med_fee = med_fee;
	}
	public String getG_frequency() {
		return g_frequency;
	}
	public void setG_frequency(String g_frequency) {
		this.g_frequency = g_frequency;
	}
	public Double getG_days() {
		return g_days;
	}
	public void setG_days(Double g_days) {
		this.g_days = g_days;
	}
	public String getG_usage() {
		return g_usage;
	}
	public void setG_usage(String g_usage) {
		this.g_usage = g_usage;
	}
	public Double getG_day_times() {
		return g_day_times;
	}
	public void setG_day_times(Double g_day_times) {
		this.g_day_times = g_day_times;
	}
	public String getMed_no() {
		return med_no;
	}
	public void setMed_no(String med_no) {
		this.med_no = med_no;
	}
	public String getInvoice_type() {
		return invoice_type;
	}
	public void setInvoice_type(String invoice_type) {
		this.invoice_type = invoice_type;
	}
	public Double getMed_cost() {
		return med_cost;
	}
	public void setMed_cost(Double med_cost) {
		this.med_cost = med_cost;
	}
	public Double getTotal_ratio() {
		return total_ratio;
	}
	public void setTotal_ratio(Double total_ratio) {
		this.total_ratio = total_ratio;
	}
	public Boolean getNot_count() {
		return not_count;
	}
	public void setNot_count(Boolean not_count) {
		this.not_count = not_count;
	}
	public String getAccount_type() {
		return account_type;
	}
	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
	public String getCase_history_id() {
		return case_history_id;
	}
	public void setCase_history_id(String case_history_id) {
		this.case_history_id = case_history_id;
	}
	public String getMed_factory() {
		return med_factory;
	}
	public void setMed_factory(String med_factory) {
		this.med_factory = med_factory;
	}
	
}
