/*
 * Goes to host key b with path BindUserpaperno. The four public string fields are carried as the
 * request's JSON parameters.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEVER_B, path = "BindUserpaperno", builder = JsonParamBuilder.class)
public class BindSfDabhParam extends RequestParams {

    public String IdNo;
    public String PaperNo;
    public String UserID;
    public String RealName;

    @Override
    public String toString() {
        // Each value is wrapped in single quotes, so an unset field prints as IdNo='null'.
        return "BindSfDabhParam{" +
                "IdNo='" + IdNo + '\'' +
                ", PaperNo='" + PaperNo + '\'' +
                ", UserID='" + UserID + '\'' +
                ", RealName='" + RealName + '\'' +
                '}';
    }
}
