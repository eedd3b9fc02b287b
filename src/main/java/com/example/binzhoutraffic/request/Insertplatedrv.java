/*
 * Goes to host key a with path Insertplatedrv. It carries Dabh and Sfzmhm plus the Sqr, Lxdh,
 * Yzbm, Xxdz and Bz fields that Insertplateveh shares.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "Insertplatedrv", builder = JsonParamBuilder.class)
public class Insertplatedrv extends RequestParams {

    public String Dabh;
    public String Sfzmhm;
    public String Sqr;
    public String Lxdh;
    public String Yzbm;
    public String Xxdz;
    public String Bz;
}
