/*
 * Supplies a P2PParticipantManager by calling VideoCallModule.providesP2PParticipantManager, which
 * takes no arguments. A static helper rejects a null result.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.videosdk.participant.P2PParticipantManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoCallModule_ProvidesP2PParticipantManagerFactory implements Factory<P2PParticipantManager> {
  /**
   * The only state is the module instance, because the provider method has no dependencies to
   * resolve.
   */
  private final VideoCallModule module;

  public VideoCallModule_ProvidesP2PParticipantManagerFactory(VideoCallModule module) {
    this.module = module;
  }

  @Override
  public P2PParticipantManager get() {
    // Each get calls the module once more; whether the same manager comes back depends on the
    // module and on scoping.
    return providesP2PParticipantManager(module);
  }

  public static VideoCallModule_ProvidesP2PParticipantManagerFactory create(VideoCallModule module) {
    // The create method takes only the module, since no other providers are needed.
    return new VideoCallModule_ProvidesP2PParticipantManagerFactory(module);
  }

  public static P2PParticipantManager providesP2PParticipantManager(VideoCallModule instance) {
    // A null manager becomes a NullPointerException with this message rather than an unset
    // dependency.
    return Preconditions.checkNotNull(instance.providesP2PParticipantManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
