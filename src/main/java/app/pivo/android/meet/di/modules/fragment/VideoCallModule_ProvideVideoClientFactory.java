/*
 * Supplies a VideoClient by passing a Context from its provider to
 * VideoCallModule.provideVideoClient through a static helper that rejects a null result. The same
 * type feeds the room-manager factory's VideoClient provider when the component wires them
 * together.
 */
package app.pivo.android.meet.di.modules.fragment;

import android.content.Context;

import app.pivo.android.meet.videosdk.VideoClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoCallModule_ProvideVideoClientFactory implements Factory<VideoClient> {
  private final VideoCallModule module;

  private final Provider<Context> contextProvider;

  public VideoCallModule_ProvideVideoClientFactory(VideoCallModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public VideoClient get() {
    // Each call resolves a fresh Context lookup and invokes the module again; reuse across calls
    // depends only on the component's scoping.
    return provideVideoClient(module, contextProvider.get());
  }

  public static VideoCallModule_ProvideVideoClientFactory create(VideoCallModule module,
      Provider<Context> contextProvider) {
    // The create method stores the arguments without calling them, so a missing Context only
    // surfaces when get runs.
    return new VideoCallModule_ProvideVideoClientFactory(module, contextProvider);
  }

  public static VideoClient provideVideoClient(VideoCallModule instance, Context context) {
    // If the module returns null, a NullPointerException with this message is thrown here.
    return Preconditions.checkNotNull(instance.provideVideoClient(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
