/*
 * Five public String fields, each explicitly initialized to null.
 */
package com.example.binzhoutraffic.model;

public class GonggaoModel {
    public String mContent=null;
    public String mDate=null;
    public String mImgPath=null;
    public String mTitle=null;
    public String mTypeID=null;
}
