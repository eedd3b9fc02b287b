/*
 * Goes to host key c, which JsonParamBuilder maps to HttpUtil.BASE_IP rather than HttpUtil.PATH,
 * joined with the api/SecondFunc/feedBack path.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

//意见反馈
@HttpRequest(host = JsonParamBuilder.SEVER_C, path = "api/SecondFunc/feedBack", builder = JsonParamBuilder.class)
public class FeedbackRequest extends RequestParams {

    public String UserId;//用户ID
    public String msg;//反馈内容
}
