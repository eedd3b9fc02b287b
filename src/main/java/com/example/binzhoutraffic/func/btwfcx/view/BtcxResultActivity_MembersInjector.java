/*
 * Fills BtcxResultActivity's btcxResultPresenter field from a presenter provider. The component
 * calls injectMembers on each inject; the static helper does the same write without the null
 * check.
 */
package com.example.binzhoutraffic.func.btwfcx.view;

import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxResultPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BtcxResultActivity_MembersInjector implements MembersInjector<BtcxResultActivity> {
  private final Provider<BtcxResultPresenter> btcxResultPresenterProvider;

  public BtcxResultActivity_MembersInjector(Provider<BtcxResultPresenter> btcxResultPresenterProvider) {
    assert btcxResultPresenterProvider != null;
    this.btcxResultPresenterProvider = btcxResultPresenterProvider;
  }

  public static MembersInjector<BtcxResultActivity> create(Provider<BtcxResultPresenter> btcxResultPresenterProvider) {
    return new BtcxResultActivity_MembersInjector(btcxResultPresenterProvider);
  }

  @Override
  public void injectMembers(BtcxResultActivity instance) {
    // A null activity is rejected with an explicit message before the provider is asked for
    // anything.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The field is package-private so that this class in the same package can write it directly.
    instance.btcxResultPresenter = btcxResultPresenterProvider.get();
  }

  /**
   * Unlike injectMembers, this skips the null check, so a null instance fails on the field write.
   */
  public static void injectBtcxResultPresenter(BtcxResultActivity instance, Provider<BtcxResultPresenter> btcxResultPresenterProvider) {
    instance.btcxResultPresenter = btcxResultPresenterProvider.get();
  }
}
