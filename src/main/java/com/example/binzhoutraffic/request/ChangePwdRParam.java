/*
 * Goes to host key a with path Forget_Passwd, the same endpoint and fields as ForgetPasswd: Mobile
 * and UserPwd.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "Forget_Passwd", builder = JsonParamBuilder.class)
public class ChangePwdRParam extends RequestParams {

    public String Mobile;
    public String UserPwd;
}
