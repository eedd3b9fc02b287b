/*
 * Maps one row of historycartable, a saved vehicle query, through xUtils annotations. id is the
 * key column, and the three query fields are stored as strings under lowercase column names.
 */
package com.example.binzhoutraffic.db;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 车辆查询历史：号牌号码、车辆识别代号后六位、号牌种类
 */
@Table(name = "historycartable")
public class HistoryCarTable {
	/**
	 * No accessor is defined for id, so code here never sets or reads the key.
	 */
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "platenum")
	private String plateNum;
	@Column(name = "carnum")
	private String carNum;
	@Column(name = "platetype")
	private String plateType;

	public String getPlateNum() {
		return plateNum;
	}

	public void setPlateNum(String plateNum) {
		this.plateNum = plateNum;
	}

	public String getCarNum() {
		return carNum;
	}

	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}

	public String getPlateType() {
		return plateType;
	}

	public void setPlateType(String plateType) {
		this.plateType = plateType;
	}
}
