/*
 * Fills the presenter field of an EidReadActivity from a provider. injectMembers rejects a null
 * activity and otherwise assigns the value of eidReadPresenterProvider.get(), asking the provider
 * again on each call.
 */
package com.example.binzhoutraffic.func.eid.view;

import com.example.binzhoutraffic.func.eid.presenter.EidReadPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class EidReadActivity_MembersInjector implements MembersInjector<EidReadActivity> {
  private final Provider<EidReadPresenter> eidReadPresenterProvider;

  public EidReadActivity_MembersInjector(Provider<EidReadPresenter> eidReadPresenterProvider) {
    assert eidReadPresenterProvider != null;
    this.eidReadPresenterProvider = eidReadPresenterProvider;
  }

  public static MembersInjector<EidReadActivity> create(Provider<EidReadPresenter> eidReadPresenterProvider) {
    return new EidReadActivity_MembersInjector(eidReadPresenterProvider);
  }

  @Override
  public void injectMembers(EidReadActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Writes the field directly, which works because it is not private and this class sits in the
    // activity's package.
    instance.eidReadPresenter = eidReadPresenterProvider.get();
  }
}
