/*
 * Gives the onboarding screen the shared open-onboarding navigation action by forwarding to
 * MainNavDirections.
 */
package app.pivo.android.meet.ui.screens.onboarding;

import androidx.annotation.NonNull;

import app.pivo.android.meet.MainNavDirections;

public class OnBoardScreenDirections {
  private OnBoardScreenDirections() {
  }

  @NonNull
  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }
}
