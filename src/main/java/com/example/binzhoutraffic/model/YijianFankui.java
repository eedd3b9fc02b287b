/*
 * A feedback message with its reply; isReply is an int flag, not a boolean, and defaults to 0.
 */
package com.example.binzhoutraffic.model;

public class YijianFankui {
    public int UserID;
    public String ID;
    public String Msg;
    public String CreateTime;
    public String Reply;
    public String ReplyTime;
    public int isReply;
}
