/*
 * Supplies an OkHttpClient from a Context, an HttpLoggingInterceptor and a DB. get() resolves them
 * when called and delegates to NetworkModule.providePublicClient. Its inputs match the private
 * client factory except that no Authenticator is passed.
 */
package app.pivo.android.meet.di.modules;

import android.content.Context;

import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvidePublicClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  /**
   * This DB input is the same type that the base URL and authenticator factories consume.
   */
  private final Provider<DB> dbProvider;

  public NetworkModule_ProvidePublicClientFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<DB> dbProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public OkHttpClient get() {
    // Providers run in the order Context, interceptor, DB; an exception from one leaves the later
    // ones uncalled.
    return providePublicClient(module, contextProvider.get(), loggingInterceptorProvider.get(), dbProvider.get());
  }

  public static NetworkModule_ProvidePublicClientFactory create(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider, Provider<DB> dbProvider) {
    return new NetworkModule_ProvidePublicClientFactory(module, contextProvider, loggingInterceptorProvider, dbProvider);
  }

  public static OkHttpClient providePublicClient(NetworkModule instance, Context context,
      HttpLoggingInterceptor loggingInterceptor, DB db) {
    // A null client from providePublicClient throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.providePublicClient(context, loggingInterceptor, db), "Cannot return null from a non-@Nullable @Provides method");
  }
}
