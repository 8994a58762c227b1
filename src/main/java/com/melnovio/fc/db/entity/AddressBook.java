package com.melnovio.fc.db.entity;

import com.melnovio.fc.db.DataType;

/**
 * 通讯录实体类
 * 
 */
public class AddressBook {
	
	/**主键*/
	private @DataType(type = "integer" ,primaryKey = " primary key autoincrement " ,length = "")
	int uuid ;
	
	/**用户ID*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String uid ;
	
	/**姓名*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String uname ;
	
	/**头像地址*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(250)")
	String imgPath ;
	
	/**五笔码*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String wbCode ;
	
	/**拼写码*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String pyCode ;
	
	/**性别*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(10)")
	String sex ;
	
	/**生日*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String birthday ;
	
	/**联系电话*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String phone ;
	
	/**身份证号*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(32)")
	String personalId ;

	/**机构（医院）名称*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String org_name ;
	
	/**科室*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String office ;
	
	/**分享对象，谁可以看到我绑定的那个ID*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String bind_uid ;
	
	/**关注类型*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String adType ;
	
	/**微信号*/
	private @DataType(type = "varchar" ,primaryKey = "" ,length = "(50)")
	String weiXinCode ;

	/**
	 * 获得 微信号
	 * @return weiXinCode 微信号
	 */
	public String getWeiXinCode() {
		return weiXinCode;
	}

	/**
	 * 设置 微信号
	 * @param weiXinCode 微信号
	 */
	public void setWeiXinCode(String weiXinCode) {
		// Like every setter here, this stores null or a value of any length as given; the column
		// lengths exist only in the @DataType annotations.
		this.weiXinCode = weiXinCode;
	}
	
	
	/**
	 * 获得生日
	 * @return birthday 生日
	 */
	public String getBirthday() {
		return birthday;
	}

	/**
	 * 设置生日
	 * @param birthday 生日
	 */
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	/**
	 * 获得性别
	 * @return sex 性别
	 */
	public String getSex() {
		return sex;
	}

	/**
	 * 设置性别
	 * @param sex 性别
	 */
	public void setSex(String sex) {
		this.sex = sex;
	}

	/**
	 * 获得联系电话
	 * @return phone 联系电话
	 */
	public String getPhone() {
		return phone;
	}

	/**
	 * 设置联系电话
	 * @param phone 联系电话
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * 获得个人身份证号
	 * @return personalId 个人身份证号
	 */
	public String getPersonalId() {
		return personalId;
	}

	/**
	 * 设置个人身份证号
	 * @param personalId 个人身份证号
	 */
	public void setPersonalId(String personalId) {
		// Stored as given; the (32) length declared for this column is not checked by this setter.
		this.personalId = personalId;
	}

	/**
	 * 获得医院（机构）名称
	 * @return org_name 医院（机构）名称
	 */
	public String getOrg_name() {
		return org_name;
	}

	/**
	 * 设置医院（机构）名称
	 * @param org_name 医院（机构）名称
	 */
	public void setOrg_name(String org_name) {
		this.org_name = org_name;
	}

	/**
	 * 获得科室
	 * @return office 科室
	 */
	public String getOffice() {
		return office;
	}

	/**
	 * 设置科室
	 * @param office 科室
	 */
	public void setOffice(String office) {
		this.office = office;
	}

	/**
	 * 获得绑定ID
	 * @return bind_uid 绑定ID
	 */
	public String getBind_uid() {
		return bind_uid;
	}

	/**
	 * 设置绑定ID
	 * @param bind_uid 绑定ID
	 */
	public void setBind_uid(String bind_uid) {
		this.bind_uid = bind_uid;
	}

	/**
	 * 获得关注类型
	 * @return adType 关注类型
	 */
	public String getAdType() {
		return adType;
	}

	/**
	 * 设置关注类型
	 * @param adType 关注类型
	 */
	public void setAdType(String adType) {
		this.adType = adType;
	}

	/**
	 * 获得五笔码
	 * @return wbCode 五笔码
	 */
	public String getWbCode() {
		return wbCode;
	}

	/**
	 * 设置五笔码
	 * @param wbCode 五笔码
	 */
	public void setWbCode(String wbCode) {
		// wbCode and pyCode have their own columns and nothing here derives them from uname, so
		// changing uname does not update them.
		this.wbCode = wbCode;
	}

	/**
	 * 获得用户拼写码
	 * @return pyCode 用户拼写码
	 */
	public String getPyCode() {
		return pyCode;
	}

	/**
	 * 设置用户拼写码
	 * @param pyCode 用户拼写码
	 */
	public void setPyCode(String pyCode) {
		this.pyCode = pyCode;
	}

	/**
	 * 获得主键
	 * @return uuid 主键
	 */
	public int getUuid() {
		// Stays 0 until set: an object built in code has no key yet, because the column is
		// declared an autoincrement primary key.
		return uuid;
	}

	/**
	 * 设置主键
	 * @param uuid 主键
	 */
	public void setUuid(int uuid) {
		this.uuid = uuid;
	}

	/**
	 * 获得用户ID
	 * @return uid 用户ID
	 */
	public String getUid() {
		return uid;
	}

	/**
	 * 设置用户ID
	 * @param uid 用户ID
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * 获得姓名
	 * @return uname 姓名
	 */
	public String getUname() {
		return uname;
	}

	/**
	 * 设置姓名
	 * @param uname 姓名
	 */
	public void setUname(String uname) {
		this.uname = uname;
	}

	/**
	 * 获得头像名称（包含完整路径）
	 * @return imgPath 头像名称（包含完整路径）
	 */
	public String getImgPath() {
		return imgPath;
	}

	/**
	 * 设置头像名称（包含完整路径）
	 * @param imgPath 头像名称（包含完整路径）
	 */
	public void setImgPath(String imgPath) {
		// Holds the full path, not just a file name; its column is declared varchar(250), wider
		// than the other text columns.
		this.imgPath = imgPath;
	}
	
	
}
