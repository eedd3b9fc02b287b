/*
 * Declares the injection entry point for the plate-entry screen: inject fills a BtcxActivity's
 * fields from BtcxModule's bindings, within per-activity scope.
 */
package com.example.binzhoutraffic.func.btwfcx.comp;

import com.example.binzhoutraffic.application.PerActivity;
import com.example.binzhoutraffic.func.btwfcx.module.BtcxModule;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxActivity;

import dagger.Component;

@PerActivity
@Component(modules = BtcxModule.class)
public interface BtcxCompoment {
    void inject(BtcxActivity btcxActivity);

}
