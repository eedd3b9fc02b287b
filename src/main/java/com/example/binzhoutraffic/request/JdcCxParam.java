/*
 * Goes to host key a with path GetJdcInforByHpzlAndHphm. It carries exactly the two fields named
 * in that path, Hpzl and Hphm.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "GetJdcInforByHpzlAndHphm", builder = JsonParamBuilder.class)
public class JdcCxParam extends RequestParams {

    public String Hpzl;
    public String Hphm;
}
