/*
 * Supplies PivoMeetApi objects. Each get() pulls a Retrofit from the provider and passes it to
 * ApiModule.providePivoMeetApi, and the return value is checked for null before it reaches
 * callers.
 */
package app.pivo.android.meet.di.modules;

import app.pivo.android.meet.data.source.remote.retrofit.api.PivoMeetApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiModule_ProvidePivoMeetApiFactory implements Factory<PivoMeetApi> {
  private final ApiModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiModule_ProvidePivoMeetApiFactory(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PivoMeetApi get() {
    return providePivoMeetApi(module, retrofitProvider.get());
  }

  public static ApiModule_ProvidePivoMeetApiFactory create(ApiModule module,
      Provider<Retrofit> retrofitProvider) {
    // create and the constructor do the same thing: both only store references and call no
    // provider.
    return new ApiModule_ProvidePivoMeetApiFactory(module, retrofitProvider);
  }

  public static PivoMeetApi providePivoMeetApi(ApiModule instance, Retrofit retrofit) {
    // This static form lets a caller that already holds a Retrofit build the API without a
    // Provider; a null result still throws NullPointerException.
    return Preconditions.checkNotNull(instance.providePivoMeetApi(retrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
