/*
 * Mutable bean of one int Id and seven String fields, each with a getter and setter named after
 * its capitalized field. With no constructor, Id starts at 0 and each string at null. Unlike
 * GetWeatherModel and GetWeixinUserinfoModel, it has no HttpResponse annotation, so nothing in
 * this class ties it to JsonResponseParser.
 */
package com.example.binzhoutraffic.model;

public class JkresultModel {

    /**
     * A primitive int, so an absent value and an explicit 0 look the same to getId callers.
     */
    private int Id;
    private String Code;
    private String Message;
    private String GatewayIndex;
    private String TradingChannel;
    private String NotifyTime;
    private String OrderNo;
    private String OrderDatetime;

    public int getId() {
        return Id;
    }

    public void setId(int Id) {
        this.Id = Id;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String Code) {
        this.Code = Code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String Message) {
        this.Message = Message;
    }

    public String getGatewayIndex() {
        return GatewayIndex;
    }

    public void setGatewayIndex(String GatewayIndex) {
        this.GatewayIndex = GatewayIndex;
    }

    public String getTradingChannel() {
        return TradingChannel;
    }

    public void setTradingChannel(String TradingChannel) {
        this.TradingChannel = TradingChannel;
    }

    public String getNotifyTime() {
        return NotifyTime;
    }

    public void setNotifyTime(String NotifyTime) {
        this.NotifyTime = NotifyTime;
    }

    public String getOrderNo() {
        return OrderNo;
    }

    public void setOrderNo(String OrderNo) {
        this.OrderNo = OrderNo;
    }

    public String getOrderDatetime() {
        return OrderDatetime;
    }

    public void setOrderDatetime(String OrderDatetime) {
        this.OrderDatetime = OrderDatetime;
    }
}
