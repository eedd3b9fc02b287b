/*
 * Holds only the success flag, which is false unless the reply sets it.
 */
package com.example.binzhoutraffic.model.response;

/**
 * 带 resultObj 的应答的共同部分：是否成功
 */
public class BaseResponse {
    private boolean isSuc;

    public boolean isSuc() {
        return isSuc;
    }
}
