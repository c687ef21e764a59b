/*
 * Exposes the shared onboarding action from MainNavDirections to the P2P call screen; it defines
 * no actions of its own.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall;

import app.pivo.android.meet.MainNavDirections;

public class P2PCallFragmentDirections {
  private P2PCallFragmentDirections() {
  }

  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }
}
