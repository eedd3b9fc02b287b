/*
 * Maps one row of the xUtils table "loginerror", holding an id column, an error count, a timestamp
 * kept as text and a user name, each read and written through plain getter and setter pairs.
 */
package com.example.binzhoutraffic.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "loginerror")
public class LoginError {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "errorNum")
	private int errorNum;
	@Column(name = "timestamp")
	private String timeStamp;
	/**
	 * The field and its accessors are spelled userNmae while the column is userName, so
	 * column-based queries must use userName.
	 */
	@Column(name = "userName")
	private String userNmae;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getErrorNum() {
		return errorNum;
	}

	public void setErrorNum(int errorNum) {
		this.errorNum = errorNum;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getUserNmae() {
		return userNmae;
	}

	public void setUserNmae(String userNmae) {
		this.userNmae = userNmae;
	}
	

}
