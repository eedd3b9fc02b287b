/*
 * Goes to host key a with path TrafficAccident. It carries five string fields describing an
 * accident report. GPS is a single string, not separate numbers.
 */
package com.example.binzhoutraffic.request;

import org.xutils.http.RequestParams;
import org.xutils.http.annotation.HttpRequest;

@HttpRequest(host = JsonParamBuilder.SEEVER_A, path = "TrafficAccident", builder = JsonParamBuilder.class)
public class NewAccidentParam extends RequestParams {

    /**
     * UserID:当前登录用户ID
     * Addr:发生位置，手机端报案：填GPS地址+详细地址
     * GPS:被保险车辆的GPS，如：181.8431,98.5918（经度、纬度，中间逗号分隔）
     * Weather:当时的天气，如：雨或雪
     * FromType:报案来源，是微信还是其他，如：微信或APP
     */
    public String UserID;
    public String Addr;
    public String GPS;
    public String Weather;
    public String FromType;


}
