/*
 * Declares the injection entry point for the result screen: inject fills a BtcxResultActivity's
 * fields from BtcxResultModule's bindings, within per-activity scope.
 */
package com.example.binzhoutraffic.func.btwfcx.comp;

import com.example.binzhoutraffic.application.PerActivity;
import com.example.binzhoutraffic.func.btwfcx.module.BtcxResultModule;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultActivity;

import dagger.Component;

@PerActivity
@Component(modules = BtcxResultModule.class)
public interface BtcxResultComponent {
    void inject(BtcxResultActivity btcxResultActivity);
}
