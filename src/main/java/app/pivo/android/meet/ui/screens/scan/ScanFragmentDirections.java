/*
 * Supplies the navigation actions available from the scan screen: one fixed action to the room
 * creator, and the shared onboarding action taken from MainNavDirections.
 */
package app.pivo.android.meet.ui.screens.scan;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import app.pivo.android.meet.MainNavDirections;
import app.pivo.android.meet.R;

public class ScanFragmentDirections {
  private ScanFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionScanFragmentToRoomCreatorFragment() {
    // The action carries no arguments, only the resource id of the navigation action.
    return new ActionOnlyNavDirections(R.id.action_scanFragment_to_roomCreatorFragment);
  }

  @NonNull
  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }
}
