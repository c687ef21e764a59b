/*
 * Supplies a P2PCallManager through a static helper. The helper hands a Context and a VideoClient,
 * each taken from its own provider, to VideoCallModule.provideRoomManaget and rejects a null
 * result.
 */
package app.pivo.android.meet.di.modules.fragment;

import android.content.Context;

import app.pivo.android.meet.videosdk.P2PCallManager;
import app.pivo.android.meet.videosdk.VideoClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class VideoCallModule_ProvideRoomManagetFactory implements Factory<P2PCallManager> {
  private final VideoCallModule module;

  private final Provider<Context> contextProvider;

  /**
   * The VideoClient arrives through its own provider, so this manager gets whatever instance that
   * binding yields, shared or fresh depending on its scoping.
   */
  private final Provider<VideoClient> videoClientProvider;

  public VideoCallModule_ProvideRoomManagetFactory(VideoCallModule module,
      Provider<Context> contextProvider, Provider<VideoClient> videoClientProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.videoClientProvider = videoClientProvider;
  }

  @Override
  public P2PCallManager get() {
    // Java evaluates arguments left to right, so the Context is fetched before the VideoClient; if
    // either provider throws, the module method never runs.
    return provideRoomManaget(module, contextProvider.get(), videoClientProvider.get());
  }

  public static VideoCallModule_ProvideRoomManagetFactory create(VideoCallModule module,
      Provider<Context> contextProvider, Provider<VideoClient> videoClientProvider) {
    // The create method only wraps the module and providers; nothing is resolved until get is
    // called.
    return new VideoCallModule_ProvideRoomManagetFactory(module, contextProvider, videoClientProvider);
  }

  public static P2PCallManager provideRoomManaget(VideoCallModule instance, Context context,
      VideoClient videoClient) {
    // A null manager from the module is turned into a NullPointerException carrying this message.
    return Preconditions.checkNotNull(instance.provideRoomManaget(context, videoClient),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
