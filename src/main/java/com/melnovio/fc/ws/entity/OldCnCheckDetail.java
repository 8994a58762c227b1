/*
 * Holds one row of check detail as a bean with an int uuid key, a chkId string, a numbered item
 * and its value, an int upload status and a text status. Like OldCnCheck it annotates each field
 * with DataType strings, but it does not implement Serializable.
 */
package com.melnovio.fc.ws.entity;

import com.melnovio.fc.db.DataType;

/**
 * 复查信息明细表
 */
public class OldCnCheckDetail {
    
    @DataType(length = "(50)", primaryKey = "", type = "varchar")
    private String items;
    
	@DataType(length = "", primaryKey = " primary key autoincrement ", type = "integer")
	private int uuid;
	
    @DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String chkId;	
	
    /**
     * itemNo is an unconstrained int that is 0 until set; nothing here limits it to a range.
     */
    @DataType(length = "", primaryKey = "", type = "integer")
	private int itemNo;
	
    @DataType(length = "(50)", primaryKey = "", type = "varchar")
	private String itemVal;
	
    /**
     * uploadStatus is an integer column while status is varchar text, and the two are set
     * independently.
     */
    @DataType(length = "", primaryKey = "", type = "integer")
    private int uploadStatus;
    
    @DataType(length = "(50)", primaryKey = "", type = "varchar")
    private String status;
    
    
    public int getUuid(){
		return this.uuid;
	}
	public void setUuid(int uuid){
		this.uuid=uuid;
	}
    
	public String getItems() {
        return items;
    }
    public void setItems(String items) {
        this.items = items;
    }
    
	public String getChkId() {
		return chkId;
	}
	public void setChkId(String chkId) {
		this.chkId = chkId;
	}

	public int getItemNo() {
		return itemNo;
	}
	public void setItemNo(int itemNo) {
		this.itemNo = itemNo;
	}

	public String getItemVal() {
		return itemVal;
	}
	public void setItemVal(String itemVal) {
		this.itemVal = itemVal;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}
	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}

	public String getStatus(){
		return this.status;
	}
	public void setStatus(String status){
		this.status = status;
	}

}
