/*
 * Holds one study record as plain mutable strings. The constructor sets all six fields, and each
 * getter/setter pair reads or replaces one field without validation.
 */
package com.example.binzhoutraffic.model;

public class StudyResultClass {
    private String ApptId = null;//申请人Id
    private String StudyTime = null;//学习时间
    private String ApptTime = null;//预约时间
    private String Name = null;//申请人姓名
    /**
     * The ID card number is kept as text, with no format or length check.
     */
    private String IDCardNum = null;//身份证号
    private String TelNum = null;//电话号码

    /**
     * Both times are plain Strings in adjacent positions, StudyTime second and ApptTime third, so
     * callers must keep that order because the compiler cannot catch a swap; the body's assignment
     * order makes no difference.
     */
    public StudyResultClass(String ApptId, String StudyTime, String ApptTime, String Name, String IDCardNum, String TelNum) {

        this.ApptId = ApptId;
        this.ApptTime = ApptTime;
        this.StudyTime = StudyTime;
        this.Name = Name;
        this.IDCardNum = IDCardNum;
        this.TelNum = TelNum;

    }

    public String getStudyTime() {
        return StudyTime;
    }

    public void setStudyTime(String studyTime) {
        StudyTime = studyTime;
    }

    public String getApptId() {
        return ApptId;
    }

    public void setApptId(String apptId) {
        ApptId = apptId;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getIDCardNum() {
        return IDCardNum;
    }

    public void setIDCardNum(String IDCardNum) {
        this.IDCardNum = IDCardNum;
    }

    public String getTelNum() {
        return TelNum;
    }

    public void setTelNum(String telNum) {
        TelNum = telNum;
    }

    public String getApptTime() {
        return ApptTime;
    }

    public void setApptTime(String apptTime) {
        ApptTime = apptTime;
    }
}
