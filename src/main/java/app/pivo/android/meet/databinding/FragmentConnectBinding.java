/*
 * Binds the fragment_connect layout. Its root LinearLayout also serves as the applist field, and
 * seven TextViews are found by id beneath it. Callers use inflate or bind. bind throws with the
 * missing view's resource name if any of the TextViews is absent.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class FragmentConnectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout applist;

  @NonNull
  public final TextView facebook;

  @NonNull
  public final TextView instagram;

  @NonNull
  public final TextView other;

  @NonNull
  public final TextView teams;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView whatsapp;

  @NonNull
  public final TextView zoom;

  /**
   * Called only from bind. rootView and applist receive the same object, so the two fields always
   * refer to one LinearLayout.
   */
  private FragmentConnectBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout applist,
      @NonNull TextView facebook, @NonNull TextView instagram, @NonNull TextView other,
      @NonNull TextView teams, @NonNull TextView titleText, @NonNull TextView whatsapp,
      @NonNull TextView zoom) {
    this.rootView = rootView;
    this.applist = applist;
    this.facebook = facebook;
    this.instagram = instagram;
    this.other = other;
    this.teams = teams;
    this.titleText = titleText;
    this.whatsapp = whatsapp;
    this.zoom = zoom;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent must be non-null, since addView is then called on it.
    View root = inflater.inflate(R.layout.fragment_connect, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentConnectBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // applist is not looked up. The root itself is cast and reused, so this step can never break
      // out of the block. A root that is not a LinearLayout throws ClassCastException here, before
      // any id is checked.
      LinearLayout applist = (LinearLayout) rootView;

      // The first id assignment in the block. Each break follows an assignment, so id is always
      // set when the code after the block reads it.
      id = R.id.facebook;
      TextView facebook = rootView.findViewById(id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.instagram;
      TextView instagram = rootView.findViewById(id);
      if (instagram == null) {
        break missingId;
      }

      id = R.id.other;
      TextView other = rootView.findViewById(id);
      if (other == null) {
        break missingId;
      }

      id = R.id.teams;
      TextView teams = rootView.findViewById(id);
      if (teams == null) {
        break missingId;
      }

      id = R.id.title_text;
      TextView titleText = rootView.findViewById(id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.whatsapp;
      TextView whatsapp = rootView.findViewById(id);
      if (whatsapp == null) {
        break missingId;
      }

      id = R.id.zoom;
      TextView zoom = rootView.findViewById(id);
      if (zoom == null) {
        break missingId;
      }

      // This second LinearLayout cast repeats the one used for applist, so it cannot fail once
      // that one passed.
      return new FragmentConnectBinding((LinearLayout) rootView, applist, facebook, instagram,
          other, teams, titleText, whatsapp, zoom);
    }
    // Only a break reaches here; id names the TextView whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
