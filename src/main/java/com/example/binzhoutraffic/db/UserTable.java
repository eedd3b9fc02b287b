/*
 * Maps one row of the xUtils table "usertable", holding an integer id column and ten text columns
 * of user profile data. Each text field starts as an empty string rather than null, so a freshly
 * built object can be saved or printed before any setter runs. Field names differ from column
 * names (for example IDNO is stored in column sfzmhm), so queries built with WhereBuilder must use
 * the column names. toString joins all eleven fields in declaration order.
 */
package com.example.binzhoutraffic.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "usertable")
public class UserTable {
	@Column(name = "id", isId = true)
	private int id;
	/**
	 * Column names here are the ones the database and WhereBuilder see; the capitalised Java names
	 * are used only by the accessors.
	 */
	@Column(name = "sfzmhm")
	private String IDNO = "";
	@Column(name = "mobile")
	private String Mobile = "";
	@Column(name = "paperno")
	private String PaperNo = "";
	@Column(name = "realname")
	private String RealName = "";
	@Column(name = "userid")
	private String UserID = "";
	@Column(name = "username")
	private String UserName = "";
	@Column(name = "userstatus")
	private String UserStatus = "";
	@Column(name = "usertype")
	private String UserType = "";
	@Column(name = "weixinno")
	private String WeiXinNO = "";
	@Column(name = "qqno")
	private String QQNO = "";

	public int getId() {
		return id;
	}
	
	/**
	 * The setters store whatever they are given, so a null passed in replaces the empty-string
	 * default.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getIDNO() {
		return IDNO;
	}

	/**
	 * Fields start with a capital letter, so each setter parameter differs only in case and the
	 * assignment needs no this prefix.
	 */
	public void setIDNO(String iDNO) {
		IDNO = iDNO;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getPaperNo() {
		return PaperNo;
	}

	public void setPaperNo(String paperNo) {
		PaperNo = paperNo;
	}

	public String getRealName() {
		return RealName;
	}

	public void setRealName(String realName) {
		RealName = realName;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getUserName() {
		return UserName;
	}

	public void setUserName(String userName) {
		UserName = userName;
	}

	public String getUserStatus() {
		return UserStatus;
	}

	public void setUserStatus(String userStatus) {
		UserStatus = userStatus;
	}

	public String getUserType() {
		return UserType;
	}

	public void setUserType(String userType) {
		UserType = userType;
	}

	public String getWeiXinNO() {
		return WeiXinNO;
	}

	public void setWeiXinNO(String weiXinNO) {
		WeiXinNO = weiXinNO;
	}

	public String getQQNO() {
		return QQNO;
	}

	public void setQQNO(String qQNO) {
		QQNO = qQNO;
	}

	@Override
	public String toString() {
		// Id is printed first, then the ten text fields in the order they are declared.
		return "UserTable [id=" + id + ", IDNO=" + IDNO + ", Mobile="
				+ Mobile + ", PaperNo=" + PaperNo + ", RealName=" + RealName
				+ ", UserID=" + UserID + ", UserName=" + UserName
				+ ", UserStatus=" + UserStatus + ", UserType=" + UserType
				+ ", WeiXinNO=" + WeiXinNO + ", QQNO=" + QQNO + "]";
	}
	
}
