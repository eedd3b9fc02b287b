/*
 * Both fields are public Strings, so the people count is text and needs parsing before any
 * arithmetic.
 */
package com.example.binzhoutraffic.model;

public class TiemTableModel {

    //预约时间表
    public String time;
    //人数
    public String peopleNum;
}
