/*
 * Callbacks that the plate-entry presenter needs: read the entered plate, and go to the result
 * page with it.
 */
package com.example.binzhoutraffic.func.btwfcx.view;

public interface BtcxView {
    String getInputHphm();//获取车牌号码

    /*写一个跳转到下一界面的接口*/
    void nextPage(String hphm);

}
