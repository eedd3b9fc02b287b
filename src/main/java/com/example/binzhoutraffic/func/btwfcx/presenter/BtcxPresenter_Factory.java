/*
 * Creates a BtcxPresenter by pulling the view from the given provider each time get is called.
 */
package com.example.binzhoutraffic.func.btwfcx.presenter;

import com.example.binzhoutraffic.func.btwfcx.view.BtcxView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BtcxPresenter_Factory implements Factory<BtcxPresenter> {
  private final Provider<BtcxView> btcxViewProvider;

  public BtcxPresenter_Factory(Provider<BtcxView> btcxViewProvider) {
    assert btcxViewProvider != null;
    this.btcxViewProvider = btcxViewProvider;
  }

  @Override
  public BtcxPresenter get() {
    // Each get builds a fresh presenter. Sharing one presenter comes only from the DoubleCheck
    // wrapper placed around this factory by the component.
    return new BtcxPresenter(btcxViewProvider.get());
  }

  public static Factory<BtcxPresenter> create(Provider<BtcxView> btcxViewProvider) {
    return new BtcxPresenter_Factory(btcxViewProvider);
  }
}
