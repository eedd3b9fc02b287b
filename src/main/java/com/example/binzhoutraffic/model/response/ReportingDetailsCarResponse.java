/*
 * resultObj is a list of ReportCarMessageModel. Because the field declares its element type, Gson
 * reading this class builds typed entries rather than plain maps.
 */
package com.example.binzhoutraffic.model.response;

import com.example.binzhoutraffic.model.ReportCarMessageModel;

import java.util.List;

//行驶证
public class ReportingDetailsCarResponse extends BaseResponse {

    private List<ReportCarMessageModel> resultObj;

    public List<ReportCarMessageModel> getResultObj() {
        return resultObj;
    }

    public void setResultObj(List<ReportCarMessageModel> resultObj) {
        this.resultObj = resultObj;
    }
}
