/*
 * Binds the participant_primary_view layout, a FrameLayout root holding an ImageView, a
 * GraphicOverlay from the tracking SDK, a Twilio VideoTextureView, a ConstraintLayout and a
 * RelativeLayout. inflate creates the tree and passes it to bind. bind resolves each child by id
 * in a fixed order, stops at the first one missing and throws a NullPointerException carrying that
 * id's resource name. The private constructor only stores what bind found, so every field is
 * non-null once an instance exists.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.appsdk.tracking.GraphicOverlay;
import app.pivo.android.meet.R;

import com.twilio.video.VideoTextureView;

public final class ParticipantPrimaryViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root FrameLayout itself, not a child; it is the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout primaryContentContainer;

  @NonNull
  public final ImageView stub;

  @NonNull
  public final GraphicOverlay trackingOverlay;

  @NonNull
  public final VideoTextureView video;

  @NonNull
  public final ConstraintLayout videoLayout;

  @NonNull
  public final RelativeLayout videoOffView;

  private ParticipantPrimaryViewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout primaryContentContainer, @NonNull ImageView stub,
      @NonNull GraphicOverlay trackingOverlay, @NonNull VideoTextureView video,
      @NonNull ConstraintLayout videoLayout, @NonNull RelativeLayout videoOffView) {
    this.rootView = rootView;
    this.primaryContentContainer = primaryContentContainer;
    this.stub = stub;
    this.trackingOverlay = trackingOverlay;
    this.video = video;
    this.videoLayout = videoLayout;
    this.videoOffView = videoOffView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantPrimaryViewBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false give a detached root with no parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantPrimaryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to build LayoutParams here. Attaching is done by addView under the
    // flag, and a true flag with a null parent throws NullPointerException there.
    View root = inflater.inflate(R.layout.participant_primary_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantPrimaryViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // This cast runs before any id is assigned, so a root that is not a FrameLayout throws
      // ClassCastException even when children are also missing.
      FrameLayout primaryContentContainer = (FrameLayout) rootView;

      id = R.id.stub;
      ImageView stub = rootView.findViewById(id);
      if (stub == null) {
        break missingId;
      }

      id = R.id.tracking_overlay;
      GraphicOverlay trackingOverlay = rootView.findViewById(id);
      if (trackingOverlay == null) {
        break missingId;
      }

      // The order is stub, tracking_overlay, video, video_layout, video_off_view. If both
      // tracking_overlay and video are absent, the block exits at tracking_overlay and only that
      // id is reported.
      id = R.id.video;
      // The generic findViewById casts to VideoTextureView, so a view of another type with this id
      // throws ClassCastException instead of breaking out.
      VideoTextureView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      id = R.id.video_layout;
      ConstraintLayout videoLayout = rootView.findViewById(id);
      if (videoLayout == null) {
        break missingId;
      }

      id = R.id.video_off_view;
      RelativeLayout videoOffView = rootView.findViewById(id);
      if (videoOffView == null) {
        break missingId;
      }

      return new ParticipantPrimaryViewBinding((FrameLayout) rootView, primaryContentContainer,
          stub, trackingOverlay, video, videoLayout, videoOffView);
    }
    // id holds the failed lookup's value at this point; its full resource name makes up the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
