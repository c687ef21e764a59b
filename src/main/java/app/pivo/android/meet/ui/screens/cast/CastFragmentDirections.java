/*
 * Offers the cast screen's only outgoing navigation action, handing straight off to the shared
 * MainNavDirections.openOnBoarding.
 */
package app.pivo.android.meet.ui.screens.cast;

import app.pivo.android.meet.MainNavDirections;

public class CastFragmentDirections {
  private CastFragmentDirections() {
  }


  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }
}
