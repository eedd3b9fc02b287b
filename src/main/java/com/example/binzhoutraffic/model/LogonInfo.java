/*
 * Ten public fields, all String except the int versionCode; strings start null and versionCode
 * starts at 0.
 */
package com.example.binzhoutraffic.model;

public class LogonInfo {
    public String androidVersion;
    public String day;
    public String deviceImei;
    public String deviceInfo;
    public String gpsLat;
    public String gpsLon;
    public String location;
    public String userMobile;
    public int versionCode;
    public String versionName;
}
