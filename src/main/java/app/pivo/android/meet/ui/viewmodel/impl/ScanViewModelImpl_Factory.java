/*
 * Dagger factory for ScanViewModelImpl: each get() reads a fresh DB from the stored provider and
 * builds a new view model with it, and create and newInstance give static ways to build either
 * object.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanViewModelImpl_Factory implements Factory<ScanViewModelImpl> {
  private final Provider<DB> dbProvider;

  public ScanViewModelImpl_Factory(Provider<DB> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ScanViewModelImpl get() {
    // No instance is cached, so every call asks the provider again and returns a distinct
    // ScanViewModelImpl.
    return newInstance(dbProvider.get());
  }

  public static ScanViewModelImpl_Factory create(Provider<DB> dbProvider) {
    return new ScanViewModelImpl_Factory(dbProvider);
  }

  public static ScanViewModelImpl newInstance(DB db) {
    return new ScanViewModelImpl(db);
  }
}
