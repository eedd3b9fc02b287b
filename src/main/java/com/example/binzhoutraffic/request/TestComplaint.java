/*
 * Goes to host key a with path Test_Complaint. It carries seven string fields. Images is a single
 * string, so several images have to be packed into it by the caller.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "Test_Complaint", builder = JsonParamBuilder.class)
public class TestComplaint extends RequestParams {

    public String ComplaintType;
    public String Address;
    public String ComplaintGPS;
    public String UserID;
    public String CarNumber;
    public String ComplaintContent;
    public String Images;
}
