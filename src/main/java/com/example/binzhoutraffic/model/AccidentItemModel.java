package com.example.binzhoutraffic.model;

public class AccidentItemModel  {
    //"TrafficID": 事故编号
    //"Address": 地点
    //"CurDate": 事故发生时间
    //"IsExamine":"1" /* 1:不接受调解 2：已撤案，3：正在处理*/
    public String CurDate;
    public String TrafficID;
    /**
     * The status code is text, so compare it with "1", not 1.
     */
    public String IsExamine;
    public String Address;

}
