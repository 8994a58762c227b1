/*
 * Holds one prescription record as a mutable bean. The record covers its id and number, the owning
 * organisation, the patient, the requesting department and doctor, usage text and remark, creator
 * and modifier, Integer type, flag and status codes, visit markers, total sale and cost amounts, a
 * day count, and three timestamps. It offers only getters and setters, so no total is summed from
 * detail lines and no timestamp is filled in automatically. It uses default Java serialization,
 * and every field is a String, Integer, Double or Date, each of which is serializable itself. No
 * serialVersionUID is declared, so the JVM derives one from the class shape, and adding or
 * removing a field makes previously serialized data unreadable.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * 门诊处方
 * 
 * 
 */
public class DiaRecipe implements Serializable {
    /**
     * 处方编号
     */
    private String recipe_id;
    /**
     * 机构ID
     */
    private String org_id;
    /**
     * 人员代码
     */
    private String personal_info_id;
    /**
     * 人员NAME
     */
    private String personal_name;
    /**
     * 处方序号
     */
    private String recipe_no;
    /**
     * 病历编号
     */
    private String case_history_id;
    /**
     * 申请科室编号
     */
    private String dept_id;
    /**
     * 申请科室名称
     */
    private String dept_name;
    /**
     * 申请医生编号
     */
    private String doctor_id;
    /**
     * 申请医生名称
     */
    private String doctor_name;
    /**
     * 用法
     */
    private String cn_usage;
    /**
     * 备注
     */
    private String remark;
    /**
     * 创建人ID
     */
    private String creator_id;
    /**
     * 创建人姓名
     */
    private String creator_name;
    /**
     * 最近修改人ID
     */
    private String modifier_id;
    /**
     * 最新修改人姓名
     */
    private String modifier_name;
    /**
     * 处方类型
     */
    private Integer recipe_type;
    /**
     * 处方标志（正式、暂存）
     */
    private Integer recipe_flag;
    /**
     * 处方状态（分开嘱托、已缴费、已打印、已配药等）
     */
    private Integer recipe_status;
    /**
     * 初诊
     */
    private Integer first_visit;
    /**
     * 复诊
     */
    private Integer return_visit;
    /**
     * 急诊
     */
    private Integer emer_call;
    /**
     * 总售价
     */
    private Double fee_sale;
    /**
     * 总成本
     */
    private Double fee_cost;
    /**
     * 总天数
     */
    private Double cn_qty;
    /**
     * 处方日期
     */
    private Date recipe_time;
    /**
     * 创建时间
     */
    private Date create_time;
    /**
     * 最新修改时间
     */
    private Date modify_time;

    /**
     * recipe_id and every other field start as null. All fields are reference types, so no getter
     * here ever returns a primitive default such as 0.
     */
    public String getRecipe_id() {
        return recipe_id;
    }

    public void setRecipe_id(String recipe_id) {
        this.recipe_id = recipe_id;
    }

    public String getOrg_id() {
        return org_id;
    }

    public void setOrg_id(String org_id) {
        this.org_id = org_id;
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

    public String getRecipe_no() {
        return recipe_no;
    }

    public void setRecipe_no(String recipe_no) {
        this.recipe_no = recipe_no;
    }

    public String getCase_history_id() {
        return case_history_id;
    }

    public void setCase_history_id(String case_history_id) {
        this.case_history_id = case_history_id;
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

    public String getCn_usage() {
        return cn_usage;
    }

    public void setCn_usage(String cn_usage) {
        this.cn_usage = cn_usage;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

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
     * recipe_type, recipe_flag and recipe_status are stored as raw Integer codes with no range
     * check. Their setters accept any value, including null.
     */
    public Integer getRecipe_type() {
        return recipe_type;
    }

    public void setRecipe_type(Integer recipe_type) {
        this.recipe_type = recipe_type;
    }

    public Integer getRecipe_flag() {
        return recipe_flag;
    }

    public void setRecipe_flag(Integer recipe_flag) {
        this.recipe_flag = recipe_flag;
    }

    public Integer getRecipe_status() {
        return recipe_status;
    }

    public void setRecipe_status(Integer recipe_status) {
        this.recipe_status = recipe_status;
    }

    /**
     * first_visit, return_visit and emer_call are three separate Integer fields. Nothing here
     * keeps them mutually exclusive, so a record may have more than one of them set at once.
     */
    public Integer getFirst_visit() {
        return first_visit;
    }

    public void setFirst_visit(Integer first_visit) {
        this.first_visit = first_visit;
    }

    public Integer getReturn_visit() {
        return return_visit;
    }

    public void setReturn_visit(Integer return_visit) {
        this.return_visit = return_visit;
    }

    public Integer getEmer_call() {
        return emer_call;
    }

    public void setEmer_call(Integer emer_call) {
        this.emer_call = emer_call;
    }

    /**
     * fee_sale and fee_cost are set independently and are not summed from detail lines here. A
     * null fee_sale used in double arithmetic throws NullPointerException on unboxing.
     */
    public Double getFee_sale() {
        return fee_sale;
    }

    public void setFee_sale(Double fee_sale) {
        this.fee_sale = fee_sale;
    }

    public Double getFee_cost() {
        return fee_cost;
    }

    public void setFee_cost(Double fee_cost) {
        this.fee_cost = fee_cost;
    }

    /**
     * cn_qty is a Double, so a fractional count such as 1.5 is stored exactly as given, with no
     * rounding.
     */
    public Double getCn_qty() {
        return cn_qty;
    }

    public void setCn_qty(Double cn_qty) {
        this.cn_qty = cn_qty;
    }

    /**
     * The Date setters and getters pass the same object through without copying it. A caller that
     * changes a returned Date therefore also changes this recipe's stored time.
     */
    public Date getRecipe_time() {
        return recipe_time;
    }

    public void setRecipe_time(Date recipe_time) {
        this.recipe_time = recipe_time;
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

    /**
     * No setter refreshes modify_time on its own. Callers must set it together with modifier_id
     * and modifier_name whenever they record a change.
     */
    public void setModify_time(Date modify_time) {
        this.modify_time = modify_time;
    }
}
