/*
 * Creates ConnectViewModelImpl instances, each built from a DB obtained from the stored provider
 * at the time get is called.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectViewModelImpl_Factory implements Factory<ConnectViewModelImpl> {
  private final Provider<DB> dbProvider;

  public ConnectViewModelImpl_Factory(Provider<DB> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ConnectViewModelImpl get() {
    // The provider is resolved on every get, never when the factory is constructed.
    return newInstance(dbProvider.get());
  }

  public static ConnectViewModelImpl_Factory create(Provider<DB> dbProvider) {
    return new ConnectViewModelImpl_Factory(dbProvider);
  }

  public static ConnectViewModelImpl newInstance(DB db) {
    return new ConnectViewModelImpl(db);
  }
}
