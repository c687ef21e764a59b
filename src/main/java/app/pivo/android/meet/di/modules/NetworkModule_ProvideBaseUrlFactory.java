/*
 * Supplies the base URL string. get() reads a DB from its provider and passes it to
 * NetworkModule.provideBaseUrl, so the URL is recomputed on every call with the DB supplied at
 * that moment.
 */
package app.pivo.android.meet.di.modules;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class NetworkModule_ProvideBaseUrlFactory implements Factory<String> {
  private final NetworkModule module;

  private final Provider<DB> dbProvider;

  public NetworkModule_ProvideBaseUrlFactory(NetworkModule module, Provider<DB> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public String get() {
    // Both Retrofit factories that take a base URL accept a Provider<String> of this type for it.
    return provideBaseUrl(module, dbProvider.get());
  }

  public static NetworkModule_ProvideBaseUrlFactory create(NetworkModule module,
      Provider<DB> dbProvider) {
    return new NetworkModule_ProvideBaseUrlFactory(module, dbProvider);
  }

  public static String provideBaseUrl(NetworkModule instance, DB db) {
    // A null URL throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideBaseUrl(db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
