/*
 * Goes to host key a with path BindThirdinfo. It carries five string fields: a mobile, two account
 * numbers, a change flag and a password.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "BindThirdinfo", builder = JsonParamBuilder.class)
public class BindThirdinfo extends RequestParams {

    public String Mobile;
    public String QQNumber;
    public String WeixinNumber;
    public String Ischange;
    public String UserPwd;

}
