/*
 * Maps the xUtils table "weifajiaokuantable", one row per stored wfbh string plus an integer id
 * column; wfbh starts as an empty string rather than null.
 */
package com.example.binzhoutraffic.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

@Table(name = "weifajiaokuantable")
public class WeifaJiaokuanTable {
	@Column(name = "id", isId=true)
	private int id;
	@Column(name = "wfbh")
	private String wfbh = "";
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getWfbh() {
		return wfbh;
	}
	public void setWfbh(String wfbh) {
		this.wfbh = wfbh;
	}
	
	
}
