/*
 * Holds one fee-payment record as a mutable, serializable bean. It carries identity and party
 * fields, amounts split by payment channel, three blocks of numbered amount slots, two int flags
 * and audit fields. There is no logic: each method is a plain getter or setter that reads or
 * writes exactly one field. No method touches another field, so no call order is required and
 * nothing is derived from other values. Amounts are boxed Double and each can be null on its own,
 * while day_bill and suspended are primitive int and start at 0.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;
import java.util.Date;

/**
 * Implements Serializable but declares no serialVersionUID, so Java computes the stream version
 * from the class structure. Adding, removing or retyping any field changes that value, and bytes
 * written under the earlier shape then fail to deserialize. No constructor is declared, so the
 * implicit no-argument one leaves every reference field null and both int fields at 0. equals and
 * hashCode are not overridden, so two instances holding identical values are still unequal and
 * normally hash differently.
 */
public class DiaExpenseInfo implements Serializable {
	
	/**
	 * 缴费主表
	 */
	private String expense_id;  //缴费ID
	private String personal_info_id;  //病人基本信息Id
	private String personal_name;  //病人姓名
	private String doctor_id;  //医生ID
	private String doctor_name;  //医生姓名
	private String dept_id;  //科室ID
	private String dept_name;  //科室名称
	/**
	 * java.util.Date is mutable and is held by reference. The setter keeps the caller's object and
	 * the getter hands that same object back, so changing it through either reference changes the
	 * time recorded here.
	 */
	private Date expense_time;  //缴费时间
	private String operator_id;  //收费员ID
	private String operator_name;  //收费员姓名
	private String expense_no;  //缴费单号
	private String invoice_no;  //发票号
	private String payment;  //支付方式
	/**
	 * The money fields from here through pay_credit are boxed Double, so null means unset and is
	 * distinct from 0.0. Assigning one to a primitive double throws NullPointerException when it
	 * is null. Values are binary floating point, e.g. 0.1 + 0.2 gives 0.30000000000000004, so sums
	 * of these fields may need rounding before they are compared.
	 */
	private Double pay_reimburse;  //医保报销
	private Double pay_self;  //自费
	private Double pay_expense;  //总费用
	private Double pay_card;  //刷卡
	private Double pay_union;  //银联支付
	private Double pay_cash;  //现金支付
	private Double pay_credit;  //欠款
	private String company_id;  //所属机构Id
	private String company_name;  //所属机构
	/**
	 * Nothing in this class computes or checks this value against pay_expense or the per-channel
	 * amounts such as pay_cash and pay_card. It holds whatever the last setPay_total call stored.
	 */
	private Double pay_total;  //支付合计
	private String expense_type;  //缴费类型
	private String write_off_reason;  //作废原因
	/**
	 * Unlike the Double fields, this primitive int can never be null and reads as 0 until set. The
	 * class does not limit it to any particular values.
	 */
	private int day_bill;   //是否日结
	/**
	 * Independent of day_bill: setting one leaves the other unchanged, so keeping the flag and
	 * this ID consistent is up to the caller.
	 */
	private String day_bill_id;   //日结主表ID
	/**
	 * invoice_01 to invoice_50 are fifty separately named nullable amount slots with two-digit,
	 * zero-padded suffixes rather than an array. A fifty-first slot needs a new field plus a
	 * getter and setter in the same pattern. Code that builds a slot name from a number must pad
	 * single digits, e.g. 7 becomes invoice_07.
	 */
	private Double invoice_01;
	private Double invoice_02;
	private Double invoice_03;
	private Double invoice_04;
	private Double invoice_05;
	private Double invoice_06;
	private Double invoice_07;
	private Double invoice_08;
	private Double invoice_09;
	private Double invoice_10;
	private Double invoice_11;
	private Double invoice_12;
	private Double invoice_13;
	private Double invoice_14;
	private Double invoice_15;
	private Double invoice_16;
	private Double invoice_17;
	private Double invoice_18;
	private Double invoice_19;
	private Double invoice_20;
	private Double invoice_21;
	private Double invoice_22;
	private Double invoice_23;
	private Double invoice_24;
	private Double invoice_25;
	private Double invoice_26;
	private Double invoice_27;
	private Double invoice_28;
	private Double invoice_29;
	private Double invoice_30;
	private Double invoice_31;
	private Double invoice_32;
	private Double invoice_33;
	private Double invoice_34;
	private Double invoice_35;
	private Double invoice_36;
	private Double invoice_37;
	private Double invoice_38;
	private Double invoice_39;
	private Double invoice_40;
	private Double invoice_41;
	private Double invoice_42;
	private Double invoice_43;
	private Double invoice_44;
	private Double invoice_45;
	private Double invoice_46;
	private Double invoice_47;
	private Double invoice_48;
	private Double invoice_49;
	private Double invoice_50;
	/**
	 * A second block of fifty numbered nullable amounts, named and padded like the invoice slots.
	 * No method here relates an account slot to the invoice slot with the same number.
	 */
	private Double account_01;
	private Double account_02;
	private Double account_03;
	private Double account_04;
	private Double account_05;
	private Double account_06;
	private Double account_07;
	private Double account_08;
	private Double account_09;
	private Double account_10;
	private Double account_11;
	private Double account_12;
	private Double account_13;
	private Double account_14;
	private Double account_15;
	private Double account_16;
	private Double account_17;
	private Double account_18;
	private Double account_19;
	private Double account_20;
	private Double account_21;
	private Double account_22;
	private Double account_23;
	private Double account_24;
	private Double account_25;
	private Double account_26;
	private Double account_27;
	private Double account_28;
	private Double account_29;
	private Double account_30;
	private Double account_31;
	private Double account_32;
	private Double account_33;
	private Double account_34;
	private Double account_35;
	private Double account_36;
	private Double account_37;
	private Double account_38;
	private Double account_39;
	private Double account_40;
	private Double account_41;
	private Double account_42;
	private Double account_43;
	private Double account_44;
	private Double account_45;
	private Double account_46;
	private Double account_47;
	private Double account_48;
	private Double account_49;
	private Double account_50;
	/**
	 * This block has only ten slots, 01 to 10, so there is no essential_11. Each slot is nullable
	 * and set on its own.
	 */
	private Double essential_01;
	private Double essential_02;
	private Double essential_03;
	private Double essential_04;
	private Double essential_05;
	private Double essential_06;
	private Double essential_07;
	private Double essential_08;
	private Double essential_09;
	private Double essential_10;
	/**
	 * A primitive int like day_bill, so a fresh instance reads 0 here.
	 */
	private int suspended;  //是否挂起
	/**
	 * Stored as given. No method here adds it to or subtracts it from pay_total or any other
	 * amount.
	 */
	private Double round_fee;  //抹零费用
	/**
	 * create_time and modify_time are separate mutable Date references. No other setter refreshes
	 * modify_time, so the audit fields change only through their own setters.
	 */
	private Date create_time;  //创建时间
	private String creator_id;  //创建人id
	private String creator_name;  //创建人姓名
	private Date modify_time;  //修改时间
	private String modifier_id;  //修改人id
	private String modifier_name;  //修改人姓名
	private String gender;  //性别
	/**
	 * A String, not a number. Empty or non-numeric text is accepted unchanged, and any arithmetic
	 * or range check needs parsing by the caller.
	 */
	private String age;  //年龄
	/**
	 * Nullable like the other amounts, and not included in any total this class could compute.
	 */
	private Double pay_deposit;//充钱抵
	/**
	 * payment_id, payment_name and payment are three independent Strings, and nothing here keeps
	 * them in step.
	 */
	private String payment_id;
	private String payment_name;
	
