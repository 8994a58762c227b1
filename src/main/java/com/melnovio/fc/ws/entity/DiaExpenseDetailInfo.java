/*
 * Carries one charge line as a mutable bean. It holds the item with its quantity, unit, unit
 * price, amount and cost, the payment, recipe, invoice and insurance data tied to it, a link to a
 * parent item, and the doctor, department and person involved. It has only field accessors, so no
 * amount is derived here. item_total is not computed from total_amount and item_price, and the two
 * agree only if callers set them that way. Counts and codes mix primitive int fields, which start
 * at 0, with boxed Integer and Double fields, which start at null.
 */
package com.melnovio.fc.ws.entity;

import java.util.Date;

/**
 * 门诊费用明细
 * 
 * 
 */
public class DiaExpenseDetailInfo {

	/**
	 * 费用明细编号
	 */
	private String d_id;
	/**
	 * 收费编号
	 */
	private String payment_id;
	/** 序号 */
	private int serial_no;
	/**
	 * 项目类型
	 */
	private int item_type;
	/**
	 * 项目编码
	 */
	private String item_id;
	/**
	 * 项目名称
	 */
	private String item_name;
	/**
	 * 项目规格
	 */
	private String item_spec;
	/**
	 * 总数量
	 */
	private Double total_amount;
	/**
	 * 总数量单位
	 */
	private String total_unit;
	/**
	 * 项目单价
	 */
	private Double item_price;
	/**
	 * 项目金额
	 */
	private Double item_total;
	/**
	 * 项目成本价
	 */
	private Double item_cost;
	/**
	 * 项目总成本
	 */
	private Double item_cost_total;
	/**
	 * 处方编号
	 */
	private String recipe_id;
	/**
	 * 收费状态
	 */
	private int paid_status;
	/**
	 * 医保类别（自费、省医保、区医保）
	 */
	private String essential_type;
	/**
	 * 发票类别
	 */
	private String invoice_type;
	/**
	 * 结算方式
	 */
	private String account_type;
	/**
	 * 医保报销金额
	 */
	private Double insurance_reimburse;
	/**
	 * 医保项目类别（甲、乙）
	 */
	private String insurance_type;
	/**
	 * 医保项目编号
	 */
	private String insurance_item_no;
	/**
	 * 父项目编码
	 */
	private String parent_id;
	/**
	 * 父项目编号
	 */
	private String parent_no;
	/**
	 * 父项目名称
	 */
	private String parent_name;
	/**
	 * 父项目时间
	 */
	private Date parent_time;
	/**
	 * 申请医生编码
	 */
	private String doctor_id;
	/**
	 * 申请医生姓名
	 */
	private String doctor_name;
	/**
	 * 科室编码
	 */
	private String dept_id;
	/**
	 * 科室名称
	 */
	private String dept_name;
	/**
	 * 人员编码
	 */
	private String personal_info_id;
	/**
	 * 人员名称
	 */
	private String personal_name;
	/**
	 * 费用编号
	 */
	private String expense_id;
	
	/** 单次用量 */
	private Double single_amount;
	
	/**项目分组*/
	private String item_group;
	
	/** 折扣 */
	private int discount;
	
	/** 整包装 */
	private Double min_amount;
	
	/**发票号*/
	private String inv_id;
	
	/**
	 * 次数
	 */
	private Integer times;
	
	/**
	 * 单价 
	 */
	private Double discount_price;
	/**
	 * 编号
	 */
	private String item_no;
	
	/**
	 * times is a boxed Integer, so it stays null until set, unlike the int fields serial_no and
	 * item_type. Code that unboxes this getter's result into an int throws NullPointerException
	 * when the value was never set.
	 */
	public Integer getTimes() {
		return times;
	}
	public void setTimes(Integer times) {
		this.times = times;
	}
	public String getD_id() {
		return d_id;
	}
	public void setD_id(String d_id) {
		this.d_id = d_id;
	}

