/*
 * Performs Dagger member injection for a ConnectFragment, which takes two values: a
 * DispatchingAndroidInjector for the fragment's Android-injector field and a ConnectViewModel for
 * its viewModel field. create and the constructor only keep the two providers, and nothing is
 * fetched until injectMembers runs.
 */
package app.pivo.android.meet.ui.screens.modeselection;

import app.pivo.android.meet.ui.viewmodel.ConnectViewModel;

import dagger.MembersInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.DaggerFragment_MembersInjector;

import javax.inject.Provider;

public final class ConnectFragment_MembersInjector implements MembersInjector<ConnectFragment> {
  private final Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider;

  private final Provider<ConnectViewModel> viewModelProvider;

  public ConnectFragment_MembersInjector(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ConnectViewModel> viewModelProvider) {
    this.androidInjectorProvider = androidInjectorProvider;
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<ConnectFragment> create(
      Provider<DispatchingAndroidInjector<Object>> androidInjectorProvider,
      Provider<ConnectViewModel> viewModelProvider) {
    return new ConnectFragment_MembersInjector(androidInjectorProvider, viewModelProvider);
  }

  @Override
  public void injectMembers(ConnectFragment instance) {
    // The base-class android injector is handed to DaggerFragment_MembersInjector first, then this
    // class's own view model field is set; if the first provider throws, viewModel stays unset.
    DaggerFragment_MembersInjector.injectAndroidInjector(instance, androidInjectorProvider.get());
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(ConnectFragment instance, ConnectViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
