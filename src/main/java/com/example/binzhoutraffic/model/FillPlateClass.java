/*
 * Collects one plate application: a fill type, plate type and number, plate ID and file ID, the
 * applicant's name, phone, ID number, postcode, address and reason, and up to three image paths.
 * The constructor sets all fourteen fields at once, and the setters change them one by one with no
 * checks, so codes outside the listed values are stored as given.
 */
package com.example.binzhoutraffic.model;

public class FillPlateClass {
	
	/**
	 * An int code, so it never yields null; the constructor overwrites the default 0, which is
	 * itself the first listed type.
	 */
	private int FillType = 0;				// 填写类型 0临时牌照申请，1依申请补（换）领，2非本人申请补（换）领
	private String PlateType = null;		// 号牌种类 01-大型汽车 02-小型汽车 
	private String PlateNum = null;			// 车辆牌照号
	private String PlateId = null;			// 号牌种类 01-大车 02-小车  待注册车辆填写 "ZC"
	private String FileId = null;			// 档案编号
	private String ApplName = null;			// 申请人用户名
	private String ApplTel = null;			// 联系电话
	private String ApplIdNum = null;		// 申请人证件号
	/**
	 * The postcode is kept as a string, so leading zeros survive.
	 */
	private String ZipCode = null;			// 邮编
	private String DetailAddr = null;		// 详细地址
	private String Remark = null;			// 申请事由
	/**
	 * Three fixed slots rather than a list; an application with fewer images leaves the spare
	 * slots holding whatever was passed, possibly null.
	 */
	private String Image1 = null;			// 申请照片地址
	private String Image2 = null;
	private String Image3 = null;
	
	/**
	 * The parameters plate_id_six and file_id_six fill PlateId and FileId; all the others follow
	 * field order, so Image1 to Image3 are the last three arguments.
	 */
	public FillPlateClass(int fill_type, String plate_type, String plate_num, String plate_id_six,
			String file_id_six, String appl_name, String appl_tel, String appl_id_num, String zip_code,
			String addr, String remark, String image1, String image2, String image3){
		this.FillType = fill_type;
		this.PlateType = plate_type;
		this.PlateNum = plate_num;
		this.PlateId = plate_id_six;
		this.FileId = file_id_six;
		this.ApplName = appl_name;
		this.ApplTel = appl_tel;
		this.ApplIdNum = appl_id_num;
		this.ZipCode = zip_code;
		this.DetailAddr = addr;
		this.Remark = remark;
		this.Image1 = image1;
		this.Image2 = image2;
		this.Image3 = image3;
	}

	public int getFillType() {
		return FillType;
	}

	public void setFillType(int fillType) {
		FillType = fillType;
	}

	public String getPlateType() {
		return PlateType;
	}

	public void setPlateType(String plateType) {
		PlateType = plateType;
	}

	public String getPlateNum() {
		return PlateNum;
	}

	public void setPlateNum(String plateNum) {
		PlateNum = plateNum;
	}

	public String getPlateId() {
		return PlateId;
	}

	public void setPlateId(String plateId) {
		PlateId = plateId;
	}

	public String getFileId() {
		return FileId;
	}

	public void setFileId(String fileId) {
		FileId = fileId;
	}

	public String getApplName() {
		return ApplName;
	}

	public void setApplName(String applName) {
		ApplName = applName;
	}

	public String getApplTel() {
		return ApplTel;
	}

	public void setApplTel(String applTel) {
		ApplTel = applTel;
	}

	public String getApplIdNum() {
		return ApplIdNum;
	}

	public void setApplIdNum(String applIdNum) {
		ApplIdNum = applIdNum;
	}

	public String getZipCode() {
		return ZipCode;
	}

	public void setZipCode(String zipCode) {
		ZipCode = zipCode;
	}

	public String getDetailAddr() {
		return DetailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		DetailAddr = detailAddr;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		Remark = remark;
	}

	public String getImage1() {
		return Image1;
	}

	public void setImage1(String image1) {
		Image1 = image1;
	}

	public String getImage2() {
		return Image2;
	}

	public void setImage2(String image2) {
		Image2 = image2;
	}

	public String getImage3() {
		return Image3;
	}

	public void setImage3(String image3) {
		Image3 = image3;
	}
}
