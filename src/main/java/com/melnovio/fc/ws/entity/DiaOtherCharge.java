/*
 * Holds one extra charge row as a mutable bean with only getters and setters. The row covers an
 * item with its specification, unit, quantity, discount, price, fee and cost, tied to a case
 * history through case_history_id. Every numeric field is boxed, so each starts as null rather
 * than 0, and unboxing an unset value throws NullPointerException.
 */
package com.melnovio.fc.ws.entity;

/**
 * 门诊其他收费表
 * 
 * 
 */
public class DiaOtherCharge {

    /**
     * None of the fourteen fields has an initial value, so a freshly built object has every field
     * null.
     */
    private String ch_id;

    private String case_history_id;

    private String item_id;

    private String item_name;

    private String specification;

    private String total_unit;

    private Integer ch_status;

    private Integer serial_no;

    private Double total_amount;

    private Double discount;

    private Double item_price;

    /**
     * item_fee is set on its own. It is not computed here from total_amount, item_price or
     * discount.
     */
    private Double item_fee;

    private Double item_cost;

    /**
     * item_type is a Double here, whereas DiaExpenseDetailInfo uses an int for the same name.
     * Compare values by their numeric content, because Double.equals with an Integer argument is
     * always false.
     */
    private Double item_type;

    public String getCh_id() {
        return this.ch_id;
    }

    public void setCh_id(String ch_id) {
        this.ch_id = ch_id;
    }

    public String getCase_history_id() {
        return this.case_history_id;
    }

    public void setCase_history_id(String case_history_id) {
        this.case_history_id = case_history_id;
    }

    public String getItem_id() {
        return this.item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getItem_name() {
        return this.item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getSpecification() {
        return this.specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getTotal_unit() {
        return this.total_unit;
    }

    public void setTotal_unit(String total_unit) {
        this.total_unit = total_unit;
    }

    public Integer getCh_status() {
        return this.ch_status;
    }

    public void setCh_status(Integer ch_status) {
        this.ch_status = ch_status;
    }

    public Integer getSerial_no() {
        return this.serial_no;
    }

    public void setSerial_no(Integer serial_no) {
        this.serial_no = serial_no;
    }

    public Double getTotal_amount() {
        return this.total_amount;
    }

    public void setTotal_amount(Double total_amount) {
        this.total_amount = total_amount;
    }

    public Double getDiscount() {
        return this.discount;
    }

    public void setDiscount(Double discount) {
        this.discount = discount;
    }

    public Double getItem_price() {
        return this.item_price;
    }

    public void setItem_price(Double item_price) {
        this.item_price = item_price;
    }

    public Double getItem_fee() {
        return this.item_fee;
    }

    public void setItem_fee(Double item_fee) {
        this.item_fee = item_fee;
    }

    public Double getItem_cost() {
        return this.item_cost;
    }

    public void setItem_cost(Double item_cost) {
        this.item_cost = item_cost;
    }

    public Double getItem_type() {
        return this.item_type;
    }

    public void setItem_type(Double item_type) {
        this.item_type = item_type;
    }
}
