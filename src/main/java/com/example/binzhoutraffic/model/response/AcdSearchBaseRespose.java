/*
 * Wraps an AdcSearchingResponse page in resultObj, on top of whatever BaseResponse holds, forming
 * one response body.
 */
package com.example.binzhoutraffic.model.response;

public class AcdSearchBaseRespose extends BaseResponse {
    private AdcSearchingResponse resultObj;
    public AdcSearchingResponse getResultObj() {
        return resultObj;
    }

    public void setResultObj(AdcSearchingResponse resultObj) {
        this.resultObj = resultObj;
    }

}
