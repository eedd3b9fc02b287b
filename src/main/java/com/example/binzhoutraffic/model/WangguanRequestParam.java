package com.example.binzhoutraffic.model;

/**
 * Every field is a String, including amount and submit time. No formatting or checks happen here.
 */
public class WangguanRequestParam {
    // 服务端通知回调地址
    public String notifyUrl;
    // 页面通知返回地址
    public String redirectUrl;
    // 商户订单号
    public String orderNo;
    // 商户订单金额
    public String orderAmount;
    // 商户订单提交时间
    public String orderDatetime;
    // 订单描述名称
    public String orderName;
    // 收货人姓名
    public String payName;
    // 联系电话
    public String payPhone;
    // 网关服务器端异步回调的地址
    public String asynchronousUrl;
}
