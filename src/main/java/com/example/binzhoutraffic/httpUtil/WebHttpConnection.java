/*
 * Sends xUtils GET or POST requests and routes each reply to one shared listener through a new
 * RequestHandler that carries the caller's flag; POST bodies are always sent as multipart.
 */
package com.example.binzhoutraffic.httpUtil;

import org.xutils.http.RequestParams;
import org.xutils.x;

public class WebHttpConnection {

    ICallBackJson iCallBackJson;

    public WebHttpConnection(ICallBackJson iCallBackJson) {
        this.iCallBackJson = iCallBackJson;
    }

    /*
        用于用改类型，只需要拼接url和Param，上传一个文件链表即可
     */

    public void postValue(RequestParams params, int msgFlag) {
        send(msgFlag, params, EnumType.post);
    }

    public void getValue(RequestParams params, int msgFlag) {
        send(msgFlag, params, EnumType.get);
    }

    private void send(int msgFlag, RequestParams params, EnumType enumType) {

        switch (enumType) {
            case get:
                x.http().get(params, new RequestHandler(iCallBackJson, msgFlag));
                break;
            case post:
                // 强制使用 multipart 格式上传
                params.setMultipart(true);
                x.http().post(params, new RequestHandler(iCallBackJson, msgFlag));
                break;
        }
    }

    enum EnumType {
        get, post
    }
}
