/*
 * Wraps a ReportingAnnexResponse in resultObj, on top of whatever BaseResponse holds, forming one
 * response body.
 */
package com.example.binzhoutraffic.model.response;

//报案返回附件

public class ReportingAnnexBaseResponse extends BaseResponse {

    private ReportingAnnexResponse resultObj;

    public ReportingAnnexResponse getResultObj() {
        return resultObj;
    }

    public void setResultObj(ReportingAnnexResponse resultObj) {
        this.resultObj = resultObj;
    }

}
