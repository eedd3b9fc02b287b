/*
 * Dagger factory that produces the EidReadView by asking the given module on every get call.
 */
package com.example.binzhoutraffic.func.eid.module;

import com.example.binzhoutraffic.func.eid.view.EidReadView;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class EidReadModule_PrivideEidReadViewFactory implements Factory<EidReadView> {
  private final EidReadModule module;

  public EidReadModule_PrivideEidReadViewFactory(EidReadModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Rejects a null view with a NullPointerException, so a module built with a null view fails here
   * rather than later in the presenter.
   */
  @Override
  public EidReadView get() {
    return Preconditions.checkNotNull(
        module.privideEidReadView(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<EidReadView> create(EidReadModule module) {
    return new EidReadModule_PrivideEidReadViewFactory(module);
  }
}
