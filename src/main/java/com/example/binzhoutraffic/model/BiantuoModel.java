package com.example.binzhoutraffic.model;

/**
 * All four values are plain text, and money is not parsed as a number.
 */
public class BiantuoModel {
    //	操作内容
    public String action;
    //	操作时间
    public String time;
    //	操作地点
    public String address;
    //	金额
    public String money;
}
