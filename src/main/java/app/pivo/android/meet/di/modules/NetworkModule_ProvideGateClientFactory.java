/*
 * Supplies an OkHttpClient from only a Context and an HttpLoggingInterceptor. get() resolves both
 * when called and delegates to NetworkModule.provideGateClient. Unlike the private and public
 * client factories, it passes no DB and no Authenticator, so provideGateClient receives neither.
 */
package app.pivo.android.meet.di.modules;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class NetworkModule_ProvideGateClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;

  private final Provider<Context> contextProvider;

  private final Provider<HttpLoggingInterceptor> loggingInterceptorProvider;

  public NetworkModule_ProvideGateClientFactory(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // The Context is resolved before the logging interceptor, following Java's left-to-right
    // evaluation of arguments.
    return provideGateClient(module, contextProvider.get(), loggingInterceptorProvider.get());
  }

  public static NetworkModule_ProvideGateClientFactory create(NetworkModule module,
      Provider<Context> contextProvider,
      Provider<HttpLoggingInterceptor> loggingInterceptorProvider) {
    return new NetworkModule_ProvideGateClientFactory(module, contextProvider, loggingInterceptorProvider);
  }

  public static OkHttpClient provideGateClient(NetworkModule instance, Context context,
      HttpLoggingInterceptor loggingInterceptor) {
    // Throws NullPointerException with this message on a null client.
    return Preconditions.checkNotNull(instance.provideGateClient(context, loggingInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
