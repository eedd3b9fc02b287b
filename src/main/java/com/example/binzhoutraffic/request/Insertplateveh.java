/*
 * Goes to host key a with path Insertplateveh. It carries Clsbdh, Hphm and Hpzl plus the Sqr,
 * Lxdh, Yzbm, Xxdz and Bz fields that Insertplatedrv shares.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "Insertplateveh", builder = JsonParamBuilder.class)
public class Insertplateveh extends RequestParams {

    public String Clsbdh;
    public String Hphm;
    public String Hpzl;
    public String Sqr;
    public String Lxdh;
    public String Yzbm;
    public String Xxdz;
    public String Bz;
}
