/*
 * Wraps a ReportingSearchResponse page in resultObj, on top of whatever BaseResponse holds,
 * forming one response body.
 */
package com.example.binzhoutraffic.model.response;

public class ReportingSearchBaseRespose extends BaseResponse {
    private ReportingSearchResponse resultObj;

    public ReportingSearchResponse getResultObj() {
        return resultObj;
    }

    public void setResultObj(ReportingSearchResponse resultObj) {
        this.resultObj = resultObj;
    }
}
