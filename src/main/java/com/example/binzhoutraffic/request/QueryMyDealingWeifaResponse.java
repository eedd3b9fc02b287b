/*
 * Holds a result flag, a message and a list of entries, each with xh and status strings.
 */
package com.example.binzhoutraffic.request;

import java.util.List;

/**
 * 由于违法处理查询我的交通违法处理中的车辆信息实体
 */
public class QueryMyDealingWeifaResponse {
    public boolean result;
    public String msg;
    public List<MyDealingWeifa> contents;

    public class MyDealingWeifa {

        public String xh;
        public String status;
    }
}
