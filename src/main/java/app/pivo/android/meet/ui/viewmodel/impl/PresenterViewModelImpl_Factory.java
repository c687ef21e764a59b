/*
 * Creates PresenterViewModelImpl instances, which take no dependencies, through a single shared
 * factory returned from create.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import dagger.internal.Factory;

public final class PresenterViewModelImpl_Factory implements Factory<PresenterViewModelImpl> {
  @Override
  public PresenterViewModelImpl get() {
    return newInstance();
  }

  public static PresenterViewModelImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static PresenterViewModelImpl newInstance() {
    return new PresenterViewModelImpl();
  }

  /**
   * Holds the only factory instance, which is created the first time create is called.
   */
  private static final class InstanceHolder {
    private static final PresenterViewModelImpl_Factory INSTANCE = new PresenterViewModelImpl_Factory();
  }
}
