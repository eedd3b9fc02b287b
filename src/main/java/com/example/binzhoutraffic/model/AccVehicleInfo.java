/*
 * Holds one vehicle's part in an accident: transport kind, plate type and number, driver identity
 * and phone, insurer ID and responsibility. Numeric codes are boxed Integers, so they may be null,
 * while the rest are strings.
 */
package com.example.binzhoutraffic.model;

public class AccVehicleInfo {
	
	private Integer Transp = null;		// 代步车 0；事故车 1
	private Integer PlateType = null;	// 大型车 01，小型车 02，挂车（半挂车）08 、摩托车 50，农用车31、其他 99
	private Integer Insurer = null;	// 此车保险公司ID
	private String PlateNum = null;		// 车牌
	private String Driver = null;		//车主姓名
	private String DriverId = null;		//车主身份证号
	private String Resp = null;		//车主责任
	private String MainResp = null;		//是否主责
	private String DriverPhone = null;
	
	/**
	 * The parameter order differs from field order: driver_phone comes before insurer, so
	 * positional calls must follow this signature.
	 */
	public AccVehicleInfo(Integer transp, Integer plate_type, String plate_num, String driver, String driver_id,
							String driver_phone, Integer insurer, String resp, String main_resp) {
		this.Transp = transp;
		this.PlateType = plate_type;
		this.PlateNum = plate_num;
		this.Driver = driver;
		this.DriverId = driver_id;
		this.DriverPhone = driver_phone;
		this.Insurer = insurer;
		this.Resp = resp;
		this.MainResp = main_resp;
	}

	public void setTransp(Integer transp){
		this.Transp = transp;
	}
	public Integer getTransp(){
		return this.Transp;
	}
	
	public void setPlateType(Integer plate_type){
		this.PlateType = plate_type;
	}
	public Integer getPlateType(){
		return this.PlateType;
	}

	/**
	 * Takes a primitive int, which is boxed into the Integer field, so this setter cannot reset it
	 * to null.
	 */
	public void setInsurerId(int insurer){
		this.Insurer = insurer;
	}
	/**
	 * Unboxes Insurer; if it is null, for example because null was passed to the constructor, this
	 * call throws NullPointerException.
	 */
	public int getInsurerId(){
		return this.Insurer;
	}
	
	public void setPlateNum(String plate_nm){
		this.PlateNum = plate_nm;
	}
	public String getPlateNum(){
		return this.PlateNum;
	}
	
	public void setDriver(String driver){
		this.Driver = driver;
	}
	public String getDriver(){
		return this.Driver;
	}

	public void setDriverId(String driver_id){
		this.DriverId = driver_id;
	}
	public String getDriverId(){
		return this.DriverId;
	}

	public void setDriverPhone(String driver_phone){
		this.DriverPhone = driver_phone;
	}
	public String getDriverPhone(){
		return this.DriverPhone;
	}

	public void setMainResp(String main_resp){
		this.MainResp = main_resp;
	}
	public String getMainResp(){
		return this.MainResp;
	}

	public void setResp(String resp){
		this.Resp = resp;
	}
	public String getResp(){
		return this.Resp;
	}
}
