/*
 * Carries one check record as a flat, serializable bean. It holds a uuid key, brid, a check date
 * and the doctor, nine numbered item slots (0 to 8) of four text columns each, three final
 * result/text pairs, and create/update audit columns. Every field has a DataType annotation whose
 * type, length and primaryKey strings read as SQL column fragments, and uuid is the only field
 * with a non-empty primaryKey string. Each getter returns its field and each setter stores its
 * argument unchanged, so length limits and formats live only in the annotations and in callers.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;

import com.melnovio.fc.db.DataType;

/**
 * 复查信息记录表
 */
public class OldCnCheck implements Serializable {

	/**
	 * Fixed so that serialized instances stay readable after the class is recompiled; Java rejects
	 * deserialization when the stream's value differs from this one, so change it only when old
	 * serialized forms must be refused.
	 */
	private static final long serialVersionUID = -2392233683191183876L;
	
	/**
	 * The length string carries its own parentheses, such as (50), and non-key fields pass an
	 * empty primaryKey string rather than omitting it; every annotated field in this class follows
	 * that pattern.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String items;
    
	/**
	 * As a primitive int it reads 0 until set, so a new bean and one keyed 0 look the same; every
	 * other field is a String and starts null.
	 */
	@DataType(length = "", primaryKey = " primary key autoincrement ", type = "integer")
	private int uuid;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String brid;
	
	/**
	 * The check date is varchar text, not a date type, so any ordering or range test on it is a
	 * string comparison: "9" sorts after "10" unless values are zero-padded to one width.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String chkDate;
	
	/**
	 * Doctor id and name are set independently; nothing here keeps the two consistent with each
	 * other.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String doctorId;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String doctorName;
	
	// 项目0~8：值、结果、建议及注释说明
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal0;
	/**
	 * Slots 0 to 8 each repeat this four-column shape: value and result limited to 50, guide and
	 * other text to 250. A slot is addressed only by the digit in the field name, with no indexed
	 * access, so code that walks every slot must name all 36 fields or their accessors.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet0;
	/**
	 * Guide and other-text columns get length 250, five times the value and result columns.
	 */
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide0;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther0;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal1;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet1;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide1;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther1;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal2;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet2;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide2;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther2;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal3;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet3;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide3;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther3;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal4;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet4;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide4;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther4;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal5;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet5;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide5;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther5;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal6;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet6;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide6;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther6;
	
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal7;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet7;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide7;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther7;
	
	/**
	 * Slot 8 is the last; a further slot would need four new annotated fields and eight accessors
	 * to match the others.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal8;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemRet8;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String itemGuide8;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String guideOther8;
	
	// 复查结论1~3及其注释
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String finalRet1;
	/**
	 * The three final results at length 50 pair by number with the three final texts below at
	 * length 250, so finalRet2 goes with finalText2.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String finalRet2;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String finalRet3;
	
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String finalText1;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String finalText2;
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String finalText3;

	/**
	 * remark is the only column at length 250 from here down; the rest through status are 50.
	 */
	@DataType(length = "(250)", primaryKey = "", type = "varchar")
	private String remark;
	/**
	 * Update and create each have a name (updateby, createby), an id and a date, all plain strings
	 * set separately by callers; no method here fills them in or stamps a time.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String updateby;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String updateId;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String updatedate;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String createdate;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String createby;
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String createId;
	/**
	 * status is free text of up to 50; this class defines and checks no values for it.
	 */
	@DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String status;

	/**
	 * Returns the stored key as is, 0 when setUuid has not been called.
	 */
	public int getUuid(){
		return this.uuid;
	}
	/**
	 * Accepts any int, including 0 and negative values, without checking.
	 */
	public void setUuid(int uuid){
		this.uuid=uuid;
	}
	
    /**
     * items comes first in the field order but has no slot number; it is separate from the nine
     * itemVal slots.
     */
    public String getItems() {
        return items;
    }
    public void setItems(String items) {
        this.items = items;
    }
	
	
	public String getBrid(){
		return this.brid;
	}
	public void setBrid(String brid){
		this.brid = brid;
	}
	
	/**
	 * Returns the date text exactly as it was set; no parsing or formatting happens here.
	 */
	public String getChkDate(){
		return this.chkDate;
	}
	public void setChkDate(String chkDate){
		this.chkDate = chkDate;
	}
	public String getDoctorId(){
		return this.doctorId;
	}
	public void setDoctorId(String doctorId){
		this.doctorId = doctorId;
	}
	public String getDoctorName(){
		return this.doctorName;
	}
	public void setDoctorName(String doctorName){
		this.doctorName = doctorName;
	}
	
