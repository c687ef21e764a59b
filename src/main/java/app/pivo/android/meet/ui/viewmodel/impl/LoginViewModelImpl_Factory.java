/*
 * Creates LoginViewModelImpl instances from a LoginUseCase provider and a DB provider. Both
 * providers are held by the factory and resolved again on each get, in constructor-argument order.
 */
package app.pivo.android.meet.ui.viewmodel.impl;

import app.pivo.android.meet.domains.usecase.LoginUseCase;
import app.pivo.android.meet.util.DB;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginViewModelImpl_Factory implements Factory<LoginViewModelImpl> {
  private final Provider<LoginUseCase> useCaseProvider;

  private final Provider<DB> dbProvider;

  public LoginViewModelImpl_Factory(Provider<LoginUseCase> useCaseProvider, Provider<DB> dbProvider) {
    this.useCaseProvider = useCaseProvider;
    this.dbProvider = dbProvider;
  }

  @Override
  public LoginViewModelImpl get() {
    // The use case is fetched first, then the DB, matching the constructor's parameter order.
    return newInstance(useCaseProvider.get(), dbProvider.get());
  }

  public static LoginViewModelImpl_Factory create(Provider<LoginUseCase> useCaseProvider,
      Provider<DB> dbProvider) {
    return new LoginViewModelImpl_Factory(useCaseProvider, dbProvider);
  }

  /**
   * Direct construction path for callers that already hold both dependencies.
   */
  public static LoginViewModelImpl newInstance(LoginUseCase useCase, DB db) {
    return new LoginViewModelImpl(useCase, db);
  }
}
