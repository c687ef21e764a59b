/*
 * Builds MeetViewModelImpl instances from a CallManager, a DB and a RoomUseCase, each kept as a
 * provider. The factory resolves all three providers on every get and passes them to newInstance.
 * newInstance wraps the constructor directly, so callers that already hold the objects can skip
 * the providers.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.RoomUseCase;
import app.pivo.android.meet.util.DB;

import com.dalsanor.webrtclib.CallManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MeetViewModelImpl_Factory implements Factory<MeetViewModelImpl> {
  /**
   * Supplies the CallManager that becomes the first constructor argument.
   */
  private final Provider<CallManager> pivoMeetManagerProvider;

  private final Provider<DB> dbProvider;

  private final Provider<RoomUseCase> roomUseCaseProvider;

  public MeetViewModelImpl_Factory(Provider<CallManager> pivoMeetManagerProvider,
      Provider<DB> dbProvider, Provider<RoomUseCase> roomUseCaseProvider) {
    this.pivoMeetManagerProvider = pivoMeetManagerProvider;
    this.dbProvider = dbProvider;
    this.roomUseCaseProvider = roomUseCaseProvider;
  }

  @Override
  public MeetViewModelImpl get() {
    // All three providers are queried on each call, in the constructor's parameter order.
    return newInstance(pivoMeetManagerProvider.get(), dbProvider.get(), roomUseCaseProvider.get());
  }

  public static MeetViewModelImpl_Factory create(Provider<CallManager> pivoMeetManagerProvider,
      Provider<DB> dbProvider, Provider<RoomUseCase> roomUseCaseProvider) {
    return new MeetViewModelImpl_Factory(pivoMeetManagerProvider, dbProvider, roomUseCaseProvider);
  }

  public static MeetViewModelImpl newInstance(CallManager pivoMeetManager, DB db,
      RoomUseCase roomUseCase) {
    // Plain constructor call; no provider is involved on this path.
    return new MeetViewModelImpl(pivoMeetManager, db, roomUseCase);
  }
}
