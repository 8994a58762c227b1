/*
 * Holds one chat message as a row of the local CharRoom table. Each field's @DataType annotation
 * supplies the SQL column type, length and primary-key clause from which the table is generated,
 * so adding or renaming a field changes the table's columns. uuid is the integer autoincrement key
 * of the row, while id holds the message's own uuid text. Every other column is varchar, from 10
 * to 2000 characters. The accessors only read and write the fields, with no checks or conversion.
 */
package com.melnovio.fc.db.entity;

import com.melnovio.fc.db.DataType;

/**
 * 聊天消息实体类（本地表 CharRoom，表由 @DataType 字段生成）
 */
public class CharRoom {

	/**主键*/
	private @DataType(type = "integer" ,primaryKey = " primary key autoincrement " ,length = "")
	int uuid ;

	/**消息ID（uuid）*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String id ;

	/**发送人ID*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String senderId ;

	/**发送人姓名*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String senderName ;

	/**接收人ID*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String recipientId ;

	/**接收人姓名*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String recipientName ;

	/**消息内容*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(2000)")
	String context ;

	/**附件（图片、语音）路径*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(250)")
	String contextPath ;

	/**消息类型*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(10)")
	String msgType ;

	/**发送时间 yyyy-MM-dd HH:mm:ss*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String sendTime ;

	/**状态：0 未读，1 已读*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(10)")
	String status ;

	/**所属登录用户ID*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String bind_uid ;

	/**
	 * The row key is declared with primary key autoincrement; it is an int field, so it reads 0 on
	 * an instance whose value was never set.
	 */
	public int getUuid() {
		return uuid;
	}

	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getSenderId() {
		return senderId;
	}

	public void setSenderId(String senderId) {
		this.senderId = senderId;
	}

	public String getSenderName() {
		return senderName;
	}

	public void setSenderName(String senderName) {
		this.senderName = senderName;
	}

	public String getRecipientId() {
		return recipientId;
	}

	public void setRecipientId(String recipientId) {
		this.recipientId = recipientId;
	}

	public String getRecipientName() {
		return recipientName;
	}

	public void setRecipientName(String recipientName) {
		this.recipientName = recipientName;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getContextPath() {
		return contextPath;
	}

	public void setContextPath(String contextPath) {
		this.contextPath = contextPath;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * Kept as text in yyyy-MM-dd HH:mm:ss, whose zero-padded fields make text order match time
	 * order, so rows can be ordered by plain string comparison.
	 */
	public String getSendTime() {
		return sendTime;
	}

	public void setSendTime(String sendTime) {
		this.sendTime = sendTime;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Rows of several login users share one table and are told apart by this column.
	 */
	public String getBind_uid() {
		return bind_uid;
	}

	public void setBind_uid(String bind_uid) {
		this.bind_uid = bind_uid;
	}

}
