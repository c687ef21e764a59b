/*
 * Creates ScanQRViewModelImpl instances from a DB provider and a RefreshTokenUseCase provider.
 * Both are resolved inside get and passed to the constructor, with the DB first and the token use
 * case second.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.RefreshTokenUseCase;
import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ScanQRViewModelImpl_Factory implements Factory<ScanQRViewModelImpl> {
  private final Provider<DB> dbProvider;

  /**
   * Supplies the RefreshTokenUseCase that becomes the second constructor argument.
   */
  private final Provider<RefreshTokenUseCase> tokenUseCaseProvider;

  public ScanQRViewModelImpl_Factory(Provider<DB> dbProvider,
      Provider<RefreshTokenUseCase> tokenUseCaseProvider) {
    this.dbProvider = dbProvider;
    this.tokenUseCaseProvider = tokenUseCaseProvider;
  }

  @Override
  public ScanQRViewModelImpl get() {
    // Resolves the DB first and then the token use case, matching newInstance's parameter order.
    return newInstance(dbProvider.get(), tokenUseCaseProvider.get());
  }

  public static ScanQRViewModelImpl_Factory create(Provider<DB> dbProvider,
      Provider<RefreshTokenUseCase> tokenUseCaseProvider) {
    return new ScanQRViewModelImpl_Factory(dbProvider, tokenUseCaseProvider);
  }

  public static ScanQRViewModelImpl newInstance(DB db, RefreshTokenUseCase tokenUseCase) {
    return new ScanQRViewModelImpl(db, tokenUseCase);
  }
}
