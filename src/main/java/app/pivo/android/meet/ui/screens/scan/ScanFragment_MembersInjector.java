/*
 * Sets the scanViewModel field on a ScanFragment from a ScanViewModel provider. injectMembers asks
 * the provider for a value on each call and passes it to the static setter, which can also be
 * called on its own with a ready value.
 */
package app.pivo.android.meet.ui.screens.scan;

import app.pivo.android.meet.ui.viewmodel.ScanViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ScanFragment_MembersInjector implements MembersInjector<ScanFragment> {
  private final Provider<ScanViewModel> scanViewModelProvider;

  public ScanFragment_MembersInjector(Provider<ScanViewModel> scanViewModelProvider) {
    this.scanViewModelProvider = scanViewModelProvider;
  }

  public static MembersInjector<ScanFragment> create(
      Provider<ScanViewModel> scanViewModelProvider) {
    return new ScanFragment_MembersInjector(scanViewModelProvider);
  }

  @Override
  public void injectMembers(ScanFragment instance) {
    injectScanViewModel(instance, scanViewModelProvider.get());
  }

  public static void injectScanViewModel(ScanFragment instance, ScanViewModel scanViewModel) {
    // The field is written directly, so it must be visible to this package rather than private.
    instance.scanViewModel = scanViewModel;
  }
}
