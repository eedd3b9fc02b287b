/*
 * Holds four public string fields, all null until set. It is a plain object, not a RequestParams.
 */
package com.example.binzhoutraffic.request;

public class GetJdcInfo {
    //    身份证明
    public String sfzmhm;
    //    号牌号码
    public String hphm;
    //    号牌种类
    public String hpzl;
    //    车辆识别码
    public String clsbdh;
}
