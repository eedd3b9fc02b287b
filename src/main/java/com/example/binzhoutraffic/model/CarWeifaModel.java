/*
 * Vehicle lookup fields, all public strings that start empty rather than null.
 */
package com.example.binzhoutraffic.model;

public class CarWeifaModel {
    public String hpzl="";//":"车牌类型"
    public String hphm="";//":"车牌号码"
    public String clsbdh="";//":"车辆识别代号"，目前为空
    public String xh="";//":"电机号"，目前为空
}
