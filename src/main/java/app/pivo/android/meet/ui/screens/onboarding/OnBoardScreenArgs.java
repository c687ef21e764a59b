/*
 * Holds the navigation arguments for the onboarding screen: a single optional string stored under
 * the key "onBoardScreenToShow" in a raw map. fromBundle reads the key out of an incoming Bundle,
 * and toBundle writes it back, so an absent key stays absent after a round trip. Builder keeps its
 * own map of the same shape, and it can either start empty or copy an existing instance. build
 * copies that map into a new instance. equals and hashCode look only at whether the one key is
 * present and at its value.
 */
package app.pivo.android.meet.ui.screens.onboarding;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class OnBoardScreenArgs implements NavArgs {
  /**
   * An entry exists only when the argument was supplied. Both ways of setting the value reject
   * null, so a stored value is never null, and a null from the getter means the argument is
   * absent.
   */
  private final HashMap arguments = new HashMap();

  private OnBoardScreenArgs() {
  }

  @SuppressWarnings("unchecked")
  private OnBoardScreenArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static OnBoardScreenArgs fromBundle(@NonNull Bundle bundle) {
    OnBoardScreenArgs __result = new OnBoardScreenArgs();
    // The class loader is set before anything is read, so that any Parcelable values in the bundle
    // can be unmarshalled with this app's classes.
    bundle.setClassLoader(OnBoardScreenArgs.class.getClassLoader());
    // A missing key is accepted; the result simply has no entry.
    if (bundle.containsKey("onBoardScreenToShow")) {
      String onBoardScreenToShow;
      onBoardScreenToShow = bundle.getString("onBoardScreenToShow");
      // A key that is present with a null value is rejected rather than stored.
      if (onBoardScreenToShow == null) {
        throw new IllegalArgumentException("Argument \"onBoardScreenToShow\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("onBoardScreenToShow", onBoardScreenToShow);
    }
    return __result;
  }

  @Nullable
  @SuppressWarnings("unchecked")
  public String getOnBoardScreenToShow() {
    // Returns null when the argument was never set.
    return (String) arguments.get("onBoardScreenToShow");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    // Writes the argument only if it is present, so an instance with no argument produces an empty
    // Bundle.
    if (arguments.containsKey("onBoardScreenToShow")) {
      String onBoardScreenToShow = (String) arguments.get("onBoardScreenToShow");
      __result.putString("onBoardScreenToShow", onBoardScreenToShow);
    }
    return __result;
  }

  @Override
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    OnBoardScreenArgs that = (OnBoardScreenArgs) object;
    // Presence is compared first; because a present value is never null, the next check then
    // compares the two strings.
    if (arguments.containsKey("onBoardScreenToShow") != that.arguments.containsKey("onBoardScreenToShow")) {
      return false;
    }
    if (getOnBoardScreenToShow() != null ? !getOnBoardScreenToShow().equals(that.getOnBoardScreenToShow()) : that.getOnBoardScreenToShow() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // Example: with the argument absent the hash is 31*1+0 = 31; with it present, the hash is 31
    // plus the string's hash.
    result = 31 * result + (getOnBoardScreenToShow() != null ? getOnBoardScreenToShow().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "OnBoardScreenArgs{"
        + "onBoardScreenToShow=" + getOnBoardScreenToShow()
        + "}";
  }

  /**
   * A mutable staging area for making an instance without going through a Bundle.
   */
  public static class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull OnBoardScreenArgs original) {
      // Copies the entries, so later setter calls do not change the original instance.
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    @NonNull
    public OnBoardScreenArgs build() {
      // The private constructor copies this map, so setter calls after build leave the built
      // instance unchanged.
      OnBoardScreenArgs result = new OnBoardScreenArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setOnBoardScreenToShow(@NonNull String onBoardScreenToShow) {
      // Enforces the @NonNull contract at runtime, with the same check that fromBundle applies.
      if (onBoardScreenToShow == null) {
        throw new IllegalArgumentException("Argument \"onBoardScreenToShow\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("onBoardScreenToShow", onBoardScreenToShow);
      return this;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public String getOnBoardScreenToShow() {
      return (String) arguments.get("onBoardScreenToShow");
    }
  }
}
