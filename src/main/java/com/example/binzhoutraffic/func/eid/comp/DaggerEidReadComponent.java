/*
 * Wires the eID read screen's object graph. A builder takes the required module, and construction
 * chains a view provider into a presenter factory and then into a members injector for the
 * activity. The chain is built once in initialize, and each inject call hands the activity to that
 * injector.
 */
package com.example.binzhoutraffic.func.eid.comp;

import com.example.binzhoutraffic.func.eid.module.EidReadModule;
import com.example.binzhoutraffic.func.eid.module.EidReadModule_PrivideEidReadViewFactory;
import com.example.binzhoutraffic.func.eid.presenter.EidReadPresenter;
import com.example.binzhoutraffic.func.eid.presenter.EidReadPresenter_Factory;
import com.example.binzhoutraffic.func.eid.view.EidReadActivity;
import com.example.binzhoutraffic.func.eid.view.EidReadActivity_MembersInjector;
import com.example.binzhoutraffic.func.eid.view.EidReadView;

import dagger.MembersInjector;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerEidReadComponent implements EidReadComponent {
  private Provider<EidReadView> privideEidReadViewProvider;

  private Provider<EidReadPresenter> eidReadPresenterProvider;

  private MembersInjector<EidReadActivity> eidReadActivityMembersInjector;

  private DaggerEidReadComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here: each provider is created from the one built just before it. The view
   * provider must exist before the presenter factory, and the presenter factory before the
   * injector.
   */
  private void initialize(final Builder builder) {

    this.privideEidReadViewProvider =
        EidReadModule_PrivideEidReadViewFactory.create(builder.eidReadModule);

    this.eidReadPresenterProvider = EidReadPresenter_Factory.create(privideEidReadViewProvider);

    this.eidReadActivityMembersInjector =
        EidReadActivity_MembersInjector.create(eidReadPresenterProvider);
  }

  @Override
  public void inject(EidReadActivity eidReadActivity) {
    eidReadActivityMembersInjector.injectMembers(eidReadActivity);
  }

  public static final class Builder {
    private EidReadModule eidReadModule;

    private Builder() {}

    /**
     * Fails fast with IllegalStateException when no module was supplied, because the view provider
     * cannot be created without one.
     */
    public EidReadComponent build() {
      if (eidReadModule == null) {
        throw new IllegalStateException(EidReadModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerEidReadComponent(this);
    }

    public Builder eidReadModule(EidReadModule eidReadModule) {
      this.eidReadModule = Preconditions.checkNotNull(eidReadModule);
      return this;
    }
  }
}
