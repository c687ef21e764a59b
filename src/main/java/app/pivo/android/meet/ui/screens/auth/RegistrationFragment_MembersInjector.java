/*
 * Sets the viewModel field of a RegistrationFragment, taking a RegistrationViewModel from its
 * provider whenever injectMembers is called.
 */
package app.pivo.android.meet.ui.screens.auth;

import app.pivo.android.meet.ui.viewmodel.RegistrationViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegistrationFragment_MembersInjector implements MembersInjector<RegistrationFragment> {
  private final Provider<RegistrationViewModel> viewModelProvider;

  public RegistrationFragment_MembersInjector(
      Provider<RegistrationViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<RegistrationFragment> create(
      Provider<RegistrationViewModel> viewModelProvider) {
    return new RegistrationFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(RegistrationFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * The direct assignment requires viewModel to be non-private and in this package. Whatever value
   * is passed, null included, is stored as is.
   */
  public static void injectViewModel(RegistrationFragment instance,
      RegistrationViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
