/*
 * Supplies a PivoProSdk object. get() resolves a Context and passes it to
 * TrackingControllerModule.provideTrackingController, throwing if null comes back. Although the
 * method is named provideTrackingController, the type it produces and that injection sites receive
 * is PivoProSdk.
 */
package app.pivo.android.meet.di.modules;

import android.content.Context;

import app.pivo.android.appsdk.PivoProSdk;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingControllerModule_ProvideTrackingControllerFactory implements Factory<PivoProSdk> {
  private final TrackingControllerModule module;

  private final Provider<Context> contextProvider;

  public TrackingControllerModule_ProvideTrackingControllerFactory(
      TrackingControllerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public PivoProSdk get() {
    // The Context is fetched on every call, and nothing is cached in this factory.
    return provideTrackingController(module, contextProvider.get());
  }

  public static TrackingControllerModule_ProvideTrackingControllerFactory create(
      TrackingControllerModule module, Provider<Context> contextProvider) {
    return new TrackingControllerModule_ProvideTrackingControllerFactory(module, contextProvider);
  }

  public static PivoProSdk provideTrackingController(TrackingControllerModule instance,
      Context context) {
    // A null PivoProSdk from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTrackingController(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
