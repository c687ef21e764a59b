/*
 * Sets the viewModel field of a ResetFragment from a ResetViewModel provider. injectMembers
 * fetches the value and injectViewModel assigns it.
 */
package app.pivo.android.meet.ui.screens.auth;

import app.pivo.android.meet.ui.viewmodel.ResetViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetFragment_MembersInjector implements MembersInjector<ResetFragment> {
  private final Provider<ResetViewModel> viewModelProvider;

  public ResetFragment_MembersInjector(Provider<ResetViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ResetFragment> create(
      Provider<ResetViewModel> viewModelProvider) {
    return new ResetFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(ResetFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Assigns without checks, so the field must be reachable from this package.
   */
  public static void injectViewModel(ResetFragment instance, ResetViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
