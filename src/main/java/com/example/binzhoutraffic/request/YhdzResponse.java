/*
 * Holds orderNo, orderDatetime and result, each starting as an empty string.
 */
package com.example.binzhoutraffic.request;

public class YhdzResponse {
    public String orderNo = "";
    public String orderDatetime = "";
    public String result = "";
}
