/*
 * Holds a picture's type, content and name, with type starting as ".jpg". Not extending
 * RequestParams, it is a plain field holder.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "update_pictrue", builder = JsonParamBuilder.class)
public class PhotographRequest {
    public String type = ".jpg";
    public String content;
    public String name;
}
