/*
 * Creates PivoMeetRepositoryImpl instances for Dagger from a DB and a PivoMeetApi, each taken from
 * its provider when get is called.
 */
package app.pivo.android.meet.domains.repository.impl;

import app.pivo.android.meet.data.source.remote.retrofit.api.PivoMeetApi;
import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PivoMeetRepositoryImpl_Factory implements Factory<PivoMeetRepositoryImpl> {
  private final Provider<DB> dbProvider;

  private final Provider<PivoMeetApi> pivoMeetApiProvider;

  public PivoMeetRepositoryImpl_Factory(Provider<DB> dbProvider,
      Provider<PivoMeetApi> pivoMeetApiProvider) {
    this.dbProvider = dbProvider;
    this.pivoMeetApiProvider = pivoMeetApiProvider;
  }

  @Override
  public PivoMeetRepositoryImpl get() {
    // Unlike the auth and gate factories, the DB comes first here, matching this constructor's
    // parameter order. Swapping the arguments would not compile, since the two types differ.
    return newInstance(dbProvider.get(), pivoMeetApiProvider.get());
  }

  public static PivoMeetRepositoryImpl_Factory create(Provider<DB> dbProvider,
      Provider<PivoMeetApi> pivoMeetApiProvider) {
    return new PivoMeetRepositoryImpl_Factory(dbProvider, pivoMeetApiProvider);
  }

  public static PivoMeetRepositoryImpl newInstance(DB db, PivoMeetApi pivoMeetApi) {
    return new PivoMeetRepositoryImpl(db, pivoMeetApi);
  }
}
