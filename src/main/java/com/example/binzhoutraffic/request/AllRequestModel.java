/*
 * Goes to host key b with path NewInterfaceGetData. Its public code and data fields start as empty
 * strings, not null.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEVER_B, path = "NewInterfaceGetData", builder = JsonParamBuilder.class)
public class AllRequestModel extends RequestParams {
    //编码方式
    public String code = "";
    //所需数据
    public String data = "";
}
