/*
 * Gives the splash screen its exits as NavDirections: two actions, to login and to scan, that
 * carry only an action id and no arguments, and the onboarding direction taken unchanged from
 * MainNavDirections.
 */
package app.pivo.android.meet.ui.screens;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import app.pivo.android.meet.MainNavDirections;
import app.pivo.android.meet.R;

/**
 * Builds the navigation actions that leave the splash screen. The private constructor prevents
 * instances.
 */
public class SplashFragmentDirections {
  private SplashFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionSplashFragmentToLoginFragment() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_loginFragment);
  }

  @NonNull
  public static NavDirections actionSplashFragmentToScanFragment() {
    return new ActionOnlyNavDirections(R.id.action_splashFragment_to_scanFragment);
  }

  /**
   * Reuses the graph-wide action, so its typed result and arguments match what MainNavDirections
   * builds.
   */
  @NonNull
  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }
}
