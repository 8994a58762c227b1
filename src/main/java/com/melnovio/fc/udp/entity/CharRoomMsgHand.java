/*
 * Plain holder for a chat-room message header: command, uuid, current and maximum traffic, a
 * remark from the peer or server, and the total number of parts.
 */
package com.melnovio.fc.udp.entity;

public class CharRoomMsgHand {
	/**
	 * 命令
	 */
	private int cmd;
	/**
	 * 编号
	 */
	private String uuid;
	/**
	 * 当前流量
	 */
	private int bufSize;
	/**
	 * 最大流量
	 */
	private int MaxBufSzie;
	/**
	 * 对方/服务器的消息
	 */
	private String remark;
	/**
	 * 分包情况下总数
	 */
	private int dataTotal=1;
	public int getCmd() {
		return cmd;
	}
	public void setCmd(int cmd) {
		this.cmd = cmd;
	}
	public String getUuid() {
		return uuid;
	}
	public int getBufSize() {
		return bufSize;
	}
	public void setBufSize(int bufSize) {
		this.bufSize = bufSize;
	}
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}
	public int getMaxBufSzie() {
		return MaxBufSzie;
	}
	public void setMaxBufSzie(int maxBufSzie) {
		MaxBufSzie = maxBufSzie;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * dataTotal starts at 1, so a message that was not split reports one part unless setDataTotal
	 * changes it.
	 */
	public int getDataTotal() {
		return dataTotal;
	}
	public void setDataTotal(int dataTotal) {
		this.dataTotal = dataTotal;
	} 
}
