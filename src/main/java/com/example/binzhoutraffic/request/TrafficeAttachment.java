/*
 * Goes to host key a with path TrafficAttachment. It ties one attachment, given by type, photo
 * type, description and URL, to a TrafficID.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "TrafficAttachment", builder = JsonParamBuilder.class)
public class TrafficeAttachment extends RequestParams {


    public String TrafficID;
    public String AttachmentType;
    public String PhotoType;
    public String Describe;
    public String AttachmentUrl;
}
