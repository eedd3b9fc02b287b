/*
 * Describes one bookable annual inspection slot: batch, test site, date, time ID and label, plus
 * total and taken counts. Values come only from the constructor or the setters; nothing is
 * computed or validated here.
 */
package com.example.binzhoutraffic.model;

public class AnnualApptClass {

    private String ApptBatch = null;	// 批次ID
    private String DetectAddr = null;		// 检验地点
    private String ApptDate = null;	// 预约日期
    private String TimeId = null;		// ID
    private String TimeDesc = null;		//日期（例：7月9号）日期下面接着在标上今天
    /**
     * Counts are plain ints that default to 0; the class does not keep CurrAppt at or below
     * MaxAppt, so values of 20 and 25 are stored as given.
     */
    private int MaxAppt = 0;		// 名额总数
    private int CurrAppt = 0;		// 当前已预约的数量


    /**
     * Arguments follow field order: batch, address, date, time ID, description, maximum, current.
     */
    public AnnualApptClass(String batch, String addr, String date, String id,
                            String desc, int max, int curr) {
        this.ApptBatch = batch;
        this.DetectAddr = addr;
        this.ApptDate = date;
        this.TimeId = id;
        this.TimeDesc = desc;
        this.MaxAppt = max;
        this.CurrAppt = curr;
    }

    public String getApptBatch() {
        return ApptBatch;
    }

    public void setApptBatch(String apptBatch) {
        ApptBatch = apptBatch;
    }

    public String getDetectAddr() {
        return DetectAddr;
    }

    public void setDetectAddr(String detectAddr) {
        DetectAddr = detectAddr;
    }

    public String getApptDate() {
        return ApptDate;
    }

    public void setApptDate(String apptDate) {
        ApptDate = apptDate;
    }

    public String getTimeId() {
        return TimeId;
    }

    public void setTimeId(String timeId) {
        TimeId = timeId;
    }

    public String getTimeDesc() {
        return TimeDesc;
    }

    public void setTimeDesc(String timeDesc) {
        TimeDesc = timeDesc;
    }

    public int getMaxAppt() {
        return MaxAppt;
    }

    public void setMaxAppt(int maxAppt) {
        MaxAppt = maxAppt;
    }

    public int getCurrAppt() {
        return CurrAppt;
    }

    public void setCurrAppt(int currAppt) {
        CurrAppt = currAppt;
    }
}
