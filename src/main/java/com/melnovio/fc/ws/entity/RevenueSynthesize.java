/*
 * Carries one summary row of takings, keyed by the name in gname: a visit count, amounts split by
 * payment method, a total, an average, then 45 numbered invoice group slots and 45 numbered
 * account slots. Every value is a String, so the class does no arithmetic, parsing or checking.
 * Callers write each field through its setter and read it back through the matching getter. Beyond
 * storage, the only behavior is Java serialization, which writes all 100 fields as they stand.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the JVM derives one from the class structure.
 * Adding, removing or renaming any of the fields changes that value, and a stream written from the
 * old shape then fails to deserialize with InvalidClassException.
 */
public class RevenueSynthesize implements Serializable{


	/** 科室名称 */
	private String gname;
	/** 就诊人次 */
	private String cnt;
	/** 现金支付 */
	private String pay_cash;
	/** 银行卡 */
	private String pay_card;
	/** 银联卡 */
	private String pay_union;
	/** 医保报销 */
	private String pay_reimburse;
	/** 信用卡 */
	private String pay_credit;
	/** 储值卡 */
	private String pay_deposit;
	/** 收费合计 */
	private String pay_total;
	/** 平均费用 */
	private String avgtotal;

	/** 发票组号01 */
	private String invoice_01;
	/** 发票组号02 */
	private String invoice_02;
	/** 发票组号03 */
	private String invoice_03;
	/** 发票组号04 */
	private String invoice_04;
	/** 发票组号05 */
	private String invoice_05;
	/** 发票组号06 */
	private String invoice_06;
	/** 发票组号07 */
	private String invoice_07;
	/** 发票组号08 */
	private String invoice_08;
	/** 发票组号09 */
	private String invoice_09;
	/** 发票组号10 */
	private String invoice_10;
	/** 发票组号11 */
	private String invoice_11;
	/** 发票组号12 */
	private String invoice_12;
	/** 发票组号13 */
	private String invoice_13;
	/** 发票组号14 */
	private String invoice_14;
	/** 发票组号15 */
	private String invoice_15;
	/** 发票组号16 */
	private String invoice_16;
	/** 发票组号17 */
	private String invoice_17;
	/** 发票组号18 */
	private String invoice_18;
	/** 发票组号19 */
	private String invoice_19;
	/** 发票组号20 */
	private String invoice_20;
	/** 发票组号21 */
	private String invoice_21;
	/** 发票组号22 */
	private String invoice_22;
	/** 发票组号23 */
	private String invoice_23;
	/** 发票组号24 */
	private String invoice_24;
	/** 发票组号25 */
	private String invoice_25;
	/** 发票组号26 */
	private String invoice_26;
	/** 发票组号27 */
	private String invoice_27;
	/** 发票组号28 */
	private String invoice_28;
	/** 发票组号29 */
	private String invoice_29;
	/** 发票组号30 */
	private String invoice_30;
	/** 发票组号31 */
	private String invoice_31;
	/** 发票组号32 */
	private String invoice_32;
	/** 发票组号33 */
	private String invoice_33;
	/** 发票组号34 */
	private String invoice_34;
	/** 发票组号35 */
	private String invoice_35;
	/** 发票组号36 */
	private String invoice_36;
	/** 发票组号37 */
	private String invoice_37;
	/** 发票组号38 */
	private String invoice_38;
	/** 发票组号39 */
	private String invoice_39;
	/** 发票组号40 */
	private String invoice_40;
	/** 发票组号41 */
	private String invoice_41;
	/** 发票组号42 */
	private String invoice_42;
	/** 发票组号43 */
	private String invoice_43;
	/** 发票组号44 */
	private String invoice_44;
	/** 发票组号45 */
	private String invoice_45;

