/*
 * Supplies an OkHttpClient built from four inputs: a Context, an HttpLoggingInterceptor, an
 * Authenticator and a DB. get() resolves all four from their providers when called and hands them
 * to NetworkModule.provideClientPrivate, throwing if that method returns null. Of the client
 * factories here, this is the only one that passes an Authenticator.
 */
package app.pivo.android.meet.di.modules;

import android.content.Context;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideClientPrivateFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  private final Provider<Authenticator> authenticatorProvider;

  private final Provider<DB> dbProvider;

  /**
   * The constructor only stores the providers; nothing is resolved until get() runs.
   */
  public NetworkModule_ProvideClientPrivateFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Authenticator> authenticatorProvider, Provider<DB> dbProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers are called in argument order: Context, logging interceptor, Authenticator, then
    // DB. A provider that throws stops the later ones from running, and no client is built.
    return provideClientPrivate(module, contextProvider.get(), loggingInterceptorProvider.get(), authenticatorProvider.get(), dbProvider.get());
  }

  public static NetworkModule_ProvideClientPrivateFactory create(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider,
      Provider<Authenticator> authenticatorProvider, Provider<DB> dbProvider) {
    return new NetworkModule_ProvideClientPrivateFactory(module, contextProvider, loggingInterceptorProvider, authenticatorProvider, dbProvider);
  }

  public static OkHttpClient provideClientPrivate(NetworkModule instance, Context context,
      HttpLoggingInterceptor loggingInterceptor, Authenticator authenticator, DB db) {
    // A null client from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideClientPrivate(context, loggingInterceptor, authenticator, db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
