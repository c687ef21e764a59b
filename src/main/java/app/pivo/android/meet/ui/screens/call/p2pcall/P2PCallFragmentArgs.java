/*
 * Carries the single room_url navigation argument of the P2P call screen between a Bundle and a
 * typed object. fromBundle reads a Bundle and toBundle writes one back. Builder creates or copies
 * an instance, and setRoomUrl fills it in. The value lives in one HashMap under the key room_url.
 */
package app.pivo.android.meet.ui.screens.call.p2pcall;

import android.os.Bundle;

import androidx.navigation.NavArgs;

import java.util.HashMap;

public class P2PCallFragmentArgs implements NavArgs {
  /**
   * Holds room_url only when it was supplied. A missing key means the argument was never set, and
   * getRoomUrl then returns null.
   */
  private final HashMap arguments = new HashMap();

  private P2PCallFragmentArgs() {
  }

  private P2PCallFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  public static P2PCallFragmentArgs fromBundle(Bundle bundle) {
    P2PCallFragmentArgs __result = new P2PCallFragmentArgs();
    bundle.setClassLoader(P2PCallFragmentArgs.class.getClassLoader());
    // A Bundle without room_url yields args with no entry rather than an error. A key that is
    // present but holds a null value throws IllegalArgumentException.
    if (bundle.containsKey("room_url")) {
      String roomUrl;
      roomUrl = bundle.getString("room_url");
      if (roomUrl == null) {
        throw new IllegalArgumentException("Argument \"room_url\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("room_url", roomUrl);
    }
    return __result;
  }

  public String getRoomUrl() {
    return (String) arguments.get("room_url");
  }

  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("room_url")) {
      String roomUrl = (String) arguments.get("room_url");
      __result.putString("room_url", roomUrl);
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
    P2PCallFragmentArgs that = (P2PCallFragmentArgs) object;
    // Two instances match only when both have the key or both lack it, and their values are equal.
    if (arguments.containsKey("room_url") != that.arguments.containsKey("room_url")) {
      return false;
    }
    if (getRoomUrl() != null ? !getRoomUrl().equals(that.getRoomUrl()) : that.getRoomUrl() != null) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    int result = 1;
    // The hash is 31 times 1 plus the URL's hash. For example, an absent URL gives 31 * 1 + 0 =
    // 31.
    result = 31 * result + (getRoomUrl() != null ? getRoomUrl().hashCode() : 0);
    return result;
  }

  @Override
  public String toString() {
    return "P2PCallFragmentArgs{"
        + "roomUrl=" + getRoomUrl()
        + "}";
  }

  public static class Builder {
    private final HashMap arguments = new HashMap();

    /**
     * Copies the entries, so later setRoomUrl calls on the builder leave the original args
     * unchanged.
     */
    public Builder(P2PCallFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    public Builder() {
    }

    public P2PCallFragmentArgs build() {
      // The constructor copies the map, so changing the builder after build does not alter the
      // built args.
      P2PCallFragmentArgs result = new P2PCallFragmentArgs(arguments);
      return result;
    }

    public Builder setRoomUrl(String roomUrl) {
      if (roomUrl == null) {
        throw new IllegalArgumentException("Argument \"room_url\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("room_url", roomUrl);
      return this;
    }

    public String getRoomUrl() {
      return (String) arguments.get("room_url");
    }
  }
}
