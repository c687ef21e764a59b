/*
 * Builds NewRoomViewModelImpl instances from a RoomUseCase, a RefreshTokenUseCase and a DB. The
 * factory keeps the three providers and resolves them only inside get. Those values are then
 * handed to newInstance in a fixed order: room use case, token use case, DB. Any change to the
 * constructor's parameter order has to be mirrored in get, create and newInstance.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.RefreshTokenUseCase;
import app.pivo.android.meet.domains.usecase.RoomUseCase;
import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NewRoomViewModelImpl_Factory implements Factory<NewRoomViewModelImpl> {
  private final Provider<RoomUseCase> roomUseCaseProvider;

  /**
   * Supplies the RefreshTokenUseCase that becomes the second constructor argument.
   */
  private final Provider<RefreshTokenUseCase> tokenUseCaseProvider;

  private final Provider<DB> dbProvider;

  public NewRoomViewModelImpl_Factory(Provider<RoomUseCase> roomUseCaseProvider,
      Provider<RefreshTokenUseCase> tokenUseCaseProvider, Provider<DB> dbProvider) {
    this.roomUseCaseProvider = roomUseCaseProvider;
    this.tokenUseCaseProvider = tokenUseCaseProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public NewRoomViewModelImpl get() {
    // The providers are resolved on each call, so each instance sees the providers' current
    // values.
    return newInstance(roomUseCaseProvider.get(), tokenUseCaseProvider.get(), dbProvider.get());
  }

  public static NewRoomViewModelImpl_Factory create(Provider<RoomUseCase> roomUseCaseProvider,
      Provider<RefreshTokenUseCase> tokenUseCaseProvider, Provider<DB> dbProvider) {
    return new NewRoomViewModelImpl_Factory(roomUseCaseProvider, tokenUseCaseProvider, dbProvider);
  }

  public static NewRoomViewModelImpl newInstance(RoomUseCase roomUseCase,
      RefreshTokenUseCase tokenUseCase, DB db) {
    return new NewRoomViewModelImpl(roomUseCase, tokenUseCase, db);
  }
}
