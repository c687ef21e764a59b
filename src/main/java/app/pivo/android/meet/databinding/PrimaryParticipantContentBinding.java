/*
 * Binds the primary_participant_content layout, a ConstraintLayout root holding a GraphicOverlay
 * and the app's ParticipantPrimaryView. inflate builds the tree and bind finds the two children by
 * id. bind throws a NullPointerException naming the first id not found; otherwise it passes
 * everything to the private constructor, so an instance always holds non-null fields.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.appsdk.tracking.GraphicOverlay;
import app.pivo.android.meet.R;
import app.pivo.android.meet.ui.screens.call.view.ParticipantPrimaryView;

public final class PrimaryParticipantContentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; it is the root cast to ConstraintLayout, not a looked-up child.
   */
  @NonNull
  public final ConstraintLayout primaryContentContainer;

  @NonNull
  public final GraphicOverlay trackingOverlay;

  @NonNull
  public final ParticipantPrimaryView video;

  private PrimaryParticipantContentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout primaryContentContainer, @NonNull GraphicOverlay trackingOverlay,
      @NonNull ParticipantPrimaryView video) {
    this.rootView = rootView;
    this.primaryContentContainer = primaryContentContainer;
    this.trackingOverlay = trackingOverlay;
    this.video = video;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PrimaryParticipantContentBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false yield a detached root with no LayoutParams taken from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrimaryParticipantContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for LayoutParams; attaching goes through addView under the
    // flag, which throws NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.primary_participant_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrimaryParticipantContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // This cast happens before any lookup, so a root of another type fails with
      // ClassCastException rather than the missing-id message.
      ConstraintLayout primaryContentContainer = (ConstraintLayout) rootView;

      id = R.id.tracking_overlay;
      GraphicOverlay trackingOverlay = rootView.findViewById(id);
      if (trackingOverlay == null) {
        break missingId;
      }

      id = R.id.video;
      // The id video is typed as ParticipantPrimaryView in this layout. findViewById searches only
      // this tree and casts generically, so a view of another type here throws ClassCastException.
      ParticipantPrimaryView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      return new PrimaryParticipantContentBinding((ConstraintLayout) rootView,
          primaryContentContainer, trackingOverlay, video);
    }
    // id holds tracking_overlay or video, whichever lookup failed first, and its full resource
    // name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
