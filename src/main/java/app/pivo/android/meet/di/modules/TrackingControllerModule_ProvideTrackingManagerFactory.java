/*
 * Supplies a TrackingManager. get() resolves a Context and delegates to
 * TrackingControllerModule.provideTrackingManager, rejecting a null result. It shares its module
 * type and Context input with the PivoProSdk factory but goes through a different module method.
 */
package app.pivo.android.meet.di.modules;

import android.content.Context;

import app.pivo.android.meet.util.tracking.TrackingManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class TrackingControllerModule_ProvideTrackingManagerFactory implements Factory<TrackingManager> {
  private final TrackingControllerModule module;

  private final Provider<Context> contextProvider;

  public TrackingControllerModule_ProvideTrackingManagerFactory(
      TrackingControllerModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public TrackingManager get() {
    // The Context is resolved on each call, and no TrackingManager instance is kept here.
    return provideTrackingManager(module, contextProvider.get());
  }

  public static TrackingControllerModule_ProvideTrackingManagerFactory create(
      TrackingControllerModule module, Provider<Context> contextProvider) {
    return new TrackingControllerModule_ProvideTrackingManagerFactory(module, contextProvider);
  }

  public static TrackingManager provideTrackingManager(TrackingControllerModule instance,
      Context context) {
    // A null TrackingManager from the module throws NullPointerException with this message.
    return Preconditions.checkNotNull(instance.provideTrackingManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
