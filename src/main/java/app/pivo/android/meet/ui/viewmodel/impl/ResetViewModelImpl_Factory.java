/*
 * Creates ResetViewModelImpl instances, passing each one a ResetUseCase taken from the stored
 * provider at the time get runs.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.ResetUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ResetViewModelImpl_Factory implements Factory<ResetViewModelImpl> {
  private final Provider<ResetUseCase> resetUseCaseProvider;

  public ResetViewModelImpl_Factory(Provider<ResetUseCase> resetUseCaseProvider) {
    this.resetUseCaseProvider = resetUseCaseProvider;
  }

  @Override
  public ResetViewModelImpl get() {
    // Each call yields a new view model; the provider alone decides whether the use case is
    // reused.
    return newInstance(resetUseCaseProvider.get());
  }

  public static ResetViewModelImpl_Factory create(Provider<ResetUseCase> resetUseCaseProvider) {
    return new ResetViewModelImpl_Factory(resetUseCaseProvider);
  }

  public static ResetViewModelImpl newInstance(ResetUseCase resetUseCase) {
    return new ResetViewModelImpl(resetUseCase);
  }
}
