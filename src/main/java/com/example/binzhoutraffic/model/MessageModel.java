/*
 * Two public String fields and an int, msgType, which defaults to 0.
 */
package com.example.binzhoutraffic.model;

public class MessageModel {
    public String msgContent;
    public int msgType;
    public String date;
}
