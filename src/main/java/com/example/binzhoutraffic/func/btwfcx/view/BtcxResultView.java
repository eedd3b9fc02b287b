/*
 * Callbacks that the result presenter uses to drive the result screen: data and failure display,
 * title, navigation, progress dialog and toasts.
 */
package com.example.binzhoutraffic.func.btwfcx.view;

import com.example.binzhoutraffic.model.BiantuoCarModel;

public interface BtcxResultView {
    void setData(BiantuoCarModel biantuoCarModel);//数据初始化
    void setFail();//数据获取失败


    void setTitle(String title);//初始化界面标题
    void back();//返回到上一界面
    void showDialog();
    void cancelDialog();
    void showToast(String message);

}
