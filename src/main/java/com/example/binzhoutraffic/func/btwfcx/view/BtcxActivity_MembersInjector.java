/*
 * Fills BtcxActivity's btcxPresenter field from a presenter provider. The component calls
 * injectMembers once per inject; the static helper does the same assignment without the null
 * check.
 */
package com.example.binzhoutraffic.func.btwfcx.view;

import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BtcxActivity_MembersInjector implements MembersInjector<BtcxActivity> {
  private final Provider<BtcxPresenter> btcxPresenterProvider;

  public BtcxActivity_MembersInjector(Provider<BtcxPresenter> btcxPresenterProvider) {
    assert btcxPresenterProvider != null;
    this.btcxPresenterProvider = btcxPresenterProvider;
  }

  public static MembersInjector<BtcxActivity> create(Provider<BtcxPresenter> btcxPresenterProvider) {
    return new BtcxActivity_MembersInjector(btcxPresenterProvider);
  }

  @Override
  public void injectMembers(BtcxActivity instance) {
    // A null activity is rejected with an explicit message rather than failing on the field write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private so that this class, in the same package, can assign it
    // directly.
    instance.btcxPresenter = btcxPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, a null instance here fails on the field write itself.
   */
  public static void injectBtcxPresenter(BtcxActivity instance, Provider<BtcxPresenter> btcxPresenterProvider) {
    instance.btcxPresenter = btcxPresenterProvider.get();
  }
}
