/*
 * Builds P2PCallViewModelImpl instances from seven providers: DB, P2PCallManager, AudioSwitch,
 * PermissionUtil, P2PParticipantManager, TrackingManager and RoomUseCase. The constructor and
 * create only store the providers. get resolves every provider once per call and forwards the
 * results, in that exact order, to newInstance, which calls the view model's constructor. Because
 * several parameters are distinct types in a long positional list, the order in the fields, get,
 * create and newInstance must stay aligned with the constructor.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.RoomUseCase;
import app.pivo.android.meet.util.DB;
import app.pivo.android.meet.util.PermissionUtil;
import app.pivo.android.meet.util.tracking.TrackingManager;
import app.pivo.android.meet.videosdk.P2PCallManager;
import app.pivo.android.meet.videosdk.participant.P2PParticipantManager;

import com.twilio.audioswitch.AudioSwitch;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class P2PCallViewModelImpl_Factory implements Factory<P2PCallViewModelImpl> {
  /**
   * The providers are held unresolved, so constructing the factory does not create any call, audio
   * or tracking objects.
   */
  private final Provider<DB> dbProvider;

  private final Provider<P2PCallManager> p2PCallManagerProvider;

  private final Provider<AudioSwitch> audioSwitchProvider;

  private final Provider<PermissionUtil> permissionUtilProvider;

  private final Provider<P2PParticipantManager> participantManagerProvider;

  private final Provider<TrackingManager> trackingManagerProvider;

  private final Provider<RoomUseCase> roomUseCaseProvider;

  public P2PCallViewModelImpl_Factory(Provider<DB> dbProvider,
      Provider<P2PCallManager> p2PCallManagerProvider,
      Provider<AudioSwitch> audioSwitchProvider,
      Provider<PermissionUtil> permissionUtilProvider,
      Provider<P2PParticipantManager> participantManagerProvider,
      Provider<TrackingManager> trackingManagerProvider,
      Provider<RoomUseCase> roomUseCaseProvider) {
    this.dbProvider = dbProvider;
    this.p2PCallManagerProvider = p2PCallManagerProvider;
    this.audioSwitchProvider = audioSwitchProvider;
    this.permissionUtilProvider = permissionUtilProvider;
    this.participantManagerProvider = participantManagerProvider;
    this.trackingManagerProvider = trackingManagerProvider;
    this.roomUseCaseProvider = roomUseCaseProvider;
  }

  @Override
  public P2PCallViewModelImpl get() {
    // Each provider is called once per get, in the same sequence as the constructor's parameters;
    // if any provider throws, no view model is built.
    return newInstance(dbProvider.get(), p2PCallManagerProvider.get(), audioSwitchProvider.get(), permissionUtilProvider.get(), participantManagerProvider.get(), trackingManagerProvider.get(), roomUseCaseProvider.get());
  }

  public static P2PCallViewModelImpl_Factory create(Provider<DB> dbProvider,
      Provider<P2PCallManager> p2PCallManagerProvider,
      Provider<AudioSwitch> audioSwitchProvider,
      Provider<PermissionUtil> permissionUtilProvider,
      Provider<P2PParticipantManager> participantManagerProvider,
      Provider<TrackingManager> trackingManagerProvider,
      Provider<RoomUseCase> roomUseCaseProvider) {
    // Builds a new factory on each call, because this one holds providers and cannot be shared the
    // way a dependency-free factory can.
    return new P2PCallViewModelImpl_Factory(dbProvider, p2PCallManagerProvider, audioSwitchProvider, permissionUtilProvider, participantManagerProvider, trackingManagerProvider, roomUseCaseProvider);
  }

  public static P2PCallViewModelImpl newInstance(DB db, P2PCallManager p2PCallManager,
      AudioSwitch audioSwitch, PermissionUtil permissionUtil,
      P2PParticipantManager participantManager, TrackingManager trackingManager,
      RoomUseCase roomUseCase) {
    // The direct path for supplying all seven objects without providers, for example when building
    // the view model by hand.
    return new P2PCallViewModelImpl(db, p2PCallManager, audioSwitch, permissionUtil, participantManager, trackingManager, roomUseCase);
  }
}
