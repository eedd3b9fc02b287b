/*
 * Supplies the BtcxResultView of a BtcxResultModule to injection in the same way: create() wraps
 * the module, and every get() asks it for the view.
 */
package com.example.binzhoutraffic.func.btwfcx.module;

import com.example.binzhoutraffic.func.btwfcx.view.BtcxResultView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BtcxResultModule_ProvideViewFactory implements Factory<BtcxResultView> {
  private final BtcxResultModule module;

  public BtcxResultModule_ProvideViewFactory(BtcxResultModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BtcxResultView get() {
    // provideView() is called anew on every get(), so whatever the module returns each time is
    // passed on; a null is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BtcxResultView> create(BtcxResultModule module) {
    return new BtcxResultModule_ProvideViewFactory(module);
  }
}
