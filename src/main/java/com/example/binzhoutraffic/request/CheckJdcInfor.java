/*
 * Goes to host key a with path CheckJdcInfor. It carries the three string fields Clsbdh, Hphm and
 * Hpzl.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "CheckJdcInfor", builder = JsonParamBuilder.class)
public class CheckJdcInfor extends RequestParams {

    public String Clsbdh;
    public String Hphm;
    public String Hpzl;
}
