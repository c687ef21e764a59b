/*
 * Creates ModeSelectionViewModelImpl instances, each given a DB taken from the stored provider
 * when get runs.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ModeSelectionViewModelImpl_Factory implements Factory<ModeSelectionViewModelImpl> {
  private final Provider<DB> dbProvider;

  public ModeSelectionViewModelImpl_Factory(Provider<DB> dbProvider) {
    this.dbProvider = dbProvider;
  }

  @Override
  public ModeSelectionViewModelImpl get() {
    // A new view model is built on each call; only the provider decides whether the DB instance is
    // shared.
    return newInstance(dbProvider.get());
  }

  public static ModeSelectionViewModelImpl_Factory create(Provider<DB> dbProvider) {
    return new ModeSelectionViewModelImpl_Factory(dbProvider);
  }

  public static ModeSelectionViewModelImpl newInstance(DB db) {
    return new ModeSelectionViewModelImpl(db);
  }
}
