/*
 * Binds the participant_secondary_view layout: a ConstraintLayout root with two ImageViews, an
 * AppCompatImageButton, a GraphicOverlay, an inner ConstraintLayout, a RelativeLayout and a Twilio
 * VideoTextureView. Both inflate overloads end in bind. bind looks up seven children by id in a
 * fixed order and fails on the first one missing with a NullPointerException that names it. The
 * private constructor receives only views bind has verified, so callers can use every public field
 * without null checks.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.appsdk.tracking.GraphicOverlay;
import app.pivo.android.meet.R;

import com.twilio.video.VideoTextureView;

public final class ParticipantSecondaryViewBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView audioMuted;

  @NonNull
  public final AppCompatImageButton btnEnlarge;

  /**
   * Points at the root ConstraintLayout itself; bind assigns it from the root rather than looking
   * it up.
   */
  @NonNull
  public final ConstraintLayout secondaryContentContainer;

  @NonNull
  public final ImageView stub;

  @NonNull
  public final GraphicOverlay trackingOverlay;

  @NonNull
  public final ConstraintLayout videoLayout;

  @NonNull
  public final RelativeLayout videoOffView;

  @NonNull
  public final VideoTextureView videoTextureView;

  private ParticipantSecondaryViewBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView audioMuted, @NonNull AppCompatImageButton btnEnlarge,
      @NonNull ConstraintLayout secondaryContentContainer, @NonNull ImageView stub,
      @NonNull GraphicOverlay trackingOverlay, @NonNull ConstraintLayout videoLayout,
      @NonNull RelativeLayout videoOffView, @NonNull VideoTextureView videoTextureView) {
    this.rootView = rootView;
    this.audioMuted = audioMuted;
    this.btnEnlarge = btnEnlarge;
    this.secondaryContentContainer = secondaryContentContainer;
    this.stub = stub;
    this.trackingOverlay = trackingOverlay;
    this.videoLayout = videoLayout;
    this.videoOffView = videoOffView;
    this.videoTextureView = videoTextureView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ParticipantSecondaryViewBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams and the view stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ParticipantSecondaryViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root. Attaching happens through addView only when the flag
    // is set, and then a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.participant_secondary_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ParticipantSecondaryViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run audio_muted, btn_enlarge, stub, tracking_overlay, video_layout, video_off_view,
    // video_texture_view. For example, with audio_muted present and btn_enlarge absent, id exits
    // the block as R.id.btn_enlarge.
    missingId: {
      id = R.id.audio_muted;
      ImageView audioMuted = rootView.findViewById(id);
      if (audioMuted == null) {
        break missingId;
      }

      id = R.id.btn_enlarge;
      AppCompatImageButton btnEnlarge = rootView.findViewById(id);
      if (btnEnlarge == null) {
        break missingId;
      }

      // The cast comes after the first two lookups, so a missing audio_muted or btn_enlarge is
      // reported before a root of the wrong type raises ClassCastException here.
      ConstraintLayout secondaryContentContainer = (ConstraintLayout) rootView;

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

      id = R.id.video_texture_view;
      // findViewById casts to VideoTextureView through its generic return type, so a mismatched
      // view type under this id throws ClassCastException rather than reaching the null check.
      VideoTextureView videoTextureView = rootView.findViewById(id);
      if (videoTextureView == null) {
        break missingId;
      }

      // The same root cast is repeated for the rootView argument; both refer to one object.
      return new ParticipantSecondaryViewBinding((ConstraintLayout) rootView, audioMuted,
          btnEnlarge, secondaryContentContainer, stub, trackingOverlay, videoLayout, videoOffView,
          videoTextureView);
    }
    // The remaining id is turned into a package:type/entry name to show in the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
