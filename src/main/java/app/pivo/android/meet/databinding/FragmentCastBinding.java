/*
 * Binds the views of the fragment_cast layout into one object of final fields, so callers reach
 * each widget without repeated lookups. An instance is built in three steps. inflate builds the
 * view tree from the layout. bind looks up all 37 child views by id and stops at the first one
 * that is absent. The private constructor stores the references bind found. The layout root must
 * be a RelativeLayout because bind casts it, and getRoot hands that same root back.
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

public final class FragmentCastBinding implements ViewBinding {
  /**
   * The inflated layout root, exposed only through getRoot; bind casts it to RelativeLayout, so an
   * instance never exists with a root of another type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * A ConstraintLayout helper that lines up against the edge of the views it references and draws
   * nothing itself; it is still looked up by id, so the layout must declare it or bind throws.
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
  public final TextView connectionErrorView;

  @NonNull
  public final TextView guestControlStateInfo;

  @NonNull
  public final ConstraintLayout largeRtcViewLayout;

  /**
   * Overlay type from the tracking SDK, found under R.id.large_tracking_overlay; the binding only
   * holds the reference and does no setup on it.
   */
  @NonNull
  public final GraphicOverlay largeTrackingOverlay;

  /**
   * WebRTC view that draws video frames; the binding only finds it, so initialising it with a
   * rendering context and releasing it are left to whoever uses the binding.
   */
  @NonNull
  public final SurfaceViewRenderer largeViewRender;

  @NonNull
  public final ImageButton leaveCast;

  @NonNull
  public final ImageButton leaveRoomView;

  @NonNull
  public final ImageButton localAudio;

  @NonNull
  public final ImageButton localVideo;

  @NonNull
  public final ConstraintLayout meetCntlLayout;

  @NonNull
  public final TextView peerConnectionStatus;

  @NonNull
  public final ImageButton positionCntrlView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final RelativeLayout roomEmptyLayout;

  @NonNull
  public final ImageView searchingIcon;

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

  /**
   * The tr-prefixed buttons, together with trackingCntrlView and positionCntrlView, are each bound
   * from their own id; none is optional, so removing any of them from the layout makes bind throw.
   */
  @NonNull
  public final ImageButton trBodyView;

  @NonNull
  public final ImageButton trFaceView;

  @NonNull
  public final ImageButton trHorseView;

  @NonNull
  public final ImageButton trMiddlePositionView;

  @NonNull
  public final ImageButton trObjectView;

  @NonNull
  public final ImageButton trOffView;

  @NonNull
  public final ImageButton trPositionLeftView;

  @NonNull
  public final ImageButton trRightPositionView;

  @NonNull
  public final ImageButton trackingCntrlView;

  /**
   * Bound from R.id.zoomSlider_view, the last lookup in bind, so it is reached only after every
   * other view has been found.
   */
  @NonNull
  public final ZoomView zoomSliderView;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   * Many parameters share a type (23 ImageButtons), so the argument order in bind must match this
   * list exactly; a swap would still compile and would just wire the wrong widget to a field.
   */
  private FragmentCastBinding(@NonNull RelativeLayout rootView, @NonNull Barrier barrier,
      @NonNull RelativeLayout batteryLevelLayout, @NonNull ImageButton batteryLevelView,
      @NonNull RotatableSlider brightnessSliderView, @NonNull ImageButton brightnessToggleView,
      @NonNull Button btnCopyLink, @NonNull TextView connectionErrorView,
      @NonNull TextView guestControlStateInfo, @NonNull ConstraintLayout largeRtcViewLayout,
      @NonNull GraphicOverlay largeTrackingOverlay, @NonNull SurfaceViewRenderer largeViewRender,
      @NonNull ImageButton leaveCast, @NonNull ImageButton leaveRoomView,
      @NonNull ImageButton localAudio, @NonNull ImageButton localVideo,
      @NonNull ConstraintLayout meetCntlLayout, @NonNull TextView peerConnectionStatus,
      @NonNull ImageButton positionCntrlView, @NonNull ProgressBar progressView,
      @NonNull RelativeLayout roomEmptyLayout, @NonNull ImageView searchingIcon,
      @NonNull TextView snackbarFirstText, @NonNull TextView snackbarSecondText,
      @NonNull ImageButton switchCameraView, @NonNull ImageButton switchRemoteView,
      @NonNull TextView textView, @NonNull ConstraintLayout topSnackbarLayout,
      @NonNull ImageButton trBodyView, @NonNull ImageButton trFaceView,
      @NonNull ImageButton trHorseView, @NonNull ImageButton trMiddlePositionView,
      @NonNull ImageButton trObjectView, @NonNull ImageButton trOffView,
      @NonNull ImageButton trPositionLeftView, @NonNull ImageButton trRightPositionView,
      @NonNull ImageButton trackingCntrlView, @NonNull ZoomView zoomSliderView) {
    // Plain stores with no checks of their own; the null checks all happen in bind before this
    // runs.
    this.rootView = rootView;
    this.barrier = barrier;
    this.batteryLevelLayout = batteryLevelLayout;
    this.batteryLevelView = batteryLevelView;
    this.brightnessSliderView = brightnessSliderView;
    this.brightnessToggleView = brightnessToggleView;
    this.btnCopyLink = btnCopyLink;
    this.connectionErrorView = connectionErrorView;
    this.guestControlStateInfo = guestControlStateInfo;
    this.largeRtcViewLayout = largeRtcViewLayout;
    this.largeTrackingOverlay = largeTrackingOverlay;
    this.largeViewRender = largeViewRender;
    this.leaveCast = leaveCast;
    this.leaveRoomView = leaveRoomView;
    this.localAudio = localAudio;
    this.localVideo = localVideo;
    this.meetCntlLayout = meetCntlLayout;
    this.peerConnectionStatus = peerConnectionStatus;
    this.positionCntrlView = positionCntrlView;
    this.progressView = progressView;
    this.roomEmptyLayout = roomEmptyLayout;
    this.searchingIcon = searchingIcon;
    this.snackbarFirstText = snackbarFirstText;
    this.snackbarSecondText = snackbarSecondText;
    this.switchCameraView = switchCameraView;
    this.switchRemoteView = switchRemoteView;
    this.textView = textView;
    this.topSnackbarLayout = topSnackbarLayout;
    this.trBodyView = trBodyView;
    this.trFaceView = trFaceView;
    this.trHorseView = trHorseView;
    this.trMiddlePositionView = trMiddlePositionView;
    this.trObjectView = trObjectView;
    this.trOffView = trOffView;
    this.trPositionLeftView = trPositionLeftView;
    this.trRightPositionView = trRightPositionView;
    this.trackingCntrlView = trackingCntrlView;
    this.zoomSliderView = zoomSliderView;
  }

  /**
   * Part of the ViewBinding contract, so generic code can reach the root without knowing this
   * concrete class.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // The same object bind received as rootView, narrowed to RelativeLayout.
    return rootView;
  }

  /**
   * Inflates with no parent and no attach. Without a parent the inflater creates no LayoutParams
   * for the root, so the root's own layout_width and layout_height attributes are not applied.
   */
  @NonNull
  public static FragmentCastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static FragmentCastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build LayoutParams from the parent
    // while keeping the tree detached, so the add below is the only attach.
    View root = inflater.inflate(R.layout.fragment_cast, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Inflating and binding an existing view both go through bind, so both follow one set of
    // checks.
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds these ids, not only one built by inflate; rootView itself
   * must be a RelativeLayout for the final cast.
   */
  @NonNull
  public static FragmentCastBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    // Example: if battery_level_view is absent, barrier and battery_level_layout are found, id
    // becomes R.id.battery_level_view, that lookup returns null, and the jump past the block
    // carries that id into the message. The return inside the block runs only when all 37 lookups
    // succeed.
    missingId: {
      // id is written before each lookup so that, on a break, it already names the view that
      // failed; setting it after the lookup would report the view before it instead.
      id = R.id.barrier;
      // findViewById searches rootView and all its descendants, so the view may sit at any depth.
      // The result is cast to the local variable's type, so a view of another type under this id
      // throws ClassCastException rather than yielding null.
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

      id = R.id.brightnessSlider_view;
      RotatableSlider brightnessSliderView = rootView.findViewById(id);
      if (brightnessSliderView == null) {
        break missingId;
      }

      id = R.id.brightnessToggle_view;
      ImageButton brightnessToggleView = rootView.findViewById(id);
      if (brightnessToggleView == null) {
        break missingId;
      }

      id = R.id.btn_copy_link;
      Button btnCopyLink = rootView.findViewById(id);
      if (btnCopyLink == null) {
        break missingId;
      }

      id = R.id.connection_error_view;
      TextView connectionErrorView = rootView.findViewById(id);
      if (connectionErrorView == null) {
        break missingId;
      }

      id = R.id.guestControlStateInfo;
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
      SurfaceViewRenderer largeViewRender = rootView.findViewById(id);
      if (largeViewRender == null) {
        break missingId;
      }

      id = R.id.leave_cast;
      ImageButton leaveCast = rootView.findViewById(id);
      if (leaveCast == null) {
        break missingId;
      }

      id = R.id.leave_room_view;
      ImageButton leaveRoomView = rootView.findViewById(id);
      if (leaveRoomView == null) {
        break missingId;
      }

      id = R.id.local_audio;
      ImageButton localAudio = rootView.findViewById(id);
      if (localAudio == null) {
        break missingId;
      }

      id = R.id.local_video;
      ImageButton localVideo = rootView.findViewById(id);
      if (localVideo == null) {
        break missingId;
      }

      id = R.id.meet_cntl_layout;
      ConstraintLayout meetCntlLayout = rootView.findViewById(id);
      if (meetCntlLayout == null) {
        break missingId;
      }

      id = R.id.peerConnectionStatus;
      TextView peerConnectionStatus = rootView.findViewById(id);
      if (peerConnectionStatus == null) {
        break missingId;
      }

      id = R.id.position_cntrl_view;
      ImageButton positionCntrlView = rootView.findViewById(id);
      if (positionCntrlView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.room_empty_layout;
      RelativeLayout roomEmptyLayout = rootView.findViewById(id);
      if (roomEmptyLayout == null) {
        break missingId;
      }

      id = R.id.searching_icon;
      ImageView searchingIcon = rootView.findViewById(id);
      if (searchingIcon == null) {
        break missingId;
      }

      id = R.id.snackbar_first_text;
      TextView snackbarFirstText = rootView.findViewById(id);
      if (snackbarFirstText == null) {
        break missingId;
      }

      id = R.id.snackbar_second_text;
      TextView snackbarSecondText = rootView.findViewById(id);
      if (snackbarSecondText == null) {
        break missingId;
      }

      id = R.id.switch_camera_view;
      ImageButton switchCameraView = rootView.findViewById(id);
      if (switchCameraView == null) {
        break missingId;
      }

      id = R.id.switch_remote_view;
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

      id = R.id.trBodyView;
      ImageButton trBodyView = rootView.findViewById(id);
      if (trBodyView == null) {
        break missingId;
      }

      id = R.id.trFaceView;
      ImageButton trFaceView = rootView.findViewById(id);
      if (trFaceView == null) {
        break missingId;
      }

      id = R.id.trHorseView;
      ImageButton trHorseView = rootView.findViewById(id);
      if (trHorseView == null) {
        break missingId;
      }

      id = R.id.trMiddlePositionView;
      ImageButton trMiddlePositionView = rootView.findViewById(id);
      if (trMiddlePositionView == null) {
        break missingId;
      }

      id = R.id.trObjectView;
      ImageButton trObjectView = rootView.findViewById(id);
      if (trObjectView == null) {
        break missingId;
      }

      id = R.id.trOffView;
      ImageButton trOffView = rootView.findViewById(id);
      if (trOffView == null) {
        break missingId;
      }

      id = R.id.trPositionLeftView;
      ImageButton trPositionLeftView = rootView.findViewById(id);
      if (trPositionLeftView == null) {
        break missingId;
      }

      id = R.id.trRightPositionView;
      ImageButton trRightPositionView = rootView.findViewById(id);
      if (trRightPositionView == null) {
        break missingId;
      }

      id = R.id.tracking_cntrl_view;
      ImageButton trackingCntrlView = rootView.findViewById(id);
      if (trackingCntrlView == null) {
        break missingId;
      }

      id = R.id.zoomSlider_view;
      ZoomView zoomSliderView = rootView.findViewById(id);
      if (zoomSliderView == null) {
        break missingId;
      }

      // Runs only after every lookup has passed. The RelativeLayout cast comes last, so a layout
      // whose root has another type fails here with ClassCastException even though every child was
      // found.
      return new FragmentCastBinding((RelativeLayout) rootView, barrier, batteryLevelLayout,
          batteryLevelView, brightnessSliderView, brightnessToggleView, btnCopyLink,
          connectionErrorView, guestControlStateInfo, largeRtcViewLayout, largeTrackingOverlay,
          largeViewRender, leaveCast, leaveRoomView, localAudio, localVideo, meetCntlLayout,
          peerConnectionStatus, positionCntrlView, progressView, roomEmptyLayout, searchingIcon,
          snackbarFirstText, snackbarSecondText, switchCameraView, switchRemoteView, textView,
          topSnackbarLayout, trBodyView, trFaceView, trHorseView, trMiddlePositionView,
          trObjectView, trOffView, trPositionLeftView, trRightPositionView, trackingCntrlView,
          zoomSliderView);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry name, so the message shows which view is missing rather than a raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported when the binding is created, not later as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
