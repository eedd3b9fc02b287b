/*
 * Holds a result flag, a message and a list of entries, each with wfbh and status strings.
 */
package com.example.binzhoutraffic.request;

import java.util.List;

/**
 * 由于违法处理查询我的交通违法缴费中的车辆信息实体
 */
public class QueryMyPayingWeifaResponse {
    public boolean result;
    public String msg;
    public List<MyPayingWeifa> contents;

    public class MyPayingWeifa {

        public String wfbh;
        public String status;
    }
}
