/*
 * Read-only holder for one report search result, with every field a string. Being Serializable, it
 * can be handed to another screen in an Intent, and clzt keeps the server's raw status text.
 */
package com.example.binzhoutraffic.model;

import java.io.Serializable;

/**
 * 举报查询的一条记录：编号、违法时间、地点、处理状态(clzt)、情况概述
 */
public class ReportSearchingModel implements Serializable {
    private String id;
    private String weifa_time;
    private String addr;
    private String clzt;
    private String bref_info;

    public String getId() {
        return id;
    }

    public String getWeifa_time() {
        return weifa_time;
    }

    public String getAddr() {
        return addr;
    }

    public String getClzt() {
        return clzt;
    }

    public String getBref_info() {
        return bref_info;
    }
}
