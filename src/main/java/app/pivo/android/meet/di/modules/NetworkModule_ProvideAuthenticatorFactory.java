/*
 * Supplies the OkHttp Authenticator. get() resolves a Retrofit and a DB from their providers, then
 * lets NetworkModule.provideAuthenticator combine them, rejecting null. The private client factory
 * in this package takes a Provider<Authenticator> as input, so a value of this type feeds into
 * that OkHttpClient.
 */
package app.pivo.android.meet.di.modules;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideAuthenticatorFactory implements Factory<Authenticator> {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  private final Provider<DB> dbProvider;

  public NetworkModule_ProvideAuthenticatorFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<DB> dbProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public Authenticator get() {
    // Java evaluates arguments left to right, so the Retrofit provider is called before the DB
    // provider; if the first throws, the second is never reached.
    return provideAuthenticator(module, retrofitProvider.get(), dbProvider.get());
  }

  public static NetworkModule_ProvideAuthenticatorFactory create(NetworkModule module,
      Provider<Retrofit> retrofitProvider, Provider<DB> dbProvider) {
    return new NetworkModule_ProvideAuthenticatorFactory(module, retrofitProvider, dbProvider);
  }

  public static Authenticator provideAuthenticator(NetworkModule instance, Retrofit retrofit,
      DB db) {
    // A null Authenticator from the module throws NullPointerException here.
    return Preconditions.checkNotNull(instance.provideAuthenticator(retrofit, db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
