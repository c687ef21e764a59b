/*
 * Dagger members injector for MainActivity. create wraps the two providers, and injectMembers asks
 * each provider for an instance and writes it into the activity, view model first and db second.
 * The static inject methods let other Dagger code set one field with an instance it already holds.
 */
package app.pivo.android.meet;

import app.pivo.android.meet.ui.viewmodel.MainViewModel;
import app.pivo.android.meet.util.DB;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets the activity's viewModel and db fields from their providers. The inject methods assign the
 * fields directly, so they must stay non-private.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainViewModel> viewModelProvider;

  private final Provider<DB> dbProvider;

  public MainActivity_MembersInjector(Provider<MainViewModel> viewModelProvider,
      Provider<DB> dbProvider) {
    this.viewModelProvider = viewModelProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<MainActivity> create(Provider<MainViewModel> viewModelProvider,
      Provider<DB> dbProvider) {
    return new MainActivity_MembersInjector(viewModelProvider, dbProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // Each call asks the providers again, so an unscoped binding yields a new instance for every
    // injection.
    injectViewModel(instance, viewModelProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectViewModel(MainActivity instance, MainViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectDb(MainActivity instance, DB db) {
    instance.db = db;
  }
}
