/*
 * Goes to host key a with path Registration. It carries Mobile and UserPwd, the same fields the
 * Forget_Passwd requests use.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "Registration", builder = JsonParamBuilder.class)
public class Registration extends RequestParams {

    public String Mobile;
    public String UserPwd;
}
