/*
 * Holds one page of AdcSearchingModel entries plus a separate sum. Nothing ties sum to
 * acdList.size(), and sum reads 0 when never set.
 */
package com.example.binzhoutraffic.model.response;

import java.io.Serializable;
import java.util.List;

public class AdcSearchingResponse implements Serializable {
    private List<AdcSearchingModel> acdList;
    private int sum;

    public List<AdcSearchingModel> getAcdList() {
        return acdList;
    }

    public void setAcdList(List<AdcSearchingModel> acdList) {
        this.acdList = acdList;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }
}
