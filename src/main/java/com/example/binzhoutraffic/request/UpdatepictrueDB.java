/*
 * Goes to host key a with path updatepictrueDB. It carries a KeyID, a photo name, a description
 * and a TableName.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "updatepictrueDB", builder = JsonParamBuilder.class)
public class UpdatepictrueDB extends RequestParams {
    public String KeyID;
    public String PhotoName;
    public String PhotoDes;
    public String TableName;
}
