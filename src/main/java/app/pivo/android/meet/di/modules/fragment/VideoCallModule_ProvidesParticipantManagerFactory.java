/*
 * Supplies a ParticipantManager to the Dagger graph by calling the module's
 * providesParticipantManager method each time get runs. A null result is rejected with a
 * NullPointerException that carries the message below.
 */
package app.pivo.android.meet.di.modules.fragment;

import app.pivo.android.meet.videosdk.participant.ParticipantManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class VideoCallModule_ProvidesParticipantManagerFactory implements Factory<ParticipantManager> {
  private final VideoCallModule module;

  public VideoCallModule_ProvidesParticipantManagerFactory(VideoCallModule module) {
    this.module = module;
  }

  @Override
  public ParticipantManager get() {
    return providesParticipantManager(module);
  }

  public static VideoCallModule_ProvidesParticipantManagerFactory create(VideoCallModule module) {
    return new VideoCallModule_ProvidesParticipantManagerFactory(module);
  }

  /**
   * This static form lets callers skip the factory object. Each call asks the module again, so
   * nothing is cached here.
   */
  public static ParticipantManager providesParticipantManager(VideoCallModule instance) {
    return Preconditions.checkNotNull(instance.providesParticipantManager(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
