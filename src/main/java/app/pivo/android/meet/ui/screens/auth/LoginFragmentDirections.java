/*
 * Gives the login screen NavDirections for its three outgoing actions, plus the app-wide
 * onboarding action, for use with Navigation's navigate.
 */
package app.pivo.android.meet.ui.screens.auth;

import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import app.pivo.android.meet.MainNavDirections;
import app.pivo.android.meet.R;

public class LoginFragmentDirections {
  /**
   * The private constructor keeps the class from being instantiated; only its static methods are
   * used.
   */
  private LoginFragmentDirections() {
  }

  public static NavDirections actionLoginFragmentToResetFragment() {
    // ActionOnlyNavDirections carries just the action id with empty arguments, because none of
    // these three actions takes arguments.
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_resetFragment);
  }

  public static NavDirections actionLoginFragmentToRegistrationFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_registrationFragment);
  }

  public static NavDirections actionLoginFragmentToScanFragment() {
    return new ActionOnlyNavDirections(R.id.action_loginFragment_to_scanFragment);
  }

  /**
   * Delegates to the shared MainNavDirections, so the onboarding action is built in one place.
   */
  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }
}
