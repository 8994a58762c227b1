/*
 * Serializable row of the local PhCnitems table: five String columns, each declared through the
 * DataType annotation as varchar of a given length. The flags are kept as text, so comparing them
 * as numbers needs parsing first.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;

import com.melnovio.fc.db.DataType;

/**
 * 体质辨识题目（本地表 PhCnitems 的一行，按 PublicMethod.getObjCols 的列读出）。
 * 作为 Bundle 的 "object" 传递，所以可序列化。
 */
public class PhCnitems implements Serializable {

	/**
	 * Static, so PublicMethod.getObjCols leaves it out of the column list.
	 */
	private static final long serialVersionUID = 1L;

	/**题目编号*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String itemNo ;

	/**题目*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(250)")
	String itemName ;

	/**说明*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(250)")
	String remark ;

	/**计入的体质编号：0..8，-1 为不计*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(10)")
	String badFlag ;

	/**计分方式：2 为反向计分，另计入 0 号体质*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(10)")
	String goodFlag ;

	public String getItemNo() {
		return itemNo;
	}

	public void setItemNo(String itemNo) {
		this.itemNo = itemNo;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getBadFlag() {
		return badFlag;
	}

	public void setBadFlag(String badFlag) {
		this.badFlag = badFlag;
	}

	public String getGoodFlag() {
		return goodFlag;
	}

	public void setGoodFlag(String goodFlag) {
		this.goodFlag = goodFlag;
	}

}
