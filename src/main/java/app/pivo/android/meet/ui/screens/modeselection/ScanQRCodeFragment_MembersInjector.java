/*
 * Performs Dagger member injection for a ScanQRCodeFragment in the same two steps as the connect
 * screen's injector. First the DispatchingAndroidInjector goes into the field inherited from the
 * Dagger fragment base class, then a ScanQRCodeViewModel goes into viewModel.
 */
package app.pivo.android.meet.ui.screens.modeselection;

import app.pivo.android.meet.ui.viewmodel.ScanQRCodeViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ScanQRCodeFragment_MembersInjector implements MembersInjector<ScanQRCodeFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ScanQRCodeViewModel> viewModelProvider;

  public ScanQRCodeFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ScanQRCodeViewModel> viewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ScanQRCodeFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ScanQRCodeViewModel> viewModelProvider) {
    return new ScanQRCodeFragment_MembersInjector(androidInjectorProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(ScanQRCodeFragment instance) {
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    // Runs after the base-class injection, so if fetching the android injector throws, viewModel
    // is left unset.
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(ScanQRCodeFragment instance, ScanQRCodeViewModel viewModel) {
    // A direct field write, so viewModel must stay non-private and visible in this package.
    instance.viewModel = viewModel;
  }
}
