/*
 * One row of the accident list, read-only and Serializable so it can be handed to another screen
 * in an Intent. id is an int, while clzt arrives as a string even though it holds a number.
 */
package com.example.binzhoutraffic.model.response;

import java.io.Serializable;

/**
 * 事故列表的一条：id、事故日期 shiguriqi、地点 addr、处理状态 clzt（数字）、事故经过 content
 */
public class AdcSearchingModel implements Serializable {
    private int id;
    private String shiguriqi;
    private String addr;
    private String clzt;
    private String content;

    public int getId() {
        return id;
    }

    public String getShiguriqi() {
        return shiguriqi;
    }

    public String getAddr() {
        return addr;
    }

    public String getClzt() {
        return clzt;
    }

    public String getContent() {
        return content;
    }
}
