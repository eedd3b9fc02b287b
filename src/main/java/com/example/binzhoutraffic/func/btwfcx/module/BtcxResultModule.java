/*
 * Holds the view that the result activity hands in and offers it as the BtcxResultView binding, so
 * the result presenter works on that activity instance.
 */
package com.example.binzhoutraffic.func.btwfcx.module;

import com.example.binzhoutraffic.application.PerActivity;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultView;

import dagger.Provides;

@PerActivity
@dagger.Module
public class BtcxResultModule {
    BtcxResultView iview;

    public BtcxResultModule(BtcxResultView view) {
        this.iview = view;
    }

    @Provides
    BtcxResultView provideView() {
        return iview;
    }

}
