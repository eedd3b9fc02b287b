/*
 * Goes to host key a with path UpPicByNodyang. It carries picture metadata plus PicBase64Content
 * and File, all as strings.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "UpPicByNodyang", builder = JsonParamBuilder.class)
public class UpPicByNodyang extends RequestParams {

    public String PicName;
    public String Xh;
    public String Bz;
    public String Tplb;
    public String PicBase64Content;
    public String File;
}
