/*
 * Supplies a Retrofit from an OkHttpClient and a Gson. get() resolves both and calls
 * NetworkModule.provideGateRetrofit, throwing on a null result. Unlike the other two Retrofit
 * factories here, it takes no base URL provider, so any base URL is chosen inside
 * provideGateRetrofit.
 */
package app.pivo.android.meet.di.modules;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class NetworkModule_ProvideGateRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;

  /**
   * This is an unqualified OkHttpClient provider; which client factory backs it is decided by
   * whoever calls create.
   */
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<Gson> gsonProvider;

  public NetworkModule_ProvideGateRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    this.module = module;
    this.clientProvider = clientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public Retrofit get() {
    return provideGateRetrofit(module, clientProvider.get(), gsonProvider.get());
  }

  public static NetworkModule_ProvideGateRetrofitFactory create(NetworkModule module,
      Provider<OkHttpClient> clientProvider, Provider<Gson> gsonProvider) {
    return new NetworkModule_ProvideGateRetrofitFactory(module, clientProvider, gsonProvider);
  }

  public static Retrofit provideGateRetrofit(NetworkModule instance, OkHttpClient client,
      Gson gson) {
    // A null Retrofit from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideGateRetrofit(client, gson), "Cannot return null from a non-@Nullable @Provides method");
  }
}
