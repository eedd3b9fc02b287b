package com.example.binzhoutraffic.model;

import com.example.binzhoutraffic.model.response.BaseResponse;

/**
 * 接口的通用应答 {isSuc, message, resultObj}，只读是否成功
 */
public class JsonResponseModel extends BaseResponse {
}
