/*
 * Builds CastViewModelImpl instances from three providers: a CallManager, a DB and a RoomUseCase.
 * The factory stores the providers when it is created and resolves them only when get is called,
 * so each instance receives whatever the providers return at that moment. newInstance is the plain
 * constructor path that get uses, and it can also be called directly with ready values.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.RoomUseCase;
import app.pivo.android.meet.util.DB;

import com.dalsanor.webrtclib.CallManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CastViewModelImpl_Factory implements Factory<CastViewModelImpl> {
  private final Provider<CallManager> callManagerProvider;

  private final Provider<DB> dbProvider;

  private final Provider<RoomUseCase> roomUseCaseProvider;

  public CastViewModelImpl_Factory(Provider<CallManager> callManagerProvider, Provider<DB> dbProvider,
      Provider<RoomUseCase> roomUseCaseProvider) {
    this.callManagerProvider = callManagerProvider;
    this.dbProvider = dbProvider;
    this.roomUseCaseProvider = roomUseCaseProvider;
  }

  @Override
  public CastViewModelImpl get() {
    // The providers are queried in constructor-argument order: call manager, then DB, then room
    // use case.
    return newInstance(callManagerProvider.get(), dbProvider.get(), roomUseCaseProvider.get());
  }

  public static CastViewModelImpl_Factory create(Provider<CallManager> callManagerProvider,
      Provider<DB> dbProvider, Provider<RoomUseCase> roomUseCaseProvider) {
    return new CastViewModelImpl_Factory(callManagerProvider, dbProvider, roomUseCaseProvider);
  }

  /**
   * Bypasses the providers entirely; the caller supplies all three dependencies.
   */
  public static CastViewModelImpl newInstance(CallManager callManager, DB db,
      RoomUseCase roomUseCase) {
    return new CastViewModelImpl(callManager, db, roomUseCase);
  }
}
