/*
 * Exposes the shared onboarding action from MainNavDirections to the registration screen; it adds
 * no actions of its own.
 */
package app.pivo.android.meet.ui.screens.auth;

import app.pivo.android.meet.MainNavDirections;

public class RegistrationFragmentDirections {
  private RegistrationFragmentDirections() {
  }

  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }
}
