/*
 * Holds the signed-in user's profile as static fields that the whole process shares, each starting
 * as an empty string. Callers read and write the fields directly, with no locking or change
 * notice. clear sets all twelve fields back to that empty starting state.
 */
package com.example.binzhoutraffic.util;

/**
 * 用户信息
 *
 */
public class User {
    public static String UserID = "";//用户ID
    public static String UserName = "";//用户账号
    public static String RealName = "";//真实姓名
    public static String Mobile = "";//手机号
    public static String IDNO = "";//证件号码
    public static String PaperNo = "";
    public static String UserStatus = "";//用户状态
    public static String UserType = "";//用户类型
    public static String WeiXinNO = "";//微信号
    public static String QQNO = "";//QQ号
    public static String zjcx = "";
    public static String xzqh = "";

    public static void clear() {
        IDNO = "";
        RealName = "";
        zjcx = "";
        xzqh = "";
        Mobile = "";
        PaperNo = "";
        UserID = "";
        UserName = "";
        UserStatus = "";
        UserType = "";
        WeiXinNO = "";
        QQNO = "";
    }

}
