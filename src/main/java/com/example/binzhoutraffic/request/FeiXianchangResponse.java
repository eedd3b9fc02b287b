/*
 * Holds four string results, each starting as an empty string rather than null.
 */
package com.example.binzhoutraffic.request;

public class FeiXianchangResponse {
    //交款通知单号
    public String orderNo = "";
    //交款通知单到期时间
    public String orderDatetime = "";
    public String jdsbh = "";
    public String result = "";

}
