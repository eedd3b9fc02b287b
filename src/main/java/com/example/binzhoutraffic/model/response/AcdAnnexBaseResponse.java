/*
 * Wraps an AcdAnnexResponse in resultObj, on top of whatever BaseResponse holds, forming one
 * response body.
 */
package com.example.binzhoutraffic.model.response;

public class AcdAnnexBaseResponse extends BaseResponse {
    private AcdAnnexResponse resultObj;

    public AcdAnnexResponse getResultObj() {
        return resultObj;
    }

    public void setResultObj(AcdAnnexResponse resultObj) {
        this.resultObj = resultObj;
    }

}
