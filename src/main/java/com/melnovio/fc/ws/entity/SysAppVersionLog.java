/*
 * Serializable bean for an available app update: record id, version name, release notes, download
 * path and package size, with plain getters and setters.
 */
package com.melnovio.fc.ws.entity;

import java.io.Serializable;

/**
 * 新版本信息，由 JsonHelp.getJsonStrToBean 按字段名填充，作为 Bundle 的 "object" 传给新版本页面。
 */
public class SysAppVersionLog implements Serializable {

	/**
	 * Kept at 1, so instances passed between screens still deserialize when fields are only added.
	 */
	private static final long serialVersionUID = 1L;

	private String keyId; // 版本记录ID，也是下载任务的ID
	private String versionName; // 版本名称
	private String remark; // 更新说明
	private String downloadPath; // 安装包下载路径（以 / 开头，接在站点地址后）
	/**
	 * A boxed Long, so a missing size stays null, and unboxing it to long then throws
	 * NullPointerException.
	 */
	private Long softSize; // 安装包大小（字节）

	public String getKeyId() {
		return keyId;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getDownloadPath() {
		return downloadPath;
	}

	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}

	public Long getSoftSize() {
		return softSize;
	}

	public void setSoftSize(Long softSize) {
		this.softSize = softSize;
	}

}
