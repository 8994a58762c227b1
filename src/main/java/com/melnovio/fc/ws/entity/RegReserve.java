/*
 * Carries one registration reservation as a plain bean: seven text fields for the phase and
 * patient details, plus two text ids and two ints for type and order. Patient age and sex are
 * strings, so no numeric or code check applies to them. The four fields at the bottom are declared
 * after the accessors that use them, which Java permits.
 */
package com.melnovio.fc.ws.entity;

public class RegReserve {
	
	private String regPhase;
	
	private String regPatName;
	
	private String regPatSex;
	
	private String regPatAge;
	
	private String regPatPhone;
	
	private String regPatCard;
	
	private String regPatResult;

	public String getRegPhase() {
		return regPhase;
	}

	public void setRegPhase(String regPhase) {
		this.regPhase = regPhase;
	}

	public String getRegPatName() {
		return regPatName;
	}

	public void setRegPatName(String regPatName) {
		this.regPatName = regPatName;
	}

	public String getRegPatSex() {
		return regPatSex;
	}

	public void setRegPatSex(String regPatSex) {
		this.regPatSex = regPatSex;
	}

	public String getRegPatAge() {
		return regPatAge;
	}

	public void setRegPatAge(String regPatAge) {
		this.regPatAge = regPatAge;
	}

	public String getRegPatPhone() {
		return regPatPhone;
	}

	public void setRegPatPhone(String regPatPhone) {
		this.regPatPhone = regPatPhone;
	}

	public String getRegPatCard() {
		return regPatCard;
	}

	public void setRegPatCard(String regPatCard) {
		this.regPatCard = regPatCard;
	}

	public String getRegPatResult() {
		return regPatResult;
	}

	public void setRegPatResult(String regPatResult) {
		this.regPatResult = regPatResult;
	}

	public String getRegAttId() {
		return regAttId;
	}

	public void setRegAttId(String regAttId) {
		this.regAttId = regAttId;
	}

	public String getRegReserveId() {
		return regReserveId;
	}

	public void setRegReserveId(String regReserveId) {
		this.regReserveId = regReserveId;
	}

	/**
	 * regType and regOrder are primitive ints, so an unset reservation reports 0 for both rather
	 * than null.
	 */
	public int getRegType() {
		return regType;
	}

	public void setRegType(int regType) {
		this.regType = regType;
	}

	public int getRegOrder() {
		return regOrder;
	}

	public void setRegOrder(int regOrder) {
		this.regOrder = regOrder;
	}

	private String regAttId;
	
	private String regReserveId;
	
	private int regType;
	
	private int regOrder;
}
