/*
 * Sets the viewModel field of a ChangePasswordScreen, taking the ChangePasswordViewModel from its
 * provider each time injectMembers runs.
 */
package app.pivo.android.meet.ui.screens.auth;

import app.pivo.android.meet.ui.viewmodel.ChangePasswordViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChangePasswordScreen_MembersInjector implements MembersInjector<ChangePasswordScreen> {
  private final Provider<ChangePasswordViewModel> viewModelProvider;

  public ChangePasswordScreen_MembersInjector(
      Provider<ChangePasswordViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ChangePasswordScreen> create(
      Provider<ChangePasswordViewModel> viewModelProvider) {
    return new ChangePasswordScreen_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ChangePasswordScreen instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * This static setter can be used on its own to place a specific view model. It assigns without
   * checks, so the screen's viewModel field must be accessible from this package.
   */
  public static void injectViewModel(ChangePasswordScreen instance,
      ChangePasswordViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
