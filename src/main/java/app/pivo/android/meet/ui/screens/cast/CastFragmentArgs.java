/*
 * Carries the cast screen's navigation arguments, a single optional string stored under the key
 * "room_name". fromBundle reads it out of a Bundle, toBundle writes it back under the same key,
 * and the Builder assembles one in code. A value therefore survives the round trip
 * fromBundle(toBundle()) unchanged. However it is built, a stored room name is never null, because
 * both entry points throw on null instead.
 */
package app.pivo.android.meet.ui.screens.cast;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.navigation.NavArgs;

import java.util.HashMap;

public class CastFragmentArgs implements NavArgs {
  /**
   * Holds at most one entry, "room_name"; an absent key means the argument was never supplied, and
   * getRoomName then returns null.
   */
  private final HashMap arguments = new HashMap();

  private CastFragmentArgs() {
  }

  private CastFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @SuppressWarnings("unchecked")
  public static CastFragmentArgs fromBundle(Bundle bundle) {
    CastFragmentArgs __result = new CastFragmentArgs();
    // Sets the class loader before reading so the Bundle can unparcel its contents with this app's
    // classes.
    bundle.setClassLoader(CastFragmentArgs.class.getClassLoader());
    // A missing key is tolerated and leaves the map empty, but a key present with a null value is
    // rejected below.
    if (bundle.containsKey("room_name")) {
      String roomName;
      roomName = bundle.getString("room_name");
      if (roomName == null) {
        throw new IllegalArgumentException("Argument \"room_name\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("room_name", roomName);
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  public String getRoomName() {
    return (String) arguments.get("room_name");
  }

  @SuppressWarnings("unchecked")
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("room_name")) {
      String roomName = (String) arguments.get("room_name");
      __result.putString("room_name", roomName);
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
    CastFragmentArgs that = (CastFragmentArgs) object;
    // Presence is compared first, so an args object without the key never equals one that has it.
    if (arguments.containsKey("room_name") != that.arguments.containsKey("room_name")) {
      return false;
    }
    if (getRoomName() != null ? !getRoomName().equals(that.getRoomName()) : that.getRoomName() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    result = 31 * result + (getRoomName() != null ? getRoomName().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "CastFragmentArgs{"
        + "roomName=" + getRoomName()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    public Builder() {
    }

    public Builder(CastFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public CastFragmentArgs build() {
      CastFragmentArgs result = new CastFragmentArgs(arguments);
      return result;
    }

    @NonNull
    public Builder setRoomName(@NonNull String roomName) {
      if (roomName == null) {
        throw new IllegalArgumentException("Argument \"room_name\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("room_name", roomName);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public String getRoomName() {
      return (String) arguments.get("room_name");
    }
  }
}
