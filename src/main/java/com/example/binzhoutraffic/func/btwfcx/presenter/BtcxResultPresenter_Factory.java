/*
 * Creates a BtcxResultPresenter by pulling the view from the given provider each time get is
 * called.
 */
package com.example.binzhoutraffic.func.btwfcx.presenter;

import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtcxResultPresenter_Factory implements Factory<BtcxResultPresenter> {
  private final Provider<BtcxResultView> btcxResultViewProvider;

  public BtcxResultPresenter_Factory(Provider<BtcxResultView> btcxResultViewProvider) {
    assert btcxResultViewProvider != null;
    this.btcxResultViewProvider = btcxResultViewProvider;
  }

  @Override
  public BtcxResultPresenter get() {
    // Each get builds a new presenter. The component's DoubleCheck wrapper is what keeps one
    // instance per component.
    return new BtcxResultPresenter(btcxResultViewProvider.get());
  }

  public static Factory<BtcxResultPresenter> create(Provider<BtcxResultView> btcxResultViewProvider) {
    return new BtcxResultPresenter_Factory(btcxResultViewProvider);
  }
}
