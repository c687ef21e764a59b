/*
 * Builds the navigation actions that leave the mode selection screen. Login and scan go through
 * ActionOnlyNavDirections, which carry only an action id. The Twilio call and cast routes return
 * mutable action objects that each hold one optional string argument, set by a chained setter and
 * copied into a fresh Bundle by getArguments. The onboarding route is forwarded unchanged to
 * MainNavDirections. Each call to a factory returns a new, empty action object.
 */
package app.pivo.android.meet.ui.screens.modeselection;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import app.pivo.android.meet.MainNavDirections;
import app.pivo.android.meet.R;

import java.util.HashMap;

public class ModeSelectionFragmentDirections {
  private ModeSelectionFragmentDirections() {
  }

  @NonNull
  public static NavDirections actionModeSelectionFragmentToLoginFragment() {
    // Carries no arguments, so getArguments on it yields an empty Bundle.
    return new ActionOnlyNavDirections(R.id.action_modeSelectionFragment_to_loginFragment);
  }

  @NonNull
  public static NavDirections actionModeSelectionFragmentToScanFragment() {
    return new ActionOnlyNavDirections(R.id.action_modeSelectionFragment_to_scanFragment);
  }

  @NonNull
  public static ActionModeSelectionFragmentToTwilioCallFragment actionModeSelectionFragmentToTwilioCallFragment(
      ) {
    return new ActionModeSelectionFragmentToTwilioCallFragment();
  }

  @NonNull
  public static ActionModeSelectionFragmentToCastFragment actionModeSelectionFragmentToCastFragment(
      ) {
    return new ActionModeSelectionFragmentToCastFragment();
  }


  public static MainNavDirections.OpenOnBoarding openOnBoarding() {
    return MainNavDirections.openOnBoarding();
  }

  public static class ActionModeSelectionFragmentToTwilioCallFragment implements NavDirections {
    /**
     * Holds at most the "room_url" entry; the setter refuses null, so a stored value is never
     * null.
     */
    private final HashMap arguments = new HashMap();

    /**
     * Private so callers must go through actionModeSelectionFragmentToTwilioCallFragment.
     */
    private ActionModeSelectionFragmentToTwilioCallFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionModeSelectionFragmentToTwilioCallFragment setRoomUrl(@NonNull String roomUrl) {
      if (roomUrl == null) {
        throw new IllegalArgumentException("Argument \"room_url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("room_url", roomUrl);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset URL is left out of the Bundle entirely rather than written as null, so the Bundle
      // then simply lacks the key.
      if (arguments.containsKey("room_url")) {
        String roomUrl = (String) arguments.get("room_url");
        __result.putString("room_url", roomUrl);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_modeSelectionFragment_to_twilioCallFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getRoomUrl() {
      return (String) arguments.get("room_url");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionModeSelectionFragmentToTwilioCallFragment that = (ActionModeSelectionFragmentToTwilioCallFragment) object;
      // Two actions match only if both or neither have the URL, the URLs are equal and the action
      // ids agree.
      if (arguments.containsKey("room_url") != that.arguments.containsKey("room_url")) {
        return false;
      }
      if (getRoomUrl() != null ? !getRoomUrl().equals(that.getRoomUrl()) : that.getRoomUrl() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // With no URL set, the first step gives 31 * 1 + 0 = 31, so the hash becomes 31 * 31 +
      // actionId, that is 961 + actionId.
      result = 31 * result + (getRoomUrl() != null ? getRoomUrl().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionModeSelectionFragmentToTwilioCallFragment(actionId=" + getActionId() + "){"
          + "roomUrl=" + getRoomUrl()
          + "}";
    }
  }

  public static class ActionModeSelectionFragmentToCastFragment implements NavDirections {
    /**
     * Same shape as the Twilio action but keyed by "room_name", the key CastFragmentArgs reads.
     */
    private final HashMap arguments = new HashMap();

    private ActionModeSelectionFragmentToCastFragment() {
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public ActionModeSelectionFragmentToCastFragment setRoomName(@NonNull String roomName) {
      // Null is rejected here so getArguments never has to write a null room name.
      if (roomName == null) {
        throw new IllegalArgumentException("Argument \"room_name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("room_name", roomName);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Leaving the key out when unset matches CastFragmentArgs.fromBundle, which accepts a
      // missing key but throws on a null value.
      if (arguments.containsKey("room_name")) {
        String roomName = (String) arguments.get("room_name");
        __result.putString("room_name", roomName);
      }
      return __result;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int getActionId() {
      return R.id.action_modeSelectionFragment_to_castFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getRoomName() {
      return (String) arguments.get("room_name");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionModeSelectionFragmentToCastFragment that = (ActionModeSelectionFragmentToCastFragment) object;
      if (arguments.containsKey("room_name") != that.arguments.containsKey("room_name")) {
        return false;
      }
      if (getRoomName() != null ? !getRoomName().equals(that.getRoomName()) : that.getRoomName() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Only the value and action id feed the hash; presence is not hashed separately, which stays
      // consistent with equals because a present value is never null.
      result = 31 * result + (getRoomName() != null ? getRoomName().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionModeSelectionFragmentToCastFragment(actionId=" + getActionId() + "){"
          + "roomName=" + getRoomName()
          + "}";
    }
  }
}