	/**
	 * Slot 0 accessors. As in slots 1 to 8 below, setting the value does not touch that slot's
	 * result or guide, so a caller changing one column must update its partners itself.
	 */
	public String getItemVal0(){
		return this.itemVal0;
	}
	public void setItemVal0(String itemVal0){
		this.itemVal0 = itemVal0;
	}
	public String getItemRet0(){
		return this.itemRet0;
	}
	public void setItemRet0(String itemRet0){
		this.itemRet0 = itemRet0;
	}	
	public String getItemGuide0(){
		return this.itemGuide0;
	}
	public void setItemGuide0(String itemGuide0){
		this.itemGuide0 = itemGuide0;
	}
	public String getGuideOther0(){
		return this.guideOther0;
	}
	public void setGuideOther0(String guideOther0){
		this.guideOther0 = guideOther0;
	}
 
	
	
	/**
	 * Slot 1 accessors, the same shape as slot 0.
	 */
	public String getItemVal1(){
		return this.itemVal1;
	}
	public void setItemVal1(String itemVal1){
		this.itemVal1 = itemVal1;
	}
	public String getItemRet1(){
		return this.itemRet1;
	}
	public void setItemRet1(String itemRet1){
		this.itemRet1 = itemRet1;
	}	
	public String getItemGuide1(){
		return this.itemGuide1;
	}
	public void setItemGuide1(String itemGuide1){
		this.itemGuide1 = itemGuide1;
	}
	public String getGuideOther1(){
		return this.guideOther1;
	}
	public void setGuideOther1(String guideOther1){
		this.guideOther1 = guideOther1;
	}
	
	
	
	public String getItemVal2(){
		return this.itemVal2;
	}
	public void setItemVal2(String itemVal2){
		this.itemVal2 = itemVal2;
	}
	public String getItemRet2(){
		return this.itemRet2;
	}
	public void setItemRet2(String itemRet2){
		this.itemRet2 = itemRet2;
	}	
	public String getItemGuide2(){
		return this.itemGuide2;
	}
	public void setItemGuide2(String itemGuide2){
		this.itemGuide2 = itemGuide2;
	}
	public String getGuideOther2(){
		return this.guideOther2;
	}
	public void setGuideOther2(String guideOther2){
		this.guideOther2 = guideOther2;
	}
	
	
	public String getItemVal3(){
		return this.itemVal3;
	}
	public void setItemVal3(String itemVal3){
		this.itemVal3 = itemVal3;
	}
	public String getItemRet3(){
		return this.itemRet3;
	}
	public void setItemRet3(String itemRet3){
		this.itemRet3 = itemRet3;
	}	
	public String getItemGuide3(){
		return this.itemGuide3;
	}
	public void setItemGuide3(String itemGuide3){
		this.itemGuide3 = itemGuide3;
	}
	public String getGuideOther3(){
		return this.guideOther3;
	}
	public void setGuideOther3(String guideOther3){
		this.guideOther3 = guideOther3;
	}
	
	
	public String getItemVal4(){
		return this.itemVal4;
	}
	public void setItemVal4(String itemVal4){
		this.itemVal4 = itemVal4;
	}
	public String getItemRet4(){
		return this.itemRet4;
	}
	public void setItemRet4(String itemRet4){
		this.itemRet4 = itemRet4;
	}	
	public String getItemGuide4(){
		return this.itemGuide4;
	}
	public void setItemGuide4(String itemGuide4){
		this.itemGuide4 = itemGuide4;
	}
	public String getGuideOther4(){
		return this.guideOther4;
	}
	public void setGuideOther4(String guideOther4){
		this.guideOther4 = guideOther4;
	}
	
	
	
	public String getItemVal5(){
		return this.itemVal5;
	}
	public void setItemVal5(String itemVal5){
		this.itemVal5 = itemVal5;
	}
	public String getItemRet5(){
		return this.itemRet5;
	}
	public void setItemRet5(String itemRet5){
		this.itemRet5 = itemRet5;
	}	
	public String getItemGuide5(){
		return this.itemGuide5;
	}
	public void setItemGuide5(String itemGuide5){
		this.itemGuide5 = itemGuide5;
	}
	public String getGuideOther5(){
		return this.guideOther5;
	}
	public void setGuideOther5(String guideOther5){
		this.guideOther5 = guideOther5;
	}
	
	
	
