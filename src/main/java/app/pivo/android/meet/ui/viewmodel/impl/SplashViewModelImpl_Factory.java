/*
 * Dagger factory for SplashViewModelImpl. It stores providers for the splash and gate use cases,
 * and each get() pulls one instance from each provider and passes them, splash use case first, to
 * the view model constructor. The static create builds the factory from the two providers, and the
 * static newInstance builds the view model directly from ready instances without any provider.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.GateUseCase;
import app.pivo.android.meet.domains.usecase.SplashUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashViewModelImpl_Factory implements Factory<SplashViewModelImpl> {
  private final Provider<SplashUseCase> useCaseProvider;

  private final Provider<GateUseCase> gateUseCaseProvider;

  public SplashViewModelImpl_Factory(Provider<SplashUseCase> useCaseProvider,
      Provider<GateUseCase> gateUseCaseProvider) {
    this.useCaseProvider = useCaseProvider;
    this.gateUseCaseProvider = gateUseCaseProvider;
  }

  @Override
  public SplashViewModelImpl get() {
    // Both providers are queried on every call, and no instance is cached, so each call yields a
    // new view model.
    return newInstance(useCaseProvider.get(), gateUseCaseProvider.get());
  }

  public static SplashViewModelImpl_Factory create(Provider<SplashUseCase> useCaseProvider,
      Provider<GateUseCase> gateUseCaseProvider) {
    return new SplashViewModelImpl_Factory(useCaseProvider, gateUseCaseProvider);
  }

  /**
   * The argument order matches the constructor; swapping the two would not compile, because the
   * types differ.
   */
  public static SplashViewModelImpl newInstance(SplashUseCase useCase,
      GateUseCase gateUseCase) {
    return new SplashViewModelImpl(useCase, gateUseCase);
  }
}
