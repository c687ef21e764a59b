/*
 * Creates ChangeViewModelImpl instances, which take no dependencies. Because the factory holds no
 * state, create always returns the same shared factory.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import dagger.internal.Factory;

public final class ChangeViewModelImpl_Factory implements Factory<ChangeViewModelImpl> {
  @Override
  public ChangeViewModelImpl get() {
    return newInstance();
  }

  public static ChangeViewModelImpl_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ChangeViewModelImpl newInstance() {
    return new ChangeViewModelImpl();
  }

  /**
   * The single factory is built the first time create touches this holder class, and JVM class
   * initialisation runs that step only once.
   */
  private static final class InstanceHolder {
    private static final ChangeViewModelImpl_Factory INSTANCE = new ChangeViewModelImpl_Factory();
  }
}
