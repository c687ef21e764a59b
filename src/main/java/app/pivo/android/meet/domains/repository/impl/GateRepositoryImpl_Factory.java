/*
 * Creates GateRepositoryImpl instances for Dagger by taking a GateApi and a DB from their
 * providers and passing both to the constructor.
 */
package app.pivo.android.meet.domains.repository.impl;

import app.pivo.android.meet.data.source.remote.retrofit.api.GateApi;
import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class GateRepositoryImpl_Factory implements Factory<GateRepositoryImpl> {
  private final Provider<GateApi> gateApiProvider;

  private final Provider<DB> dbProvider;

  public GateRepositoryImpl_Factory(Provider<GateApi> gateApiProvider, Provider<DB> dbProvider) {
    this.gateApiProvider = gateApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public GateRepositoryImpl get() {
    // Both providers are asked on every call and a fresh repository is built each time. Any
    // sharing comes only from the scope of the two providers.
    return newInstance(gateApiProvider.get(), dbProvider.get());
  }

  public static GateRepositoryImpl_Factory create(Provider<GateApi> gateApiProvider,
      Provider<DB> dbProvider) {
    return new GateRepositoryImpl_Factory(gateApiProvider, dbProvider);
  }

  public static GateRepositoryImpl newInstance(GateApi gateApi, DB db) {
    return new GateRepositoryImpl(gateApi, db);
  }
}
