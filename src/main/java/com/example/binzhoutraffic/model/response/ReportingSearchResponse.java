/*
 * Holds a list of ReportSearchingModel reports plus a separate int sum. Nothing ties sum to
 * reports.size(), and sum reads 0 when never set.
 */
package com.example.binzhoutraffic.model.response;

import com.example.binzhoutraffic.model.ReportSearchingModel;

import java.util.List;

//事故查询的数据实体
public class ReportingSearchResponse {
    private List<ReportSearchingModel> reports;
    private int sum;

    public List<ReportSearchingModel> getReports() {
        return reports;
    }

    public void setReports(List<ReportSearchingModel> reports) {
        this.reports = reports;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
