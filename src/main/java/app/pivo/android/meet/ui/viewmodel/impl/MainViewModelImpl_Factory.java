/*
 * Creates MainViewModelImpl instances, which need no dependencies, so one stateless factory is
 * shared through create.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import dagger.internal.Factory;

public final class MainViewModelImpl_Factory implements Factory<MainViewModelImpl> {
  @Override
  public MainViewModelImpl get() {
    return newInstance();
  }

  public static MainViewModelImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static MainViewModelImpl newInstance() {
    return new MainViewModelImpl();
  }

  private static final class InstanceHolder {
    /**
     * Initialised once, on first access, through JVM class loading.
     */
    private static final MainViewModelImpl_Factory INSTANCE = new MainViewModelImpl_Factory();
  }
}
