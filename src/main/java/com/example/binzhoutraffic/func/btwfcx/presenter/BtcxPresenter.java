/*
 * Checks the plate-entry input: doOnCheck asks the view for the plate and forwards it to the
 * view's nextPage.
 */
package com.example.binzhoutraffic.func.btwfcx.presenter;

import com.example.binzhoutraffic.application.PerActivity;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxView;

import javax.inject.Inject;

@PerActivity
public class BtcxPresenter{
    private BtcxView btcxView;

    @Inject
    public BtcxPresenter(BtcxView btcxView) {
        this.btcxView = btcxView;
    }

    public void doOnCheck() {
        /*获取输入框内的信息，合法性等判断*/
        String result = btcxView.getInputHphm();
        // A null result means the view has already rejected the input and told the user, so
        // nothing more happens.
        if(result!=null) btcxView.nextPage(result);

    }



}
