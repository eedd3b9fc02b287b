/*
 * Holds the view that the activity hands in and offers it as the BtcxView binding, so the
 * presenter receives that same activity.
 */
package com.example.binzhoutraffic.func.btwfcx.module;

import com.example.binzhoutraffic.application.PerActivity;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxView;

import dagger.Provides;

@PerActivity
@dagger.Module
public class BtcxModule {
    BtcxView iview;

    public BtcxModule(BtcxView view) {
        this.iview = view;
    }

    @Provides
    BtcxView provideView() {
        return iview;
    }

}
