/*
 * Sets the viewModel field of a SplashFragment from a SplashViewModelImpl provider. injectMembers
 * does the provider lookup and injectViewModel does the plain field write.
 */
package app.pivo.android.meet.ui.screens;

import app.pivo.android.meet.ui.viewmodel.impl.SplashViewModelImpl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
  private final Provider<SplashViewModelImpl> viewModelProvider;

  public SplashFragment_MembersInjector(Provider<SplashViewModelImpl> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<SplashFragment> create(
      Provider<SplashViewModelImpl> viewModelProvider) {
    return new SplashFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(SplashFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  /**
   * Writes the field directly, so viewModel must stay non-private and visible from this package.
   * The value is stored as given, with no null check.
   */
  public static void injectViewModel(SplashFragment instance,
      SplashViewModelImpl viewModel) {
    instance.viewModel = viewModel;
  }
}
