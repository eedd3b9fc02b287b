/*
 * Builds the object graph for the plate-entry screen. The builder takes a BtcxModule, and
 * initialize then chains three providers: the module's view, a presenter factory that uses it, and
 * a members injector for BtcxActivity. The presenter provider is wrapped in DoubleCheck, so one
 * instance of this component always hands out the same BtcxPresenter. Call btcxModule before
 * build, and then call inject on the activity.
 */
package com.example.binzhoutraffic.func.btwfcx.comp;

import com.example.binzhoutraffic.func.btwfcx.module.BtcxModule;
import com.example.binzhoutraffic.func.btwfcx.module.BtcxModule_ProvideViewFactory;
import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxPresenter;
import com.example.binzhoutraffic.func.btwfcx.presenter.BtcxPresenter_Factory;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxActivity;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxActivity_MembersInjector;
import com.example.binzhoutraffic.func.btwfcx.view.BtcxView;

import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerBtcxCompoment implements BtcxCompoment {
  private Provider<BtcxView> provideViewProvider;

  private Provider<BtcxPresenter> btcxPresenterProvider;

  private MembersInjector<BtcxActivity> btcxActivityMembersInjector;

  private DaggerBtcxCompoment(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // The view provider reads the view back from the module the activity passed in, so the
    // presenter gets that same activity.
    this.provideViewProvider = BtcxModule_ProvideViewFactory.create(builder.btcxModule);

    // DoubleCheck keeps the first presenter it creates. Without it, each call to get would build a
    // new presenter around the view.
    this.btcxPresenterProvider =
        DoubleCheck.provider(
            BtcxPresenter_Factory.create(provideViewProvider));

    this.btcxActivityMembersInjector =
        BtcxActivity_MembersInjector.create(btcxPresenterProvider);
  }

  @Override
  public void inject(BtcxActivity btcxActivity) {
    btcxActivityMembersInjector.injectMembers(btcxActivity);
  }

  public static final class Builder {
    private BtcxModule btcxModule;

    private Builder() {}

    public BtcxCompoment build() {
      // Fails at build time rather than building a graph with no module behind the view provider.
      if (btcxModule == null) {
        throw new IllegalStateException(BtcxModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerBtcxCompoment(this);
    }

    public Builder btcxModule(BtcxModule btcxModule) {
      // A null module is rejected here, so build can only fail when this setter was never called.
      this.btcxModule = Preconditions.checkNotNull(btcxModule);
      return this;
    }
  }
}