	public String getItemVal6(){
		return this.itemVal6;
	}
	public void setItemVal6(String itemVal6){
		this.itemVal6 = itemVal6;
	}
	public String getItemRet6(){
		return this.itemRet6;
	}
	public void setItemRet6(String itemRet6){
		this.itemRet6 = itemRet6;
	}	
	public String getItemGuide6(){
		return this.itemGuide6;
	}
	public void setItemGuide6(String itemGuide6){
		this.itemGuide6 = itemGuide6;
	}
	public String getGuideOther6(){
		return this.guideOther6;
	}
	public void setGuideOther6(String guideOther6){
		this.guideOther6 = guideOther6;
	}
	
	
	
	public String getItemVal7(){
		return this.itemVal7;
	}
	public void setItemVal7(String itemVal7){
		this.itemVal7 = itemVal7;
	}
	public String getItemRet7(){
		return this.itemRet7;
	}
	public void setItemRet7(String itemRet7){
		this.itemRet7 = itemRet7;
	}	
	public String getItemGuide7(){
		return this.itemGuide7;
	}
	public void setItemGuide7(String itemGuide7){
		this.itemGuide7 = itemGuide7;
	}
	public String getGuideOther7(){
		return this.guideOther7;
	}
	public void setGuideOther7(String guideOther7){
		this.guideOther7 = guideOther7;
	}
	
	
	
	/**
	 * Slot 8 accessors, the last numbered slot.
	 */
	public String getItemVal8(){
		return this.itemVal8;
	}
	public void setItemVal8(String itemVal8){
		this.itemVal8 = itemVal8;
	}
	public String getItemRet8(){
		return this.itemRet8;
	}
	public void setItemRet8(String itemRet8){
		this.itemRet8 = itemRet8;
	}	
	public String getItemGuide8(){
		return this.itemGuide8;
	}
	public void setItemGuide8(String itemGuide8){
		this.itemGuide8 = itemGuide8;
	}
	public String getGuideOther8(){
		return this.guideOther8;
	}
	public void setGuideOther8(String guideOther8){
		this.guideOther8 = guideOther8;
	}
	
	

	/**
	 * Final result and text accessors pair by number; setting one leaves its partner untouched.
	 */
	public String getFinalRet1(){
		return this.finalRet1;
	}
	public void setFinalRet1(String finalRet1){
		this.finalRet1 = finalRet1;
	}
	public String getFinalRet2(){
		return this.finalRet2;
	}
	public void setFinalRet2(String finalRet2){
		this.finalRet2 = finalRet2;
	}
	public String getFinalRet3(){
		return this.finalRet3;
	}
	public void setFinalRet3(String finalRet3){
		this.finalRet3 = finalRet3;
	}
	
	
	
	public String getFinalText1(){
		return this.finalText1;
	}
	public void setFinalText1(String finalText1){
		this.finalText1 = finalText1;
	}
	public String getFinalText2(){
		return this.finalText2;
	}
	public void setFinalText2(String finalText2){
		this.finalText2 = finalText2;
	}
	public String getFinalText3(){
		return this.finalText3;
	}
	public void setFinalText3(String finalText3){
		this.finalText3 = finalText3;
	}
	
	/**
	 * remark is capped at 250 by its annotation, like the guide texts, while this accessor stores
	 * a string of any length.
	 */
	public String getRemark(){
		return this.remark;
	}
	public void setRemark(String remark){
		this.remark = remark;
	}
	public String getUpdateby(){
		return this.updateby;
	}
	public void setUpdateby(String updateby){
		this.updateby = updateby;
	}
	/**
	 * Reads the field without this., which returns the same value as the this.field form used by
	 * most getters here.
	 */
	public String getUpdateId() {
		return updateId;
	}
	public void setUpdateId(String updateId) {
		this.updateId = updateId;
	}
	public String getUpdatedate(){
		return this.updatedate;
	}
	public void setUpdatedate(String updatedate){
		this.updatedate = updatedate;
	}
	public String getCreatedate(){
		return this.createdate;
	}
	public void setCreatedate(String createdate){
		this.createdate = createdate;
	}
	public String getCreateby(){
		return this.createby;
	}
	public void setCreateby(String createby){
		this.createby = createby;
	}
	public String getCreateId() {
		return createId;
	}
	public void setCreateId(String createId) {
		this.createId = createId;
	}
	/**
	 * Returns the status text as last set, null on a fresh instance.
	 */
	public String getStatus(){
		return this.status;
	}
	public void setStatus(String status){
		this.status = status;
	}
}
