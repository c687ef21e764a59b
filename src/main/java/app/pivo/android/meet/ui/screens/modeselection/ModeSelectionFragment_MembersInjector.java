/*
 * Supplies a ModeSelectionFragment with its two injected fields, a ModeSelectionViewModel and a
 * DB, each pulled from its own Dagger provider when injectMembers runs. The static inject methods
 * write the fields directly and can also be called on their own to set one field without the
 * other.
 */
package app.pivo.android.meet.ui.screens.modeselection;

import app.pivo.android.meet.ui.viewmodel.ModeSelectionViewModel;
import app.pivo.android.meet.util.DB;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ModeSelectionFragment_MembersInjector implements MembersInjector<ModeSelectionFragment> {
  private final Provider<ModeSelectionViewModel> viewModelProvider;

  private final Provider<DB> dbProvider;

  public ModeSelectionFragment_MembersInjector(Provider<ModeSelectionViewModel> viewModelProvider,
      Provider<DB> dbProvider) {
    this.viewModelProvider = viewModelProvider;
    this.dbProvider = dbProvider;
  }

  public static MembersInjector<ModeSelectionFragment> create(
      Provider<ModeSelectionViewModel> viewModelProvider, Provider<DB> dbProvider) {
    return new ModeSelectionFragment_MembersInjector(viewModelProvider, dbProvider);
  }

  @Override
  public void injectMembers(ModeSelectionFragment instance) {
    // The view model is assigned before the DB, so a failing viewModelProvider.get() stops the DB
    // write as well.
    injectViewModel(instance, viewModelProvider.get());
    injectDb(instance, dbProvider.get());
  }

  public static void injectViewModel(ModeSelectionFragment instance, ModeSelectionViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectDb(ModeSelectionFragment instance, DB db) {
    instance.db = db;
  }
}
