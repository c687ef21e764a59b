/*
 * Wraps the join_meeting_dialog layout, a ScrollView root holding two buttons, an image view and
 * two text views, in one object with a typed field per view. Either inflate overload builds the
 * view tree and passes it to bind. bind looks up each child by id and only then calls the private
 * constructor, so an instance exists only when all five children were found. Callers reach the
 * children through the public fields and the whole tree through getRoot.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class JoinMeetingDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final Button btnAllow;

  @NonNull
  public final Button btnDeny;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView meetUrlView;

  @NonNull
  public final TextView textView;

  /**
   * Private, so bind is the only way to get an instance, and every field it stores has already
   * been checked for null.
   */
  private JoinMeetingDialogBinding(@NonNull ScrollView rootView, @NonNull Button btnAllow,
      @NonNull Button btnDeny, @NonNull ImageView imageView, @NonNull TextView meetUrlView,
      @NonNull TextView textView) {
    this.rootView = rootView;
    this.btnAllow = btnAllow;
    this.btnDeny = btnDeny;
    this.imageView = imageView;
    this.meetUrlView = meetUrlView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static JoinMeetingDialogBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater creates no LayoutParams from the root's layout_ attributes,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static JoinMeetingDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is given the parent but never attaches, so the root gets LayoutParams derived
    // from the parent while attaching is left to the flag. If attachToParent is true and parent is
    // null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.join_meeting_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static JoinMeetingDialogBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Ids are checked as btn_allow, btn_deny, image_view, meet_url_view, textView. If btn_allow is
    // found but btn_deny is not, id still holds R.id.btn_deny when the block exits, and that is
    // the id the message reports.
    missingId: {
      id = R.id.btn_allow;
      Button btnAllow = rootView.findViewById(id);
      if (btnAllow == null) {
        break missingId;
      }

      id = R.id.btn_deny;
      Button btnDeny = rootView.findViewById(id);
      if (btnDeny == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.meet_url_view;
      TextView meetUrlView = rootView.findViewById(id);
      if (meetUrlView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      // The cast assumes the root is a ScrollView; any other root type throws ClassCastException
      // here, after all five lookups have succeeded.
      return new JoinMeetingDialogBinding((ScrollView) rootView, btnAllow, btnDeny, imageView,
          meetUrlView, textView);
    }
    // getResourceName returns the full package:type/entry name, for example one ending in
    // id/btn_deny, so the message identifies the exact entry that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