	/** 科目01 */
	private String account_01;
	/** 科目02 */
	private String account_02;
	/** 科目03 */
	private String account_03;
	/** 科目04 */
	private String account_04;
	/** 科目05 */
	private String account_05;
	/** 科目06 */
	private String account_06;
	/** 科目07 */
	private String account_07;
	/** 科目08 */
	private String account_08;
	/** 科目09 */
	private String account_09;
	/** 科目10 */
	private String account_10;
	/** 科目11 */
	private String account_11;
	/** 科目12 */
	private String account_12;
	/** 科目13 */
	private String account_13;
	/** 科目14 */
	private String account_14;
	/** 科目15 */
	private String account_15;
	/** 科目16 */
	private String account_16;
	/** 科目17 */
	private String account_17;
	/** 科目18 */
	private String account_18;
	/** 科目19 */
	private String account_19;
	/** 科目20 */
	private String account_20;
	/** 科目21 */
	private String account_21;
	/** 科目22 */
	private String account_22;
	/** 科目23 */
	private String account_23;
	/** 科目24 */
	private String account_24;
	/** 科目25 */
	private String account_25;
	/** 科目26 */
	private String account_26;
	/** 科目27 */
	private String account_27;
	/** 科目28 */
	private String account_28;
	/** 科目29 */
	private String account_29;
	/** 科目30 */
	private String account_30;
	/** 科目31 */
	private String account_31;
	/** 科目32 */
	private String account_32;
	/** 科目33 */
	private String account_33;
	/** 科目34 */
	private String account_34;
	/** 科目35 */
	private String account_35;
	/** 科目36 */
	private String account_36;
	/** 科目37 */
	private String account_37;
	/** 科目38 */
	private String account_38;
	/** 科目39 */
	private String account_39;
	/** 科目40 */
	private String account_40;
	/** 科目41 */
	private String account_41;
	/** 科目42 */
	private String account_42;
	/** 科目43 */
	private String account_43;
	/** 科目44 */
	private String account_44;
	/** 科目45 */
	private String account_45;
	
	
	
	
	/**
	 * Bean introspection turns getGname into the property name gname, and getPay_cash into
	 * pay_cash because its second letter is not upper case. So every property name here equals its
	 * field name, and renaming a field needs its getter and setter renamed with it to keep that
	 * match.
	 */
	public String getGname() {
		return gname;
	}
	/**
	 * Stores the argument as given, null included; until called, getGname returns null, as does
	 * every getter in this class, since no field has an initializer and there is no constructor
	 * assigning one.
	 */
	public void setGname(String gname) {
		this.gname = gname;
	}
	/**
	 * cnt is a count held as text, so ordering by it compares characters: "10".compareTo("9") is
	 * negative because '1' sorts before '9'. Parse it with Integer.parseInt before comparing or
	 * summing; a null, empty or non-numeric value makes parseInt throw NumberFormatException.
	 */
	public String getCnt() {
		return cnt;
	}
	public void setCnt(String cnt) {
		this.cnt = cnt;
	}
	/**
	 * The seven pay_ fields are independent strings with no common format imposed. "12.50" and
	 * "12.5" are unequal under equals even though they name the same amount, so compare them as
	 * numbers, for example with new BigDecimal(...).compareTo, which returns 0 for that pair.
	 */
	public String getPay_cash() {
		return pay_cash;
	}
	public void setPay_cash(String pay_cash) {
		this.pay_cash = pay_cash;
	}
	public String getPay_card() {
		return pay_card;
	}
	public void setPay_card(String pay_card) {
		this.pay_card = pay_card;
	}
	public String getPay_union() {
		return pay_union;
	}
	public void setPay_union(String pay_union) {
		this.pay_union = pay_union;
	}
	/**
	 * Each pay_ getter returns the exact String reference its setter received; Strings are
	 * immutable, so sharing that reference cannot let a caller alter the stored value.
	 */
	public String getPay_reimburse() {
		return pay_reimburse;
	}
	public void setPay_reimburse(String pay_reimburse) {
		this.pay_reimburse = pay_reimburse;
	}
	public String getPay_credit() {
		return pay_credit;
	}
	public void setPay_credit(String pay_credit) {
		this.pay_credit = pay_credit;
	}
	public String getPay_deposit() {
		return pay_deposit;
	}
	public void setPay_deposit(String pay_deposit) {
		this.pay_deposit = pay_deposit;
	}
	/**
	 * pay_total is stored separately and is not recomputed from the pay_ fields. After
	 * setPay_cash("30") and setPay_card("20") it still holds whatever was last passed to
	 * setPay_total, so a caller changing one part must also set the total if the two are to agree.
	 */
	public String getPay_total() {
		return pay_total;
	}
	public void setPay_total(String pay_total) {
		this.pay_total = pay_total;
	}
	/**
	 * avgtotal is likewise not derived from pay_total and cnt inside this class. If a caller
	 * computes it, a total of "300.00" over a cnt of "4" gives 75.00 with BigDecimal.divide, while
	 * a cnt of "0" makes that divide throw ArithmeticException, so the zero case needs its own
	 * value.
	 */
	public String getAvgtotal() {
		return avgtotal;
	}
	public void setAvgtotal(String avgtotal) {
		this.avgtotal = avgtotal;
	}
	/**
	 * The invoice_ accessors run from 02 to 45 here, and the pair for invoice_01 sits after
	 * invoice_45. Declaration order has no effect on behavior, and getDeclaredMethods returns
	 * methods in no specified order anyway.
	 */
	public String getInvoice_02() {
		return invoice_02;
	}
	public void setInvoice_02(String invoice_02) {
		this.invoice_02 = invoice_02;
	}
	public String getInvoice_03() {
		return invoice_03;
	}
	public void setInvoice_03(String invoice_03) {
		this.invoice_03 = invoice_03;
	}
	public String getInvoice_04() {
		return invoice_04;
	}
	public void setInvoice_04(String invoice_04) {
		this.invoice_04 = invoice_04;
	}
	public String getInvoice_05() {
		return invoice_05;
	}
	public void setInvoice_05(String invoice_05) {
		this.invoice_05 = invoice_05;
	}
	public String getInvoice_06() {
		return invoice_06;
	}
	public void setInvoice_06(String invoice_06) {
		this.invoice_06 = invoice_06;
	}
	public String getInvoice_07() {
		return invoice_07;
	}
	public void setInvoice_07(String invoice_07) {
		this.invoice_07 = invoice_07;
	}
	public String getInvoice_08() {
		return invoice_08;
	}
	public void setInvoice_08(String invoice_08) {
		this.invoice_08 = invoice_08;
	}
	public String getInvoice_09() {
		return invoice_09;
	}
	public void setInvoice_09(String invoice_09) {
		this.invoice_09 = invoice_09;
	}
	/**
	 * Slot names carry a two-digit, zero-padded suffix, so code that builds a name from a number
	 * must pad it. "invoice_" + String.format("%02d", 7) gives invoice_07, whereas plain
	 * concatenation gives invoice_7, which matches no field or property here. Valid numbers run
	 * from 01 to 45 only.
	 */
	public String getInvoice_10() {
		return invoice_10;
	}
	public void setInvoice_10(String invoice_10) {
		this.invoice_10 = invoice_10;
	}
	public String getInvoice_11() {
		return invoice_11;
	}
	public void setInvoice_11(String invoice_11) {
		this.invoice_11 = invoice_11;
	}
	public String getInvoice_12() {
		return invoice_12;
	}
	public void setInvoice_12(String invoice_12) {
		this.invoice_12 = invoice_12;
	}
	public String getInvoice_13() {
		return invoice_13;
	}
	public void setInvoice_13(String invoice_13) {
		this.invoice_13 = invoice_13;
	}
	public String getInvoice_14() {
		return invoice_14;
	}
	public void setInvoice_14(String invoice_14) {
		this.invoice_14 = invoice_14;
	}
	public String getInvoice_15() {
		return invoice_15;
	}
	public void setInvoice_15(String invoice_15) {
		this.invoice_15 = invoice_15;
	}
	public String getInvoice_16() {
		return invoice_16;
	}
	public void setInvoice_16(String invoice_16) {
		this.invoice_16 = invoice_16;
	}
	public String getInvoice_17() {
		return invoice_17;
	}
	public void setInvoice_17(String invoice_17) {
		this.invoice_17 = invoice_17;
	}
	public String getInvoice_18() {
		return invoice_18;
	}
	public void setInvoice_18(String invoice_18) {
		this.invoice_18 = invoice_18;
	}
	public String getInvoice_19() {
		return invoice_19;
	}
	public void setInvoice_19(String invoice_19) {
		this.invoice_19 = invoice_19;
	}
	public String getInvoice_20() {
		return invoice_20;
	}
	/**
	 * Setters perform no validation or trimming: an empty string, a value with surrounding spaces,
	 * or null is stored as is and returned unchanged by the matching getter.
	 */
	public void setInvoice_20(String invoice_20) {
		this.invoice_20 = invoice_20;
	}
	public String getInvoice_21() {
		return invoice_21;
	}
	public void setInvoice_21(String invoice_21) {
		this.invoice_21 = invoice_21;
	}
	public String getInvoice_22() {
		return invoice_22;
	}
	public void setInvoice_22(String invoice_22) {
		this.invoice_22 = invoice_22;
	}
	public String getInvoice_23() {
		return invoice_23;
	}
	public void setInvoice_23(String invoice_23) {
		this.invoice_23 = invoice_23;
	}
	public String getInvoice_24() {
		return invoice_24;
	}
	public void setInvoice_24(String invoice_24) {
		this.invoice_24 = invoice_24;
	}
	/**
	 * A null slot only means its setter was never called; it does not stand for zero, and
	 * Integer.parseInt(null) throws NumberFormatException rather than returning 0.
	 */
	public String getInvoice_25() {
		return invoice_25;
	}
	public void setInvoice_25(String invoice_25) {
		this.invoice_25 = invoice_25;
	}
	public String getInvoice_26() {
		return invoice_26;
	}
	public void setInvoice_26(String invoice_26) {
		this.invoice_26 = invoice_26;
	}
	public String getInvoice_27() {
		return invoice_27;
	}
	public void setInvoice_27(String invoice_27) {
		this.invoice_27 = invoice_27;
	}
	public String getInvoice_28() {
		return invoice_28;
	}
	public void setInvoice_28(String invoice_28) {
		this.invoice_28 = invoice_28;
	}
	public String getInvoice_29() {
		return invoice_29;
	}
	public void setInvoice_29(String invoice_29) {
		this.invoice_29 = invoice_29;
	}
	public String getInvoice_30() {
		return invoice_30;
	}
	public void setInvoice_30(String invoice_30) {
		this.invoice_30 = invoice_30;
	}
	public String getInvoice_31() {
		return invoice_31;
	}
	public void setInvoice_31(String invoice_31) {
		this.invoice_31 = invoice_31;
	}
	public String getInvoice_32() {
		return invoice_32;
	}
	public void setInvoice_32(String invoice_32) {
		this.invoice_32 = invoice_32;
	}
	public String getInvoice_33() {
		return invoice_33;
	}
	public void setInvoice_33(String invoice_33) {
		this.invoice_33 = invoice_33;
	}
	public String getInvoice_34() {
		return invoice_34;
	}
	public void setInvoice_34(String invoice_34) {
		this.invoice_34 = invoice_34;
	}
	public String getInvoice_35() {
		return invoice_35;
	}
	public void setInvoice_35(String invoice_35) {
		this.invoice_35 = invoice_35;
	}
	public String getInvoice_36() {
		return invoice_36;
	}
	public void setInvoice_36(String invoice_36) {
		this.invoice_36 = invoice_36;
	}
	public String getInvoice_37() {
		return invoice_37;
	}
	public void setInvoice_37(String invoice_37) {
		this.invoice_37 = invoice_37;
	}
	public String getInvoice_38() {
		return invoice_38;
	}
	public void setInvoice_38(String invoice_38) {
		this.invoice_38 = invoice_38;
	}
	public String getInvoice_39() {
		return invoice_39;
	}
	public void setInvoice_39(String invoice_39) {
		this.invoice_39 = invoice_39;
	}
	public String getInvoice_40() {
		return invoice_40;
	}
	public void setInvoice_40(String invoice_40) {
		this.invoice_40 = invoice_40;
	}
	public String getInvoice_41() {
		return invoice_41;
	}
	public void setInvoice_41(String invoice_41) {
		this.invoice_41 = invoice_41;
	}
	public String getInvoice_42() {
		return invoice_42;
	}
	public void setInvoice_42(String invoice_42) {
		this.invoice_42 = invoice_42;
	}
	public String getInvoice_43() {
		return invoice_43;
	}
	public void setInvoice_43(String invoice_43) {
		this.invoice_43 = invoice_43;
	}
	public String getInvoice_44() {
		return invoice_44;
	}
	public void setInvoice_44(String invoice_44) {
		this.invoice_44 = invoice_44;
	}
	public String getInvoice_45() {
		return invoice_45;
	}
	public void setInvoice_45(String invoice_45) {
		this.invoice_45 = invoice_45;
	}
	/**
	 * The 45 slots are separate fields rather than an array or list. Reaching one by number
	 * therefore needs one explicit accessor per number, or reflection on the built name. A
	 * reflective lookup of getInvoice_46 fails with NoSuchMethodException.
	 */
	public String getInvoice_01() {
		return invoice_01;
	}
	public void setInvoice_01(String invoice_01) {
		this.invoice_01 = invoice_01;
	}
	/**
	 * The account_ group mirrors the invoice_ group with its own 45 slots numbered 01 to 45.
	 * Nothing in this class links account_NN to invoice_NN of the same number, so any pairing
	 * between them is a caller's convention.
	 */
	public String getAccount_01() {
		return account_01;
	}
	public void setAccount_01(String account_01) {
		this.account_01 = account_01;
	}
	public String getAccount_02() {
		return account_02;
	}
	public void setAccount_02(String account_02) {
		this.account_02 = account_02;
	}
	public String getAccount_03() {
		return account_03;
	}
	public void setAccount_03(String account_03) {
		this.account_03 = account_03;
	}
	public String getAccount_04() {
		return account_04;
	}
	public void setAccount_04(String account_04) {
		this.account_04 = account_04;
	}
	public String getAccount_05() {
		return account_05;
	}
	public void setAccount_05(String account_05) {
		this.account_05 = account_05;
	}
	public String getAccount_06() {
		return account_06;
	}
	public void setAccount_06(String account_06) {
		this.account_06 = account_06;
	}
	public String getAccount_07() {
		return account_07;
	}
	public void setAccount_07(String account_07) {
		this.account_07 = account_07;
	}
	public String getAccount_08() {
		return account_08;
	}
	public void setAccount_08(String account_08) {
		this.account_08 = account_08;
	}
	public String getAccount_09() {
		return account_09;
	}
	public void setAccount_09(String account_09) {
		this.account_09 = account_09;
	}
	/**
	 * Adding a 46th account or invoice slot takes three edits: the field, its getter and its
	 * setter. Under the serialization rule on the class, it also changes the derived
	 * serialVersionUID.
	 */
	public String getAccount_10() {
		return account_10;
	}
	public void setAccount_10(String account_10) {
		this.account_10 = account_10;
	}
	public String getAccount_11() {
		return account_11;
	}
	public void setAccount_11(String account_11) {
		this.account_11 = account_11;
	}
	public String getAccount_12() {
		return account_12;
	}
	public void setAccount_12(String account_12) {
		this.account_12 = account_12;
	}
	public String getAccount_13() {
		return account_13;
	}
	public void setAccount_13(String account_13) {
		this.account_13 = account_13;
	}
	public String getAccount_14() {
		return account_14;
	}
	public void setAccount_14(String account_14) {
		this.account_14 = account_14;
	}
	public String getAccount_15() {
		return account_15;
	}
	public void setAccount_15(String account_15) {
		this.account_15 = account_15;
	}
	public String getAccount_16() {
		return account_16;
	}
	public void setAccount_16(String account_16) {
		this.account_16 = account_16;
	}
	public String getAccount_17() {
		return account_17;
	}
	public void setAccount_17(String account_17) {
		this.account_17 = account_17;
	}
	public String getAccount_18() {
		return account_18;
	}
	public void setAccount_18(String account_18) {
		this.account_18 = account_18;
	}
	public String getAccount_19() {
		return account_19;
	}
	public void setAccount_19(String account_19) {
		this.account_19 = account_19;
	}
	public String getAccount_20() {
		return account_20;
	}
	public void setAccount_20(String account_20) {
		this.account_20 = account_20;
	}
	public String getAccount_21() {
		return account_21;
	}
	public void setAccount_21(String account_21) {
		this.account_21 = account_21;
	}
	public String getAccount_22() {
		return account_22;
	}
	public void setAccount_22(String account_22) {
		this.account_22 = account_22;
	}
	public String getAccount_23() {
		return account_23;
	}
	public void setAccount_23(String account_23) {
		this.account_23 = account_23;
	}
	public String getAccount_24() {
		return account_24;
	}
	public void setAccount_24(String account_24) {
		this.account_24 = account_24;
	}
	public String getAccount_25() {
		return account_25;
	}
	public void setAccount_25(String account_25) {
		this.account_25 = account_25;
	}
	public String getAccount_26() {
		return account_26;
	}
	public void setAccount_26(String account_26) {
		this.account_26 = account_26;
	}
	public String getAccount_27() {
		return account_27;
	}
	public void setAccount_27(String account_27) {
		this.account_27 = account_27;
	}
	public String getAccount_28() {
		return account_28;
	}
	public void setAccount_28(String account_28) {
		this.account_28 = account_28;
	}
	public String getAccount_29() {
		return account_29;
	}
	public void setAccount_29(String account_29) {
		this.account_29 = account_29;
	}
	public String getAccount_30() {
		return account_30;
	}
	public void setAccount_30(String account_30) {
		this.account_30 = account_30;
	}
	public String getAccount_31() {
		return account_31;
	}
	public void setAccount_31(String account_31) {
		this.account_31 = account_31;
	}
	public String getAccount_32() {
		return account_32;
	}
	public void setAccount_32(String account_32) {
		this.account_32 = account_32;
	}
	public String getAccount_33() {
		return account_33;
	}
	public void setAccount_33(String account_33) {
		this.account_33 = account_33;
	}
	public String getAccount_34() {
		return account_34;
	}
	public void setAccount_34(String account_34) {
		this.account_34 = account_34;
	}
	public String getAccount_35() {
		return account_35;
	}
	public void setAccount_35(String account_35) {
		this.account_35 = account_35;
	}
	public String getAccount_36() {
		return account_36;
	}
	public void setAccount_36(String account_36) {
		this.account_36 = account_36;
	}
	public String getAccount_37() {
		return account_37;
	}
	public void setAccount_37(String account_37) {
		this.account_37 = account_37;
	}
	public String getAccount_38() {
		return account_38;
	}
	public void setAccount_38(String account_38) {
		this.account_38 = account_38;
	}
	public String getAccount_39() {
		return account_39;
	}
	public void setAccount_39(String account_39) {
		this.account_39 = account_39;
	}
	public String getAccount_40() {
		return account_40;
	}
	public void setAccount_40(String account_40) {
		this.account_40 = account_40;
	}
	public String getAccount_41() {
		return account_41;
	}
	public void setAccount_41(String account_41) {
		this.account_41 = account_41;
	}
	public String getAccount_42() {
		return account_42;
	}
	public void setAccount_42(String account_42) {
		this.account_42 = account_42;
	}
	public String getAccount_43() {
		return account_43;
	}
	public void setAccount_43(String account_43) {
		this.account_43 = account_43;
	}
	public String getAccount_44() {
		return account_44;
	}
	public void setAccount_44(String account_44) {
		this.account_44 = account_44;
	}
	public String getAccount_45() {
		return account_45;
	}
	/**
	 * account_45 is the last slot of either group; values for any higher number have nowhere to go
	 * in this class.
	 */
	public void setAccount_45(String account_45) {
		this.account_45 = account_45;
	}
	
	
	

	
}
