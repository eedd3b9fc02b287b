/*
 * Holds a vehicle registration record as fifteen strings, from plate number and type through
 * engine, identification code, size, weights and colour to owner name, identity, address, phone
 * and remark. The class has only the default constructor, so every field is null until its setter
 * runs, and each getter returns exactly what was set.
 */
package com.example.binzhoutraffic.model;

public class BiantuoCarModel {
    private String CarNumber;//	车辆牌照号码
    private String CarType;//	车辆类型
    /**
     * Dates such as this one and TestValidity are kept as text, so no parsing or date format is
     * imposed here.
     */
    private String SignTime;//	初有效登记日期
    private String EngineModel;//	发动机型号
    private String CarIdentifyNum;//	车辆识别代码
    /**
     * Size is stored as one string, with whatever dimensions and units the source puts in it.
     */
    private String OverallSize;//	外廓尺寸
    private String TestValidity;//	检验有效期
    private String Color;//	车身颜色
    /**
     * Both weights are strings as well, so comparing or adding them needs parsing first.
     */
    private String TotalWeight;//	总质量
    private String ValidateWeight;//	整车质量
    private String CarOwnerName;//	车主名称
    private String OwnerIdentity;//	车主身份证明名称
    private String OwnerAddress;//	车主住所
    private String TelePhone;//	固定电话
    private String Remark;//	备注

    public String getCarNumber() {
        return CarNumber;
    }

    /**
     * Setters store the argument as it is, with no trimming or null check, so an empty string and
     * null stay distinct.
     */
    public void setCarNumber(String carNumber) {
        CarNumber = carNumber;
    }

    public String getCarType() {
        return CarType;
    }

    public void setCarType(String carType) {
        CarType = carType;
    }

    public String getSignTime() {
        return SignTime;
    }

    public void setSignTime(String signTime) {
        SignTime = signTime;
    }

    public String getEngineModel() {
        return EngineModel;
    }

    public void setEngineModel(String engineModel) {
        EngineModel = engineModel;
    }

    public String getCarIdentifyNum() {
        return CarIdentifyNum;
    }

    public void setCarIdentifyNum(String carIdentifyNum) {
        CarIdentifyNum = carIdentifyNum;
    }

    public String getOverallSize() {
        return OverallSize;
    }

    public void setOverallSize(String overallSize) {
        OverallSize = overallSize;
    }

    public String getTestValidity() {
        return TestValidity;
    }

    public void setTestValidity(String testValidity) {
        TestValidity = testValidity;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getTotalWeight() {
        return TotalWeight;
    }

    public void setTotalWeight(String totalWeight) {
        TotalWeight = totalWeight;
    }

    public String getValidateWeight() {
        return ValidateWeight;
    }

    public void setValidateWeight(String validateWeight) {
        ValidateWeight = validateWeight;
    }

    public String getCarOwnerName() {
        return CarOwnerName;
    }

    public void setCarOwnerName(String carOwnerName) {
        CarOwnerName = carOwnerName;
    }

    public String getOwnerIdentity() {
        return OwnerIdentity;
    }

    public void setOwnerIdentity(String ownerIdentity) {
        OwnerIdentity = ownerIdentity;
    }

    public String getOwnerAddress() {
        return OwnerAddress;
    }

    public void setOwnerAddress(String ownerAddress) {
        OwnerAddress = ownerAddress;
    }

    public String getTelePhone() {
        return TelePhone;
    }

    public void setTelePhone(String telePhone) {
        TelePhone = telePhone;
    }

    public String getRemark() {
        return Remark;
    }

    /**
     * Remark takes free text; like every other field, it stays null if it is never set.
     */
    public void setRemark(String remark) {
        Remark = remark;
    }
}
