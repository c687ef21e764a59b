/*
 * Holds the global onboarding action. openOnBoarding returns a new OpenOnBoarding, which keeps its
 * optional screen argument in a map and copies it into a Bundle when getArguments is called.
 * Equality and hash combine that argument with the action id. Two directions are equal when they
 * set the same value or both leave it unset.
 */
package app.pivo.android.meet;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import java.util.HashMap;

/**
 * Builds the global actions of the main_nav graph. The private constructor prevents instances.
 */
public class MainNavDirections {
  private MainNavDirections() {
  }

  @NonNull
  public static OpenOnBoarding openOnBoarding() {
    return new OpenOnBoarding();
  }

  /**
   * Opens the onboarding screen; "onBoardScreenToShow" names the pages to show.
   */
  public static class OpenOnBoarding implements NavDirections {
    /**
     * Raw map keyed by argument name. A key is present only after the setter has run, and its
     * value is then never null.
     */
    private final HashMap arguments = new HashMap();

    private OpenOnBoarding() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public OpenOnBoarding setOnBoardScreenToShow(@NonNull String onBoardScreenToShow) {
      // The annotation alone does not stop a Java caller from passing null, so null is rejected
      // here at run time.
      if (onBoardScreenToShow == null) {
        throw new IllegalArgumentException("Argument \"onBoardScreenToShow\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("onBoardScreenToShow", onBoardScreenToShow);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset argument is left out of the Bundle rather than stored as null, so the Bundle has
      // no such key.
      if (arguments.containsKey("onBoardScreenToShow")) {
        String onBoardScreenToShow = (String) arguments.get("onBoardScreenToShow");
        __result.putString("onBoardScreenToShow", onBoardScreenToShow);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.openOnBoarding;
    }

    @SuppressWarnings("unchecked")
    public String getOnBoardScreenToShow() {
      return (String) arguments.get("onBoardScreenToShow");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      OpenOnBoarding that = (OpenOnBoarding) object;
      if (arguments.containsKey("onBoardScreenToShow") != that.arguments.containsKey("onBoardScreenToShow")) {
        return false;
      }
      if (getOnBoardScreenToShow() != null ? !getOnBoardScreenToShow().equals(that.getOnBoardScreenToShow()) : that.getOnBoardScreenToShow() != null) {
        return false;
      }
      return getActionId() == that.getActionId();
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With the argument unset, result becomes 31 * 1 + 0 = 31, then 31 * 31 + actionId = 961 +
      // actionId.
      result = 31 * result + (getOnBoardScreenToShow() != null ? getOnBoardScreenToShow().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "OpenOnBoarding(actionId=" + getActionId() + "){"
          + "onBoardScreenToShow=" + getOnBoardScreenToShow()
          + "}";
    }
  }
}
