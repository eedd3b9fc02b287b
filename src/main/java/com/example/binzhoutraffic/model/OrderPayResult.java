/*
 * Two public String fields, orderNo and type, both null until assigned.
 */
package com.example.binzhoutraffic.model;

public class OrderPayResult {

    public String orderNo;
    public String type;
}
