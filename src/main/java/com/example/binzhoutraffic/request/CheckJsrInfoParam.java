/*
 * Goes to host key a with path CheckJsrInfor, the same endpoint and fields as CheckJsrInfor: Dabh
 * and Sfzmhm.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "CheckJsrInfor", builder = JsonParamBuilder.class)
public class CheckJsrInfoParam extends RequestParams {

    public String Dabh;
    public String Sfzmhm;
}
