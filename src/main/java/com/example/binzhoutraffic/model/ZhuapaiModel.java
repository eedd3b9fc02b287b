/*
 * Plain record of five text fields plus an isUploaded flag that defaults to false.
 */
package com.example.binzhoutraffic.model;

public class ZhuapaiModel {
    public String date;
    public String car;
    public String action;
    public String haoma;
    public String address;
    public boolean isUploaded;
}
