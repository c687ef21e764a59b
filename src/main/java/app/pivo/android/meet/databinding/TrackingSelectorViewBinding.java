/*
 * Gives typed access to the views of the tracking_selector_view resource. Its root is the app's
 * own ExpandableLinearLayout. inflate builds the hierarchy and bind finds each of the ImageButton
 * children by id, then reuses the root as trackingExpandableView. The first absent id aborts bind
 * with a NullPointerException naming it, so a built instance never holds a null field.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;
import app.pivo.android.meet.ui.view.viewgroup.ExpandableLinearLayout;

public final class TrackingSelectorViewBinding implements ViewBinding {
  /**
   * The same object as trackingExpandableView, so expanding or collapsing through either reference
   * acts on one view.
   */
  @NonNull
  private final ExpandableLinearLayout rootView;

  /**
   * An ImageButton, so a layout that puts a plain ImageView or Button under tr_body_view throws
   * ClassCastException in bind. The same holds for the other tr_ fields.
   */
  @NonNull
  public final ImageButton trBodyView;

  @NonNull
  public final ImageButton trFaceView;

  @NonNull
  public final ImageButton trHorseView;

  @NonNull
  public final ImageButton trObjectView;

  @NonNull
  public final ImageButton trOffView;

  @NonNull
  public final ExpandableLinearLayout trackingExpandableView;

  private TrackingSelectorViewBinding(@NonNull ExpandableLinearLayout rootView,
      @NonNull ImageButton trBodyView, @NonNull ImageButton trFaceView,
      @NonNull ImageButton trHorseView, @NonNull ImageButton trObjectView,
      @NonNull ImageButton trOffView, @NonNull ExpandableLinearLayout trackingExpandableView) {
    this.rootView = rootView;
    this.trBodyView = trBodyView;
    this.trFaceView = trFaceView;
    this.trHorseView = trHorseView;
    this.trObjectView = trObjectView;
    this.trOffView = trOffView;
    this.trackingExpandableView = trackingExpandableView;
  }

  @Override
  @NonNull
  public ExpandableLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TrackingSelectorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TrackingSelectorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the root's layout params be resolved. addView is the only attachment
    // and needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.tracking_selector_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TrackingSelectorViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The lookups run in field order, so when several ids are missing, the exception names the
      // earliest of them in this sequence.
      id = R.id.tr_body_view;
      ImageButton trBodyView = rootView.findViewById(id);
      if (trBodyView == null) {
        break missingId;
      }

      id = R.id.tr_face_view;
      ImageButton trFaceView = rootView.findViewById(id);
      if (trFaceView == null) {
        break missingId;
      }

      id = R.id.tr_horse_view;
      ImageButton trHorseView = rootView.findViewById(id);
      if (trHorseView == null) {
        break missingId;
      }

      id = R.id.tr_object_view;
      ImageButton trObjectView = rootView.findViewById(id);
      if (trObjectView == null) {
        break missingId;
      }

      id = R.id.tr_off_view;
      ImageButton trOffView = rootView.findViewById(id);
      if (trOffView == null) {
        break missingId;
      }

      // The root carries no id check. If the layout's top element is not an
      // ExpandableLinearLayout, this cast throws ClassCastException once every button has been
      // found.
      ExpandableLinearLayout trackingExpandableView = 
          (ExpandableLinearLayout) rootView;

      return new TrackingSelectorViewBinding((ExpandableLinearLayout) rootView, trBodyView,
          trFaceView, trHorseView, trObjectView, trOffView, trackingExpandableView);
    }
    // id still holds the lookup that failed, which getResourceName turns into a package:type/entry
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
