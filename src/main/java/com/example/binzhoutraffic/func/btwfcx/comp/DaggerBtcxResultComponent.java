/*
 * Builds the object graph for the result screen. The builder takes a BtcxResultModule, and
 * initialize chains the module's view provider into a presenter factory, then into a members
 * injector for BtcxResultActivity. The presenter provider is wrapped in DoubleCheck, so each
 * lookup through one component instance returns the same BtcxResultPresenter. Call
 * btcxResultModule before build; after that, inject may be called on the activity.
 */
package com.example.binzhoutraffic.func.btwfcx.comp;

import com.example.binzhoutraffic.func.btwfcx.module.BtcxResultModule;
import com.example.binzhoutraffic.func.btwfcx.module.BtcxResultModule_ProvideViewFactory;
import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxResultPresenter;
import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxResultPresenter_Factory;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultActivity;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultActivity_MembersInjector;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultView;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBtcxResultComponent implements BtcxResultComponent {
  private Provider<BtcxResultView> provideViewProvider;

  private Provider<BtcxResultPresenter> btcxResultPresenterProvider;

  private MembersInjector<BtcxResultActivity> btcxResultActivityMembersInjector;

  private DaggerBtcxResultComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The view comes straight from the module, which holds the activity that built this component.
    this.provideViewProvider = BtcxResultModule_ProvideViewFactory.create(builder.btcxResultModule);

    // DoubleCheck caches the first presenter created. That keeps one presenter per component even
    // if the provider is asked again.
    this.btcxResultPresenterProvider =
        DoubleCheck.provider(
            BtcxResultPresenter_Factory.create(provideViewProvider));

    this.btcxResultActivityMembersInjector =
        BtcxResultActivity_MembersInjector.create(btcxResultPresenterProvider);
  }

  @Override
  public void inject(BtcxResultActivity btcxResultActivity) {
    btcxResultActivityMembersInjector.injectMembers(btcxResultActivity);
  }

  public static final class Builder {
    private BtcxResultModule btcxResultModule;

    private Builder() {}

    public BtcxResultComponent build() {
      // Stops build when the setter was never called, instead of building a graph with no module
      // behind it.
      if (btcxResultModule == null) {
        throw new IllegalStateException(BtcxResultModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerBtcxResultComponent(this);
    }

    public Builder btcxResultModule(BtcxResultModule btcxResultModule) {
      // Null is rejected at the setter, so a null module cannot reach build.
      this.btcxResultModule = Preconditions.checkNotNull(btcxResultModule);
      return this;
    }
  }
}
