/*
 * The field starts empty, so getYwgz returns an empty string rather than null until a setter call
 * changes it.
 */
package com.example.binzhoutraffic.model;

public class YuyueResponse {

    // 车辆是否已经预约，ywgz的属性当该字段为空时为未预约否则已经预约
    private String ywgz = "";

    public String getYwgz() {
        return ywgz;
    }

    public void setYwgz(String ywgz) {
        this.ywgz = ywgz;
    }

}
