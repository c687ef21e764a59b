/*
 * Supplies GateApi objects. get() resolves a Retrofit from its provider when called, delegates to
 * ApiModule.provideGateApi and rejects a null result.
 */
package app.pivo.android.meet.di.modules;

import app.pivo.android.meet.data.source.remote.retrofit.api.GateApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvideGateApiFactory implements Factory<GateApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvideGateApiFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public GateApi get() {
    // The Retrofit is fetched here rather than in the constructor, so building the factory never
    // triggers construction of a Retrofit.
    return provideGateApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvideGateApiFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    return new ApiModule_ProvideGateApiFactory(module, retrofitProvider);
  }

  public static GateApi provideGateApi(ApiModule instance, Retrofit retrofit) {
    // Throws NullPointerException with this message if provideGateApi returns null.
    return Preconditions.checkNotNull(instance.provideGateApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