	/**
	 * JavaBeans introspection strips get and lowercases the first letter, so this pair exposes a
	 * property named expense_id, matching the field. Tools that map by property name see it under
	 * that name, so renaming the method renames the property.
	 */
	public String getExpense_id() {
		return expense_id;
	}
	/**
	 * Stores the argument as is, including null or an empty string, with no trimming or
	 * validation.
	 */
	public void setExpense_id(String expense_id) {
		this.expense_id = expense_id;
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
	/**
	 * Returns the stored Date object itself, not a copy.
	 */
	public Date getExpense_time() {
		return expense_time;
	}
	/**
	 * Keeps the caller's Date reference. If the caller later mutates that Date, the time recorded
	 * here moves with it.
	 */
	public void setExpense_time(Date expense_time) {
		this.expense_time = expense_time;
	}
	public String getOperator_id() {
		return operator_id;
	}
	public void setOperator_id(String operator_id) {
		this.operator_id = operator_id;
	}
	public String getOperator_name() {
		return operator_name;
	}
	public void setOperator_name(String operator_name) {
		this.operator_name = operator_name;
	}
	public String getExpense_no() {
		return expense_no;
	}
	public void setExpense_no(String expense_no) {
		this.expense_no = expense_no;
	}
	public String getInvoice_no() {
		return invoice_no;
	}
	public void setInvoice_no(String invoice_no) {
		this.invoice_no = invoice_no;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	
	/**
	 * May return null. A caller that unboxes the result into a double must handle that case first.
	 */
	public Double getPay_reimburse() {
		return pay_reimburse;
	}
	public void setPay_reimburse(Double pay_reimburse) {
		this.pay_reimburse = pay_reimburse;
	}
	public Double getPay_self() {
		return pay_self;
	}
	public void setPay_self(Double pay_self) {
		this.pay_self = pay_self;
	}
	public Double getPay_expense() {
		return pay_expense;
	}
	public void setPay_expense(Double pay_expense) {
		this.pay_expense = pay_expense;
	}
	public Double getPay_card() {
		return pay_card;
	}
	public void setPay_card(Double pay_card) {
		this.pay_card = pay_card;
	}
	public Double getPay_union() {
		return pay_union;
	}
	public void setPay_union(Double pay_union) {
		this.pay_union = pay_union;
	}
	public Double getPay_cash() {
		return pay_cash;
	}
	public void setPay_cash(Double pay_cash) {
		this.pay_cash = pay_cash;
	}
	public Double getPay_credit() {
		return pay_credit;
	}
	public void setPay_credit(Double pay_credit) {
		this.pay_credit = pay_credit;
	}
	public String getCompany_id() {
		return company_id;
	}
	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}
	public String getCompany_name() {
		return company_name;
	}
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}
	public Double getPay_total() {
		return pay_total;
	}
	/**
	 * Accepts any Double, including null, a negative value, NaN or infinity; nothing here bounds
	 * it.
	 */
	public void setPay_total(Double pay_total) {
		this.pay_total = pay_total;
	}
	public String getExpense_type() {
		return expense_type;
	}
	public void setExpense_type(String expense_type) {
		this.expense_type = expense_type;
	}
	public String getWrite_off_reason() {
		return write_off_reason;
	}
	public void setWrite_off_reason(String write_off_reason) {
		this.write_off_reason = write_off_reason;
	}
	/**
	 * Returns 0 when the field was never set, which cannot be told apart from an explicit
	 * setDay_bill(0).
	 */
	public int getDay_bill() {
		return day_bill;
	}
	/**
	 * Overwrites the flag only; day_bill_id keeps its previous value.
	 */
	public void setDay_bill(int day_bill) {
		this.day_bill = day_bill;
	}
	public String getDay_bill_id() {
		return day_bill_id;
	}
	/**
	 * Leaves day_bill untouched, so passing null here does not clear the flag.
	 */
	public void setDay_bill_id(String day_bill_id) {
		this.day_bill_id = day_bill_id;
	}
	/**
	 * The 110 numbered slot accessors from here on follow one pattern. Each getter returns its own
	 * field and each setter overwrites only that field. Because the number is part of the method
	 * name, there is no runtime index and no bounds check.
	 */
	public Double getInvoice_01() {
		return invoice_01;
	}
	public void setInvoice_01(Double invoice_01) {
		this.invoice_01 = invoice_01;
	}
	public Double getInvoice_02() {
		return invoice_02;
	}
	public void setInvoice_02(Double invoice_02) {
		this.invoice_02 = invoice_02;
	}
	public Double getInvoice_03() {
		return invoice_03;
	}
	public void setInvoice_03(Double invoice_03) {
		this.invoice_03 = invoice_03;
	}
	public Double getInvoice_04() {
		return invoice_04;
	}
	public void setInvoice_04(Double invoice_04) {
		this.invoice_04 = invoice_04;
	}
	public Double getInvoice_05() {
		return invoice_05;
	}
	public void setInvoice_05(Double invoice_05) {
		this.invoice_05 = invoice_05;
	}
	public Double getInvoice_06() {
		return invoice_06;
	}
	public void setInvoice_06(Double invoice_06) {
		this.invoice_06 = invoice_06;
	}
	public Double getInvoice_07() {
		return invoice_07;
	}
	public void setInvoice_07(Double invoice_07) {
		this.invoice_07 = invoice_07;
	}
	public Double getInvoice_08() {
		return invoice_08;
	}
	public void setInvoice_08(Double invoice_08) {
		this.invoice_08 = invoice_08;
	}
	public Double getInvoice_09() {
		return invoice_09;
	}
	public void setInvoice_09(Double invoice_09) {
		this.invoice_09 = invoice_09;
	}
	public Double getInvoice_10() {
		return invoice_10;
	}
	/**
	 * Overwrites slot 10 alone. No running sum over the invoice slots is kept, so a total must be
	 * recomputed by whoever needs it.
	 */
	public void setInvoice_10(Double invoice_10) {
		this.invoice_10 = invoice_10;
	}
	public Double getInvoice_11() {
		return invoice_11;
	}
	public void setInvoice_11(Double invoice_11) {
		this.invoice_11 = invoice_11;
	}
	public Double getInvoice_12() {
		return invoice_12;
	}
	public void setInvoice_12(Double invoice_12) {
		this.invoice_12 = invoice_12;
	}
	public Double getInvoice_13() {
		return invoice_13;
	}
	public void setInvoice_13(Double invoice_13) {
		this.invoice_13 = invoice_13;
	}
	public Double getInvoice_14() {
		return invoice_14;
	}
	public void setInvoice_14(Double invoice_14) {
		this.invoice_14 = invoice_14;
	}
	public Double getInvoice_15() {
		return invoice_15;
	}
	public void setInvoice_15(Double invoice_15) {
		this.invoice_15 = invoice_15;
	}
	public Double getInvoice_16() {
		return invoice_16;
	}
	public void setInvoice_16(Double invoice_16) {
		this.invoice_16 = invoice_16;
	}
	public Double getInvoice_17() {
		return invoice_17;
	}
	public void setInvoice_17(Double invoice_17) {
		this.invoice_17 = invoice_17;
	}
	public Double getInvoice_18() {
		return invoice_18;
	}
	public void setInvoice_18(Double invoice_18) {
		this.invoice_18 = invoice_18;
	}
	public Double getInvoice_19() {
		return invoice_19;
	}
	public void setInvoice_19(Double invoice_19) {
		this.invoice_19 = invoice_19;
	}
	public Double getInvoice_20() {
		return invoice_20;
	}
	public void setInvoice_20(Double invoice_20) {
		this.invoice_20 = invoice_20;
	}
	public Double getInvoice_21() {
		return invoice_21;
	}
	public void setInvoice_21(Double invoice_21) {
		this.invoice_21 = invoice_21;
	}
	public Double getInvoice_22() {
		return invoice_22;
	}
	public void setInvoice_22(Double invoice_22) {
		this.invoice_22 = invoice_22;
	}
	public Double getInvoice_23() {
		return invoice_23;
	}
	public void setInvoice_23(Double invoice_23) {
		this.invoice_23 = invoice_23;
	}
	public Double getInvoice_24() {
		return invoice_24;
	}
	public void setInvoice_24(Double invoice_24) {
		this.invoice_24 = invoice_24;
	}
	public Double getInvoice_25() {
		return invoice_25;
	}
	public void setInvoice_25(Double invoice_25) {
		this.invoice_25 = invoice_25;
	}
	public Double getInvoice_26() {
		return invoice_26;
	}
	public void setInvoice_26(Double invoice_26) {
		this.invoice_26 = invoice_26;
	}
	public Double getInvoice_27() {
		return invoice_27;
	}
	public void setInvoice_27(Double invoice_27) {
		this.invoice_27 = invoice_27;
	}
	public Double getInvoice_28() {
		return invoice_28;
	}
	public void setInvoice_28(Double invoice_28) {
		this.invoice_28 = invoice_28;
	}
	public Double getInvoice_29() {
		return invoice_29;
	}
	public void setInvoice_29(Double invoice_29) {
		this.invoice_29 = invoice_29;
	}
	public Double getInvoice_30() {
		return invoice_30;
	}
	public void setInvoice_30(Double invoice_30) {
		this.invoice_30 = invoice_30;
	}
	public Double getInvoice_31() {
		return invoice_31;
	}
	public void setInvoice_31(Double invoice_31) {
		this.invoice_31 = invoice_31;
	}
	public Double getInvoice_32() {
		return invoice_32;
	}
	public void setInvoice_32(Double invoice_32) {
		this.invoice_32 = invoice_32;
	}
	public Double getInvoice_33() {
		return invoice_33;
	}
	public void setInvoice_33(Double invoice_33) {
		this.invoice_33 = invoice_33;
	}
	public Double getInvoice_34() {
		return invoice_34;
	}
	public void setInvoice_34(Double invoice_34) {
		this.invoice_34 = invoice_34;
	}
	public Double getInvoice_35() {
		return invoice_35;
	}
	public void setInvoice_35(Double invoice_35) {
		this.invoice_35 = invoice_35;
	}
	public Double getInvoice_36() {
		return invoice_36;
	}
	public void setInvoice_36(Double invoice_36) {
		this.invoice_36 = invoice_36;
	}
	public Double getInvoice_37() {
		return invoice_37;
	}
	public void setInvoice_37(Double invoice_37) {
		this.invoice_37 = invoice_37;
	}
	public Double getInvoice_38() {
		return invoice_38;
	}
	public void setInvoice_38(Double invoice_38) {
		this.invoice_38 = invoice_38;
	}
	public Double getInvoice_39() {
		return invoice_39;
	}
	public void setInvoice_39(Double invoice_39) {
		this.invoice_39 = invoice_39;
	}
	public Double getInvoice_40() {
		return invoice_40;
	}
	public void setInvoice_40(Double invoice_40) {
		this.invoice_40 = invoice_40;
	}
	public Double getInvoice_41() {
		return invoice_41;
	}
	public void setInvoice_41(Double invoice_41) {
		this.invoice_41 = invoice_41;
	}
	public Double getInvoice_42() {
		return invoice_42;
	}
	public void setInvoice_42(Double invoice_42) {
		this.invoice_42 = invoice_42;
	}
	public Double getInvoice_43() {
		return invoice_43;
	}
	public void setInvoice_43(Double invoice_43) {
		this.invoice_43 = invoice_43;
	}
	public Double getInvoice_44() {
		return invoice_44;
	}
	public void setInvoice_44(Double invoice_44) {
		this.invoice_44 = invoice_44;
	}
	public Double getInvoice_45() {
		return invoice_45;
	}
	public void setInvoice_45(Double invoice_45) {
		this.invoice_45 = invoice_45;
	}
	public Double getInvoice_46() {
		return invoice_46;
	}
	public void setInvoice_46(Double invoice_46) {
		this.invoice_46 = invoice_46;
	}
	public Double getInvoice_47() {
		return invoice_47;
	}
	public void setInvoice_47(Double invoice_47) {
		this.invoice_47 = invoice_47;
	}
	public Double getInvoice_48() {
		return invoice_48;
	}
	public void setInvoice_48(Double invoice_48) {
		this.invoice_48 = invoice_48;
	}
	public Double getInvoice_49() {
		return invoice_49;
	}
	public void setInvoice_49(Double invoice_49) {
		this.invoice_49 = invoice_49;
	}
	/**
	 * The last invoice slot. A call for a higher number does not compile because no such method
	 * exists.
	 */
	public Double getInvoice_50() {
		return invoice_50;
	}
	public void setInvoice_50(Double invoice_50) {
		this.invoice_50 = invoice_50;
	}
	/**
	 * Starts the account block. Its accessors mirror the invoice ones and share no state with
	 * them, so setAccount_01 leaves invoice_01 untouched.
	 */
	public Double getAccount_01() {
		return account_01;
	}
	public void setAccount_01(Double account_01) {
		this.account_01 = account_01;
	}
	public Double getAccount_02() {
		return account_02;
	}
	public void setAccount_02(Double account_02) {
		this.account_02 = account_02;
	}
	public Double getAccount_03() {
		return account_03;
	}
	public void setAccount_03(Double account_03) {
		this.account_03 = account_03;
	}
	public Double getAccount_04() {
		return account_04;
	}
	public void setAccount_04(Double account_04) {
		this.account_04 = account_04;
	}
	public Double getAccount_05() {
		return account_05;
	}
	public void setAccount_05(Double account_05) {
		this.account_05 = account_05;
	}
	public Double getAccount_06() {
		return account_06;
	}
	public void setAccount_06(Double account_06) {
		this.account_06 = account_06;
	}
	public Double getAccount_07() {
		return account_07;
	}
	public void setAccount_07(Double account_07) {
		this.account_07 = account_07;
	}
	public Double getAccount_08() {
		return account_08;
	}
	public void setAccount_08(Double account_08) {
		this.account_08 = account_08;
	}
	public Double getAccount_09() {
		return account_09;
	}
	public void setAccount_09(Double account_09) {
		this.account_09 = account_09;
	}
	public Double getAccount_10() {
		return account_10;
	}
	public void setAccount_10(Double account_10) {
		this.account_10 = account_10;
	}
	public Double getAccount_11() {
		return account_11;
	}
	public void setAccount_11(Double account_11) {
		this.account_11 = account_11;
	}
	public Double getAccount_12() {
		return account_12;
	}
	public void setAccount_12(Double account_12) {
		this.account_12 = account_12;
	}
	public Double getAccount_13() {
		return account_13;
	}
	public void setAccount_13(Double account_13) {
		this.account_13 = account_13;
	}
	public Double getAccount_14() {
		return account_14;
	}
	public void setAccount_14(Double account_14) {
		this.account_14 = account_14;
	}
	public Double getAccount_15() {
		return account_15;
	}
	public void setAccount_15(Double account_15) {
		this.account_15 = account_15;
	}
	public Double getAccount_16() {
		return account_16;
	}
	public void setAccount_16(Double account_16) {
		this.account_16 = account_16;
	}
	public Double getAccount_17() {
		return account_17;
	}
	public void setAccount_17(Double account_17) {
		this.account_17 = account_17;
	}
	public Double getAccount_18() {
		return account_18;
	}
	public void setAccount_18(Double account_18) {
		this.account_18 = account_18;
	}
	public Double getAccount_19() {
		return account_19;
	}
	public void setAccount_19(Double account_19) {
		this.account_19 = account_19;
	}
	public Double getAccount_20() {
		return account_20;
	}
	public void setAccount_20(Double account_20) {
		this.account_20 = account_20;
	}
	public Double getAccount_21() {
		return account_21;
	}
	public void setAccount_21(Double account_21) {
		this.account_21 = account_21;
	}
	public Double getAccount_22() {
		return account_22;
	}
	public void setAccount_22(Double account_22) {
		this.account_22 = account_22;
	}
	public Double getAccount_23() {
		return account_23;
	}
	public void setAccount_23(Double account_23) {
		this.account_23 = account_23;
	}
	public Double getAccount_24() {
		return account_24;
	}
	public void setAccount_24(Double account_24) {
		this.account_24 = account_24;
	}
	public Double getAccount_25() {
		return account_25;
	}
	public void setAccount_25(Double account_25) {
		this.account_25 = account_25;
	}
	public Double getAccount_26() {
		return account_26;
	}
	public void setAccount_26(Double account_26) {
		this.account_26 = account_26;
	}
	public Double getAccount_27() {
		return account_27;
	}
	public void setAccount_27(Double account_27) {
		this.account_27 = account_27;
	}
	public Double getAccount_28() {
		return account_28;
	}
	public void setAccount_28(Double account_28) {
		this.account_28 = account_28;
	}
	public Double getAccount_29() {
		return account_29;
	}
	public void setAccount_29(Double account_29) {
		this.account_29 = account_29;
	}
	public Double getAccount_30() {
		return account_30;
	}
	public void setAccount_30(Double account_30) {
		this.account_30 = account_30;
	}
	public Double getAccount_31() {
		return account_31;
	}
	public void setAccount_31(Double account_31) {
		this.account_31 = account_31;
	}
	public Double getAccount_32() {
		return account_32;
	}
	public void setAccount_32(Double account_32) {
		this.account_32 = account_32;
	}
	public Double getAccount_33() {
		return account_33;
	}
	public void setAccount_33(Double account_33) {
		this.account_33 = account_33;
	}
	public Double getAccount_34() {
		return account_34;
	}
	public void setAccount_34(Double account_34) {
		this.account_34 = account_34;
	}
	public Double getAccount_35() {
		return account_35;
	}
	public void setAccount_35(Double account_35) {
		this.account_35 = account_35;
	}
	public Double getAccount_36() {
		return account_36;
	}
	public void setAccount_36(Double account_36) {
		this.account_36 = account_36;
	}
	public Double getAccount_37() {
		return account_37;
	}
	public void setAccount_37(Double account_37) {
		this.account_37 = account_37;
	}
	public Double getAccount_38() {
		return account_38;
	}
	public void setAccount_38(Double account_38) {
		this.account_38 = account_38;
	}
	public Double getAccount_39() {
		return account_39;
	}
	public void setAccount_39(Double account_39) {
		this.account_39 = account_39;
	}
	public Double getAccount_40() {
		return account_40;
	}
	public void setAccount_40(Double account_40) {
		this.account_40 = account_40;
	}
	public Double getAccount_41() {
		return account_41;
	}
	public void setAccount_41(Double account_41) {
		this.account_41 = account_41;
	}
	public Double getAccount_42() {
		return account_42;
	}
	public void setAccount_42(Double account_42) {
		this.account_42 = account_42;
	}
	public Double getAccount_43() {
		return account_43;
	}
	public void setAccount_43(Double account_43) {
		this.account_43 = account_43;
	}
	public Double getAccount_44() {
		return account_44;
	}
	public void setAccount_44(Double account_44) {
		this.account_44 = account_44;
	}
	public Double getAccount_45() {
		return account_45;
	}
	public void setAccount_45(Double account_45) {
		this.account_45 = account_45;
	}
	public Double getAccount_46() {
		return account_46;
	}
	public void setAccount_46(Double account_46) {
		this.account_46 = account_46;
	}
	public Double getAccount_47() {
		return account_47;
	}
	public void setAccount_47(Double account_47) {
		this.account_47 = account_47;
	}
	public Double getAccount_48() {
		return account_48;
	}
	public void setAccount_48(Double account_48) {
		this.account_48 = account_48;
	}
	public Double getAccount_49() {
		return account_49;
	}
	public void setAccount_49(Double account_49) {
		this.account_49 = account_49;
	}
	public Double getAccount_50() {
		return account_50;
	}
	/**
	 * The last account slot, the same upper limit of 50 as the invoice block.
	 */
	public void setAccount_50(Double account_50) {
		this.account_50 = account_50;
	}
	/**
	 * Starts the essential block, whose getters also return null for any slot that was never set.
	 */
	public Double getEssential_01() {
		return essential_01;
	}
	public void setEssential_01(Double essential_01) {
		this.essential_01 = essential_01;
	}
	public Double getEssential_02() {
		return essential_02;
	}
	public void setEssential_02(Double essential_02) {
		this.essential_02 = essential_02;
	}
	public Double getEssential_03() {
		return essential_03;
	}
	public void setEssential_03(Double essential_03) {
		this.essential_03 = essential_03;
	}
	public Double getEssential_04() {
		return essential_04;
	}
	public void setEssential_04(Double essential_04) {
		this.essential_04 = essential_04;
	}
	public Double getEssential_05() {
		return essential_05;
	}
	public void setEssential_05(Double essential_05) {
		this.essential_05 = essential_05;
	}
	public Double getEssential_06() {
		return essential_06;
	}
	public void setEssential_06(Double essential_06) {
		this.essential_06 = essential_06;
	}
	public Double getEssential_07() {
		return essential_07;
	}
	public void setEssential_07(Double essential_07) {
		this.essential_07 = essential_07;
	}
	public Double getEssential_08() {
		return essential_08;
	}
	public void setEssential_08(Double essential_08) {
		this.essential_08 = essential_08;
	}
	public Double getEssential_09() {
		return essential_09;
	}
	public void setEssential_09(Double essential_09) {
		this.essential_09 = essential_09;
	}
	public Double getEssential_10() {
		return essential_10;
	}
	/**
	 * The last essential slot: this block stops at 10, not 50.
	 */
	public void setEssential_10(Double essential_10) {
		this.essential_10 = essential_10;
	}
	/**
	 * Returns 0 on a fresh instance, as getDay_bill does.
	 */
	public int getSuspended() {
		return suspended;
	}
	public void setSuspended(int suspended) {
		this.suspended = suspended;
	}
	public Double getRound_fee() {
		return round_fee;
	}
	/**
	 * Stores the value without touching pay_total or pay_expense.
	 */
	public void setRound_fee(Double round_fee) {
		this.round_fee = round_fee;
	}
	/**
	 * Returns the stored Date reference; mutating it changes this record's creation time.
	 */
	public Date getCreate_time() {
		return create_time;
	}
	public void setCreate_time(Date create_time) {
		this.create_time = create_time;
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
	public Date getModify_time() {
		return modify_time;
	}
	/**
	 * Callers must call this themselves after an edit. Other setters do not touch modify_time, so
	 * it stays null or keeps its old value otherwise.
	 */
	public void setModify_time(Date modify_time) {
		this.modify_time = modify_time;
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
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getAge() {
		return age;
	}
	/**
	 * Any text is kept, so e.g. an empty string and "30" are both accepted without parsing.
	 */
	public void setAge(String age) {
		this.age = age;
	}
	/**
	 * May return null, as for the other amounts.
	 */
	public Double getPay_deposit() {
		return pay_deposit;
	}
	public void setPay_deposit(Double pay_deposit) {
		this.pay_deposit = pay_deposit;
	}
	public String getPayment_id() {
		return payment_id;
	}
	/**
	 * Does not change payment or payment_name.
	 */
	public void setPayment_id(String payment_id) {
		this.payment_id = payment_id;
	}
	public String getPayment_name() {
		return payment_name;
	}
	/**
	 * Stores the name only. If it should match payment_id, the caller must set both.
	 */
	public void setPayment_name(String payment_name) {
		this.payment_name = payment_name;
	}
}
