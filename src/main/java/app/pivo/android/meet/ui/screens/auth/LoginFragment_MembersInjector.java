/*
 * Sets the view model field of a LoginFragment. injectMembers takes a value from the provider and
 * stores it through injectViewModel.
 */
package app.pivo.android.meet.ui.screens.auth;

import app.pivo.android.meet.ui.viewmodel.LoginViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<LoginViewModel> viewModelProvider;

  public LoginFragment_MembersInjector(
      Provider<LoginViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<LoginViewModel> viewModelProvider) {
    return new LoginFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // The provider is asked on every injection, so any scoping comes from the provider, not from
    // here.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(LoginFragment instance,
      LoginViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
