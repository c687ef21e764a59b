/*
 * Creates AuthRepositoryImpl instances for Dagger by taking an AuthApi and a DB from their
 * providers and handing both to the constructor.
 */
package app.pivo.android.meet.domains.repository.impl;

import app.pivo.android.meet.data.source.remote.retrofit.api.AuthApi;
import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AuthRepositoryImpl_Factory implements Factory<AuthRepositoryImpl> {
  private final Provider<AuthApi> authApiProvider;

  private final Provider<DB> dbProvider;

  public AuthRepositoryImpl_Factory(Provider<AuthApi> authApiProvider, Provider<DB> dbProvider) {
    this.authApiProvider = authApiProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public AuthRepositoryImpl get() {
    // Providers are read in constructor-argument order, the auth API first and then the DB. Each
    // get builds a new repository, because this factory keeps no instance.
    return newInstance(authApiProvider.get(), dbProvider.get());
  }

  public static AuthRepositoryImpl_Factory create(Provider<AuthApi> authApiProvider,
      Provider<DB> dbProvider) {
    return new AuthRepositoryImpl_Factory(authApiProvider, dbProvider);
  }

  public static AuthRepositoryImpl newInstance(AuthApi authApi, DB db) {
    return new AuthRepositoryImpl(authApi, db);
  }
}
