/*
 * Sets the viewModel field of a CallRoomMakerFragment with a NewRoomViewModel drawn from the
 * Dagger provider each time injectMembers runs.
 */
package app.pivo.android.meet.ui.screens.modeselection;

import app.pivo.android.meet.ui.viewmodel.NewRoomViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CallRoomMakerFragment_MembersInjector implements MembersInjector<CallRoomMakerFragment> {
  private final Provider<NewRoomViewModel> viewModelProvider;

  public CallRoomMakerFragment_MembersInjector(Provider<NewRoomViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<CallRoomMakerFragment> create(
      Provider<NewRoomViewModel> viewModelProvider) {
    return new CallRoomMakerFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(CallRoomMakerFragment instance) {
    injectViewModel(instance, viewModelProvider.get());
  }

  public static void injectViewModel(CallRoomMakerFragment instance, NewRoomViewModel viewModel) {
    // Writes the field directly, so it must stay non-private and in this package; renaming or
    // hiding it breaks this class.
    instance.viewModel = viewModel;
  }
}
