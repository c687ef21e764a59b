/*
 * Lets Dagger fill the view model field of a CastFragment: injectMembers asks the provider for a
 * CastViewModel on each call and stores it through injectViewModel. The direct field write works
 * only because the field is reachable from this package.
 */
package app.pivo.android.meet.ui.screens.cast;

import app.pivo.android.meet.ui.viewmodel.CastViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CastFragment_MembersInjector implements MembersInjector<CastFragment> {
  private final Provider<CastViewModel> viewModelProvider;

  public CastFragment_MembersInjector(Provider<CastViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CastFragment> create(
      Provider<CastViewModel> viewModelProvider) {
    return new CastFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CastFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(CastFragment instance, CastViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
