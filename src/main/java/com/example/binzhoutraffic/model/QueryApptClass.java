/*
 * Holds one appointment record as plain mutable state. The constructor fills all nine fields in
 * one call, and each getter/setter pair reads or replaces a single field. Nothing is validated,
 * trimmed or copied, so any field can hold null or an empty string. A setter called after
 * construction changes what later getters return.
 */
package com.example.binzhoutraffic.model;

public class QueryApptClass {
    private String ApptBatch = null;//ApptBatch:String，车流预约批次
    private String ApptName = null;//ApptName:String，申请人姓名
    private String ApptTel = null;//ApptTel:String，申请人联系电话
    /**
     * The vehicle type is a raw int. The 0 default is always overwritten by the constructor, so a
     * 0 here means the caller passed 0.
     */
    private int PlateType = 0;//PlateType:int，车辆类型
    private String PlateNum = null;//PlateNum:String，号牌号码
    private String VehicleNum = null;//VehicleNum:String， 车架号
    /**
     * The date is stored as text, so its format is whatever the caller supplies; nothing here
     * parses or checks it.
     */
    private String ApptDate = null;//String ApptDate 预约日期；
    private String DetectAddr = null;//String DetectAddr 检测站点及场位；
    private String Remark = null;//String Remark 备注；

    /**
     * Arguments map one to one, in order, onto the fields. Eight of them are Strings, so passing
     * two String arguments in swapped positions still compiles and stores the values in the wrong
     * fields.
     */
    public QueryApptClass(String ApptBatch, String ApptName, String ApptTel, int PlateType,
                          String PlateNum, String VehicleNum, String ApptDate, String DetectAddr, String Remark) {

        this.ApptBatch = ApptBatch;
        this.ApptName = ApptName;
        this.ApptTel = ApptTel;
        this.PlateType = PlateType;
        this.PlateNum = PlateNum;
        this.VehicleNum = VehicleNum;
        this.ApptDate = ApptDate;
        this.DetectAddr = DetectAddr;
        this.Remark = Remark;


    }

    public String getApptBatch() {
        return ApptBatch;
    }

    public void setApptBatch(String apptBatch) {
        ApptBatch = apptBatch;
    }

    public String getApptName() {
        return ApptName;
    }

    public void setApptName(String apptName) {
        ApptName = apptName;
    }

    public String getApptTel() {
        return ApptTel;
    }

    public void setApptTel(String apptTel) {
        ApptTel = apptTel;
    }

    public int getPlateType() {
        return PlateType;
    }

    public void setPlateType(int plateType) {
        PlateType = plateType;
    }

    public String getPlateNum() {
        return PlateNum;
    }

    public void setPlateNum(String plateNum) {
        PlateNum = plateNum;
    }

    public String getVehicleNum() {
        return VehicleNum;
    }

    public void setVehicleNum(String vehicleNum) {
        VehicleNum = vehicleNum;
    }

    public String getApptDate() {
        return ApptDate;
    }

    public void setApptDate(String apptDate) {
        ApptDate = apptDate;
    }

    public String getDetectAddr() {
        return DetectAddr;
    }

    public void setDetectAddr(String detectAddr) {
        DetectAddr = detectAddr;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }
}