	/**
	 * serial_no is a primitive int, so an unset value reads back as 0 and cannot be told apart
	 * from a real 0.
	 */
	public int getSerial_no() {
		return serial_no;
	}
	public void setSerial_no(int serial_no) {
		this.serial_no = serial_no;
	}
	public int getItem_type() {
		return item_type;
	}
	public void setItem_type(int item_type) {
		this.item_type = item_type;
	}
	public String getItem_id() {
		return item_id;
	}
	public void setItem_id(String item_id) {
		this.item_id = item_id;
	}
	public String getItem_name() {
		return item_name;
	}
	public void setItem_name(String item_name) {
		this.item_name = item_name;
	}
	public String getItem_spec() {
		return item_spec;
	}
	public void setItem_spec(String item_spec) {
		this.item_spec = item_spec;
	}
	/**
	 * This getter and the other Double getters may return null. Arithmetic such as total_amount
	 * times item_price throws NullPointerException on unboxing unless each operand is checked
	 * first.
	 */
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
	public Double getItem_price() {
		return item_price;
	}
	public void setItem_price(Double item_price) {
		this.item_price = item_price;
	}
	public Double getItem_total() {
		return item_total;
	}
	public void setItem_total(Double item_total) {
		this.item_total = item_total;
	}
	public Double getItem_cost() {
		return item_cost;
	}
	public void setItem_cost(Double item_cost) {
		this.item_cost = item_cost;
	}
	public Double getItem_cost_total() {
		return item_cost_total;
	}
	public void setItem_cost_total(Double item_cost_total) {
		this.item_cost_total = item_cost_total;
	}
	public String getEssential_type() {
		return essential_type;
	}
	public void setEssential_type(String essential_type) {
		this.essential_type = essential_type;
	}
	public String getInvoice_type() {
		return invoice_type;
	}
	public void setInvoice_type(String invoice_type) {
		this.invoice_type = invoice_type;
	}
	public String getAccount_type() {
		return account_type;
	}
	public void setAccount_type(String account_type) {
		this.account_type = account_type;
	}
	public Double getInsurance_reimburse() {
		return insurance_reimburse;
	}
	public void setInsurance_reimburse(Double insurance_reimburse) {
		this.insurance_reimburse = insurance_reimburse;
	}
	public String getInsurance_type() {
		return insurance_type;
	}
	public void setInsurance_type(String insurance_type) {
		this.insurance_type = insurance_type;
	}
	public String getInsurance_item_no() {
		return insurance_item_no;
	}
	public void setInsurance_item_no(String insurance_item_no) {
		this.insurance_item_no = insurance_item_no;
	}
	public String getParent_id() {
		return parent_id;
	}
	public void setParent_id(String parent_id) {
		this.parent_id = parent_id;
	}
	public String getParent_no() {
		return parent_no;
	}
	public void setParent_no(String parent_no) {
		this.parent_no = parent_no;
	}
	public String getParent_name() {
		return parent_name;
	}
	public void setParent_name(String parent_name) {
		this.parent_name = parent_name;
	}
	/**
	 * The setter keeps the caller's Date object itself, and the getter hands out that same object.
	 * Changing the Date through any reference therefore also changes this record.
	 */
	public Date getParent_time() {
		return parent_time;
	}
	public void setParent_time(Date parent_time) {
		this.parent_time = parent_time;
	}
	public String getDoctor_id() {
		return doctor_id;
	}
	public void setDoctor_id(String doctor_id) {
		this.doctor_id = doctor_id;
	}
	public String getDoctor_name() {
		return doctor_name;
	}
	public void setDoctor_name(String doctor_name) {
		this.doctor_name = doctor_name;
	}
	public String getDept_id() {
		return dept_id;
	}
	public void setDept_id(String dept_id) {
		this.dept_id = dept_id;
	}
	public String getDept_name() {
		return dept_name;
	}
	public void setDept_name(String dept_name) {
		this.dept_name = dept_name;
	}
	public String getPersonal_info_id() {
		return personal_info_id;
	}
	public void setPersonal_info_id(String personal_info_id) {
		this.personal_info_id = personal_info_id;
	}
	public String getPersonal_name() {
		return personal_name;
	}
	public void setPersonal_name(String personal_name) {
		this.personal_name = personal_name;
	}
	/**
	 * paid_status is a primitive int, so, like discount and serial_no, it reads 0 until a setter
	 * is called.
	 */
	public int getPaid_status() {
		return paid_status;
	}
	public void setPaid_status(int paid_status) {
		this.paid_status = paid_status;
	}
	public String getExpense_id() {
		return expense_id;
	}
	public void setExpense_id(String expense_id) {
		this.expense_id = expense_id;
	}
	public Double getSingle_amount() {
		return single_amount;
	}
	public void setSingle_amount(Double single_amount) {
		this.single_amount = single_amount;
	}
	public String getItem_group() {
		return item_group;
	}
	public void setItem_group(String item_group) {
		this.item_group = item_group;
	}
	/**
	 * discount is an int here, while DiaOtherCharge keeps its discount as a Double. Values copied
	 * between the two need a conversion, and casting a Double with a fraction to int drops the
	 * fraction, so 0.85 becomes 0.
	 */
	public int getDiscount() {
		return discount;
	}
	public void setDiscount(int discount) {
		this.discount = discount;
	}
	public Double getMin_amount() {
		return min_amount;
	}
	public void setMin_amount(Double min_amount) {
		this.min_amount = min_amount;
	}
	public String getInv_id() {
		return inv_id;
	}
	public void setInv_id(String inv_id) {
		this.inv_id = inv_id;
	}
	public String getRecipe_id() {
		return recipe_id;
	}
	public void setRecipe_id(String recipe_id) {
		this.recipe_id = recipe_id;
	}
	/**
	 * discount_price is stored separately from item_price and discount, and neither setter updates
	 * the other fields.
	 */
	public Double getDiscount_price() {
		return discount_price;
	}
	public void setDiscount_price(Double discount_price) {
		this.discount_price = discount_price;
	}
	public String getItem_no() {
		return item_no;
	}
	public void setItem_no(String item_no) {
		this.item_no = item_no;
	}
	/**
	 * This setter simply stores the id. Nothing here checks that payment_id names an existing
	 * payment or that it agrees with expense_id.
	 */
	public String getPayment_id() {
		return payment_id;
	}
	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}
}
