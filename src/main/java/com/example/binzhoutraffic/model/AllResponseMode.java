package com.example.binzhoutraffic.model;

import com.example.binzhoutraffic.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * Reply of the NewInterfaceGetData call (AllRequestModel): code "200" means success, and data holds
 * the encrypted result (SysUtil.jiemi).
 */
@HttpResponse(parser = JsonResponseParser.class)
public class AllResponseMode {
    private String code;
    private String data;

    public String getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
