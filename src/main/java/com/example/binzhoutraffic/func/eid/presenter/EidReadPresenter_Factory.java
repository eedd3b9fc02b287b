/*
 * Dagger factory that builds a new EidReadPresenter on each get call, passing it the view
 * currently returned by the view provider.
 */
package com.example.binzhoutraffic.func.eid.presenter;

import com.example.binzhoutraffic.func.eid.view.EidReadView;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class EidReadPresenter_Factory implements Factory<EidReadPresenter> {
  private final Provider<EidReadView> viewProvider;

  public EidReadPresenter_Factory(Provider<EidReadView> viewProvider) {
    assert viewProvider != null;
    this.viewProvider = viewProvider;
  }

  @Override
  public EidReadPresenter get() {
    // Nothing is cached here: two get calls yield two presenters, each with its own login model.
    return new EidReadPresenter(viewProvider.get());
  }

  public static Factory<EidReadPresenter> create(Provider<EidReadView> viewProvider) {
    return new EidReadPresenter_Factory(viewProvider);
  }
}
