/*
 * Flat display model for one violation, made up only of public Strings. toString lists every field
 * by name with its value in single quotes, so a null shows as 'null'.
 */
package com.example.binzhoutraffic.model;

public class WeifaModel {
    public String addrStr;
    public String time;
    public String action;
    public String money;
    public String jifen;
    public String clzt;//处理状态(已处理 未处理)
    public String clbj;//是否处理
    public String jkbj;//是否缴款

    @Override
    public String toString() {
        return "WeifaModel{" +
                "addrStr='" + addrStr + '\'' +
                ", time='" + time + '\'' +
                ", action='" + action + '\'' +
                ", money='" + money + '\'' +
                ", jifen='" + jifen + '\'' +
                ", clzt='" + clzt + '\'' +
                ", clbj='" + clbj + '\'' +
                ", jkbj='" + jkbj + '\'' +
                '}';
    }
}
