/*
 * Wraps an AcdDetailsModel in resultObj, on top of whatever BaseResponse holds, forming one
 * response body.
 */
package com.example.binzhoutraffic.model.response;

public class AcdDetailsResponse extends BaseResponse {
    private AcdDetailsModel resultObj;

    public AcdDetailsModel getResultObj() {
        return resultObj;
    }

    public void setResultObj(AcdDetailsModel resultObj) {
        this.resultObj = resultObj;
    }
}
