/*
 * Gives callers typed, non-null references to the views of the fragment_meet_landscape layout, so
 * they need no repeated lookups. A caller either inflates the layout through one of the inflate
 * overloads, which both end in bind, or passes an already inflated root straight to bind. bind
 * searches below the root for every required ID. It calls the private constructor only once all of
 * them are found, so a built instance never holds a null view. Otherwise it throws before any
 * instance exists. getRoot returns the same RelativeLayout that was given to bind.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.appsdk.tracking.GraphicOverlay;
import app.pivo.android.meet.R;
import app.pivo.android.meet.ui.view.RotatableSlider;
import app.pivo.android.meet.ui.view.ZoomView;

import org.webrtc.SurfaceViewRenderer;

/**
 * Every field is final and set once in the constructor, so the references cannot change after
 * binding; if the layout is inflated again, a fresh binding is needed to reach the new views.
 */
public final class FragmentMeetLandscapeBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root to RelativeLayout, so a layout
   * whose root is another class fails in bind rather than here.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Nothing in this class reads the barrier, yet bind treats it as required like every other
   * field, so removing it from the layout makes every bind of this class throw.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final RelativeLayout batteryLevelLayout;

  @NonNull
  public final ImageButton batteryLevelView;

  @NonNull
  public final RotatableSlider brightnessSliderView;

  @NonNull
  public final ImageButton brightnessToggleView;

  @NonNull
  public final Button btnCopyLink;

  @NonNull
  public final ImageButton btnEnlarge;

  @NonNull
  public final TextView connectionErrorView;

  @NonNull
  public final TextView guestControlStateInfo;

  @NonNull
  public final ConstraintLayout largeRtcViewLayout;

  @NonNull
  public final GraphicOverlay largeTrackingOverlay;

  /**
   * SurfaceViewRenderer is the WebRTC view that draws video frames; this class only stores it and
   * neither initialises nor releases it, leaving both to the code that uses the binding.
   */
  @NonNull
  public final SurfaceViewRenderer largeViewRender;

  @NonNull
  public final ImageButton leaveCast;

  @NonNull
  public final ImageButton leaveRoomView;

  @NonNull
  public final ConstraintLayout meetCntlLayout;

  @NonNull
  public final ImageButton muteAudioView;

  @NonNull
  public final ImageButton muteVideoView;

  @NonNull
  public final TextView peerConnectionStatus;

  @NonNull
  public final ImageButton positionCntrlView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final ImageView remoteMutedIcn;

  @NonNull
  public final RelativeLayout roomEmptyLayout;

  @NonNull
  public final ImageView searchingIcon;

  @NonNull
  public final ConstraintLayout smallRtcViewLayout;

  @NonNull
  public final GraphicOverlay smallTrackingOverlay;

  @NonNull
  public final SurfaceViewRenderer smallViewRender;

  @NonNull
  public final TextView snackbarFirstText;

  @NonNull
  public final TextView snackbarSecondText;

  @NonNull
  public final ImageButton switchCameraView;

  @NonNull
  public final ImageButton switchRemoteView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ConstraintLayout topSnackbarLayout;

  @NonNull
  public final ImageButton trAiView;

  @NonNull
  public final ImageButton trHorseView;

  @NonNull
  public final ImageButton trMiddlePositionView;

  @NonNull
  public final ImageButton trObjectView;

  @NonNull
  public final ImageButton trOffView;

  @NonNull
  public final ImageButton trPersonView;

  @NonNull
  public final ImageButton trPositionLeftView;

  @NonNull
  public final ImageButton trRightPositionView;

  @NonNull
  public final ImageButton trackingCntrlView;

  @NonNull
  public final ZoomView zoomSliderView;

  /**
   * Private, so bind is the only way in, and bind has already rejected every null before calling
   * it; the parameter order must match the call in bind exactly, because many parameters share the
   * ImageButton type and swapping two of them would still compile but wire the wrong view to a
   * field.
   */
  private FragmentMeetLandscapeBinding(@NonNull RelativeLayout rootView, @NonNull Barrier barrier,
      @NonNull RelativeLayout batteryLevelLayout, @NonNull ImageButton batteryLevelView,
      @NonNull RotatableSlider brightnessSliderView, @NonNull ImageButton brightnessToggleView,
      @NonNull Button btnCopyLink, @NonNull ImageButton btnEnlarge,
      @NonNull TextView connectionErrorView, @NonNull TextView guestControlStateInfo,
      @NonNull ConstraintLayout largeRtcViewLayout, @NonNull GraphicOverlay largeTrackingOverlay,
      @NonNull SurfaceViewRenderer largeViewRender, @NonNull ImageButton leaveCast,
      @NonNull ImageButton leaveRoomView, @NonNull ConstraintLayout meetCntlLayout,
      @NonNull ImageButton muteAudioView, @NonNull ImageButton muteVideoView,
      @NonNull TextView peerConnectionStatus, @NonNull ImageButton positionCntrlView,
      @NonNull ProgressBar progressView, @NonNull ImageView remoteMutedIcn,
      @NonNull RelativeLayout roomEmptyLayout, @NonNull ImageView searchingIcon,
      @NonNull ConstraintLayout smallRtcViewLayout, @NonNull GraphicOverlay smallTrackingOverlay,
      @NonNull SurfaceViewRenderer smallViewRender, @NonNull TextView snackbarFirstText,
      @NonNull TextView snackbarSecondText, @NonNull ImageButton switchCameraView,
      @NonNull ImageButton switchRemoteView, @NonNull TextView textView,
      @NonNull ConstraintLayout topSnackbarLayout, @NonNull ImageButton trAiView,
      @NonNull ImageButton trHorseView, @NonNull ImageButton trMiddlePositionView,
      @NonNull ImageButton trObjectView, @NonNull ImageButton trOffView,
      @NonNull ImageButton trPersonView, @NonNull ImageButton trPositionLeftView,
      @NonNull ImageButton trRightPositionView, @NonNull ImageButton trackingCntrlView,
      @NonNull ZoomView zoomSliderView) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.batteryLevelLayout = batteryLevelLayout;
    this.batteryLevelView = batteryLevelView;
    this.brightnessSliderView = brightnessSliderView;
    this.brightnessToggleView = brightnessToggleView;
    this.btnCopyLink = btnCopyLink;
    this.btnEnlarge = btnEnlarge;
    this.connectionErrorView = connectionErrorView;
    this.guestControlStateInfo = guestControlStateInfo;
    this.largeRtcViewLayout = largeRtcViewLayout;
    this.largeTrackingOverlay = largeTrackingOverlay;
    this.largeViewRender = largeViewRender;
    this.leaveCast = leaveCast;
    this.leaveRoomView = leaveRoomView;
    this.meetCntlLayout = meetCntlLayout;
    this.muteAudioView = muteAudioView;
    this.muteVideoView = muteVideoView;
    this.peerConnectionStatus = peerConnectionStatus;
    this.positionCntrlView = positionCntrlView;
    this.progressView = progressView;
    this.remoteMutedIcn = remoteMutedIcn;
    this.roomEmptyLayout = roomEmptyLayout;
    this.searchingIcon = searchingIcon;
    this.smallRtcViewLayout = smallRtcViewLayout;
    this.smallTrackingOverlay = smallTrackingOverlay;
    this.smallViewRender = smallViewRender;
    this.snackbarFirstText = snackbarFirstText;
    this.snackbarSecondText = snackbarSecondText;
    this.switchCameraView = switchCameraView;
    this.switchRemoteView = switchRemoteView;
    this.textView = textView;
    this.topSnackbarLayout = topSnackbarLayout;
    this.trAiView = trAiView;
    this.trHorseView = trHorseView;
    this.trMiddlePositionView = trMiddlePositionView;
    this.trObjectView = trObjectView;
    this.trOffView = trOffView;
    this.trPersonView = trPersonView;
    this.trPositionLeftView = trPositionLeftView;
    this.trRightPositionView = trRightPositionView;
    this.trackingCntrlView = trackingCntrlView;
    this.zoomSliderView = zoomSliderView;
  }

  /**
   * Narrows the return type of ViewBinding's getRoot to RelativeLayout, so callers can use
   * layout-specific methods without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): with no parent, the root's layout_ attributes get no
   * LayoutParams from a container while inflating.
   */
  @NonNull
  public static FragmentMeetLandscapeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent set to true needs a non-null parent, because addView is then called on it
   * directly.
   */
  @NonNull
  public static FragmentMeetLandscapeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can build LayoutParams from the root's layout_ attributes, but
    // attachment is false here so the attach can be done explicitly below and the returned View is
    // always the layout's own root, not the parent.
    View root = inflater.inflate(R.layout.fragment_meet_landscape, parent, false);
    // The add happens before bind, so if bind then throws for a missing view, the inflated root is
    // already inside the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view already inflated from this layout, not only one from inflate; it runs 42
   * findViewById searches of the tree, one per field, each of which can stop the bind.
   */
  @NonNull
  public static FragmentMeetLandscapeBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Each failed lookup breaks out of this labelled block past the return, leaving id set to the
    // ID that failed; for example, if tr_ai_view is absent, the break runs with id equal to
    // R.id.tr_ai_view and that is the ID the error reports.
    missingId: {
      id = R.id.barrier;
      // findViewById checks rootView itself and then its descendants, and the result is cast to
      // the declared type on assignment, so a view that has this ID but a different class throws
      // ClassCastException here instead of being reported as missing.
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.battery_level_layout;
      RelativeLayout batteryLevelLayout = rootView.findViewById(id);
      if (batteryLevelLayout == null) {
        break missingId;
      }

      id = R.id.battery_level_view;
      ImageButton batteryLevelView = rootView.findViewById(id);
      if (batteryLevelView == null) {
        break missingId;
      }

      id = R.id.brightnessSliderView;
      // RotatableSlider is an app view class, so the same checked cast applies: the view with this
      // ID in the layout must be that class or a subclass.
      RotatableSlider brightnessSliderView = rootView.findViewById(id);
      if (brightnessSliderView == null) {
        break missingId;
      }

      id = R.id.brightnessToggleView;
      ImageButton brightnessToggleView = rootView.findViewById(id);
      if (brightnessToggleView == null) {
        break missingId;
      }

      id = R.id.btn_copy_link;
      Button btnCopyLink = rootView.findViewById(id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.btn_enlarge;
      ImageButton btnEnlarge = rootView.findViewById(id);
      if (btnEnlarge == null) {
        break missingId;
      }

      id = R.id.connectionErrorView;
      TextView connectionErrorView = rootView.findViewById(id);
      if (connectionErrorView == null) {
        break missingId;
      }

      id = R.id.guest_control_state_info;
      TextView guestControlStateInfo = rootView.findViewById(id);
      if (guestControlStateInfo == null) {
        break missingId;
      }

      id = R.id.large_rtc_view_layout;
      ConstraintLayout largeRtcViewLayout = rootView.findViewById(id);
      if (largeRtcViewLayout == null) {
        break missingId;
      }

      id = R.id.large_tracking_overlay;
      GraphicOverlay largeTrackingOverlay = rootView.findViewById(id);
      if (largeTrackingOverlay == null) {
        break missingId;
      }

      id = R.id.large_view_render;
      // The large and small renderers are looked up under separate IDs, so each field points to
      // its own SurfaceViewRenderer even though they share a type.
      SurfaceViewRenderer largeViewRender = rootView.findViewById(id);
      if (largeViewRender == null) {
        break missingId;
      }

      id = R.id.leaveCast;
      ImageButton leaveCast = rootView.findViewById(id);
      if (leaveCast == null) {
        break missingId;
      }

      id = R.id.leaveRoomView;
      ImageButton leaveRoomView = rootView.findViewById(id);
      if (leaveRoomView == null) {
        break missingId;
      }

      id = R.id.meetCntlLayout;
      ConstraintLayout meetCntlLayout = rootView.findViewById(id);
      if (meetCntlLayout == null) {
        break missingId;
      }

      id = R.id.mute_audio_view;
      ImageButton muteAudioView = rootView.findViewById(id);
      if (muteAudioView == null) {
        break missingId;
      }

      id = R.id.mute_video_view;
      ImageButton muteVideoView = rootView.findViewById(id);
      if (muteVideoView == null) {
        break missingId;
      }

      id = R.id.peerConnectionStatus;
      TextView peerConnectionStatus = rootView.findViewById(id);
      if (peerConnectionStatus == null) {
        break missingId;
      }

      id = R.id.positionCntrlView;
      ImageButton positionCntrlView = rootView.findViewById(id);
      if (positionCntrlView == null) {
        break missingId;
      }

      id = R.id.progressView;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.remote_muted_icn;
      ImageView remoteMutedIcn = rootView.findViewById(id);
      if (remoteMutedIcn == null) {
        break missingId;
      }

      id = R.id.roomEmptyLayout;
      RelativeLayout roomEmptyLayout = rootView.findViewById(id);
      if (roomEmptyLayout == null) {
        break missingId;
      }

      id = R.id.searching_icon;
      ImageView searchingIcon = rootView.findViewById(id);
      if (searchingIcon == null) {
        break missingId;
      }

      id = R.id.small_rtc_view_layout;
      ConstraintLayout smallRtcViewLayout = rootView.findViewById(id);
      if (smallRtcViewLayout == null) {
        break missingId;
      }

      id = R.id.small_tracking_overlay;
      GraphicOverlay smallTrackingOverlay = rootView.findViewById(id);
      if (smallTrackingOverlay == null) {
        break missingId;
      }

      id = R.id.small_view_render;
      SurfaceViewRenderer smallViewRender = rootView.findViewById(id);
      if (smallViewRender == null) {
        break missingId;
      }

      id = R.id.snackbarFirstText;
      TextView snackbarFirstText = rootView.findViewById(id);
      if (snackbarFirstText == null) {
        break missingId;
      }

      id = R.id.snackbarSecondText;
      TextView snackbarSecondText = rootView.findViewById(id);
      if (snackbarSecondText == null) {
        break missingId;
      }

      id = R.id.switchCameraView;
      ImageButton switchCameraView = rootView.findViewById(id);
      if (switchCameraView == null) {
        break missingId;
      }

      id = R.id.switchRemoteView;
      ImageButton switchRemoteView = rootView.findViewById(id);
      if (switchRemoteView == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.top_snackbar_layout;
      ConstraintLayout topSnackbarLayout = rootView.findViewById(id);
      if (topSnackbarLayout == null) {
        break missingId;
      }

      id = R.id.tr_ai_view;
      ImageButton trAiView = rootView.findViewById(id);
      if (trAiView == null) {
        break missingId;
      }

      id = R.id.tr_horse_view;
      ImageButton trHorseView = rootView.findViewById(id);
      if (trHorseView == null) {
        break missingId;
      }

      id = R.id.tr_middle_position_view;
      ImageButton trMiddlePositionView = rootView.findViewById(id);
      if (trMiddlePositionView == null) {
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

      id = R.id.tr_person_view;
      ImageButton trPersonView = rootView.findViewById(id);
      if (trPersonView == null) {
        break missingId;
      }

      id = R.id.tr_position_left_view;
      ImageButton trPositionLeftView = rootView.findViewById(id);
      if (trPositionLeftView == null) {
        break missingId;
      }

      id = R.id.tr_right_position_view;
      ImageButton trRightPositionView = rootView.findViewById(id);
      if (trRightPositionView == null) {
        break missingId;
      }

      id = R.id.trackingCntrlView;
      ImageButton trackingCntrlView = rootView.findViewById(id);
      if (trackingCntrlView == null) {
        break missingId;
      }

      id = R.id.zoom_slider_view;
      ZoomView zoomSliderView = rootView.findViewById(id);
      if (zoomSliderView == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after all lookups succeed, so a root of another
      // class fails with ClassCastException even when every ID is present.
      return new FragmentMeetLandscapeBinding((RelativeLayout) rootView, barrier,
          batteryLevelLayout, batteryLevelView, brightnessSliderView, brightnessToggleView,
          btnCopyLink, btnEnlarge, connectionErrorView, guestControlStateInfo, largeRtcViewLayout,
          largeTrackingOverlay, largeViewRender, leaveCast, leaveRoomView, meetCntlLayout,
          muteAudioView, muteVideoView, peerConnectionStatus, positionCntrlView, progressView,
          remoteMutedIcn, roomEmptyLayout, searchingIcon, smallRtcViewLayout, smallTrackingOverlay,
          smallViewRender, snackbarFirstText, snackbarSecondText, switchCameraView,
          switchRemoteView, textView, topSnackbarLayout, trAiView, trHorseView,
          trMiddlePositionView, trObjectView, trOffView, trPersonView, trPositionLeftView,
          trRightPositionView, trackingCntrlView, zoomSliderView);
    }
    // getResourceName turns the integer ID into the readable "package:id/entry" form, for example
    // "<package>:id/zoom_slider_view", so the message names the layout entry rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked NullPointerException lets callers bind without a try block; a missing view
    // surfaces at bind time instead of later at the first use of a field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
