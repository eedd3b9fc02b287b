/*
 * Four public Strings and two ints; the ints default to 0.
 */
package com.example.binzhoutraffic.model;

public class JiaojingDongtaiModel {
    public String ImgPath;
    public String Context;
    public int messageId;
    public String pubDate;
    public String Title;
    public int TypeID;
}
