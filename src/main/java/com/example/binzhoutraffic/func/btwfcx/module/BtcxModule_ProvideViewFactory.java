/*
 * Hands the view held by a BtcxModule to dependency injection: get() calls the module's
 * provideView() each time and turns a null result into a NullPointerException carrying the message
 * shown, while create() wraps a module in a new factory.
 */
package com.example.binzhoutraffic.func.btwfcx.module;

import com.example.binzhoutraffic.func.btwfcx.view.BtcxView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class BtcxModule_ProvideViewFactory implements Factory<BtcxView> {
  private final BtcxModule module;

  public BtcxModule_ProvideViewFactory(BtcxModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public BtcxView get() {
    return Preconditions.checkNotNull(
        module.provideView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<BtcxView> create(BtcxModule module) {
    return new BtcxModule_ProvideViewFactory(module);
  }
}
