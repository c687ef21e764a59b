/*
 * Creates RegistrationViewModelImpl instances, each built around a RegistrationUseCase fetched
 * from the stored provider when get is called.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.RegistrationUseCase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class RegistrationViewModelImpl_Factory implements Factory<RegistrationViewModelImpl> {
  private final Provider<RegistrationUseCase> registrationUseCaseProvider;

  public RegistrationViewModelImpl_Factory(
      Provider<RegistrationUseCase> registrationUseCaseProvider) {
    this.registrationUseCaseProvider = registrationUseCaseProvider;
  }

  @Override
  public RegistrationViewModelImpl get() {
    // The provider is resolved on every call rather than once when the factory is created.
    return newInstance(registrationUseCaseProvider.get());
  }

  public static RegistrationViewModelImpl_Factory create(
      Provider<RegistrationUseCase> registrationUseCaseProvider) {
    return new RegistrationViewModelImpl_Factory(registrationUseCaseProvider);
  }

  /**
   * Constructor path for callers that already hold a RegistrationUseCase.
   */
  public static RegistrationViewModelImpl newInstance(RegistrationUseCase registrationUseCase) {
    return new RegistrationViewModelImpl(registrationUseCase);
  }
}
