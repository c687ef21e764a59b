/*
 * Binds the views of the fragment_p2p_call layout, including custom participant, snackbar and zoom
 * views, to typed final fields. The two inflate overloads inflate the layout and pass its root to
 * bind, which can also be called directly on an existing tree. bind resolves each required id in a
 * fixed order and stops at the first one missing with a NullPointerException that names it. Two
 * fields are not filled by a plain lookup: callContent is the root itself, and settingsLayout is a
 * nested binding built by SettingsLayoutBinding.bind from the view found under settings_layout.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;
import app.pivo.android.meet.ui.screens.call.view.ParticipantPrimaryView;
import app.pivo.android.meet.ui.screens.call.view.ParticipantSecondaryView;
import app.pivo.android.meet.ui.screens.call.view.TopSnackbarView;
import app.pivo.android.meet.ui.view.ZoomView;

/**
 * Holds one final reference per required view or nested binding, all set once in the constructor
 * and tied to a single inflated tree.
 */
@SuppressWarnings("unchecked")
public final class FragmentP2pCallBinding implements ViewBinding {
  /**
   * Refers to the same object as callContent; getRoot returns this one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView batteryLevelView;

  @NonNull
  public final Button btnCopyLink;

  /**
   * Never looked up by id: bind assigns the root here, so callContent and rootView always refer to
   * one ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout callContent;

  @NonNull
  public final AppCompatImageButton guestControlToggleView;

  @NonNull
  public final TextView joinRoomName;

  @NonNull
  public final TextView joinStatus;

  @NonNull
  public final LinearLayout joinStatusLayout;

  @NonNull
  public final AppCompatImageButton leaveRoomView;

  @NonNull
  public final ImageButton localAudio;

  @NonNull
  public final AppCompatImageButton localVideo;

  @NonNull
  public final AppCompatImageButton positionSelector;

  @NonNull
  public final ParticipantPrimaryView primaryContent;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final RelativeLayout roomEmptyLayout;

  @NonNull
  public final ParticipantSecondaryView secondaryContent;

  /**
   * A binding rather than a view, built from the view found under R.id.settings_layout; its
   * members are defined by SettingsLayoutBinding.
   */
  @NonNull
  public final SettingsLayoutBinding settingsLayout;

  @NonNull
  public final TopSnackbarView snackbar;

  @NonNull
  public final AppCompatImageButton switchCameraView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final AppCompatImageButton trBodyView;

  @NonNull
  public final AppCompatImageButton trFaceView;

  @NonNull
  public final AppCompatImageButton trHorseView;

  @NonNull
  public final AppCompatImageButton trMiddlePositionView;

  @NonNull
  public final AppCompatImageButton trObjectView;

  @NonNull
  public final AppCompatImageButton trOffView;

  @NonNull
  public final AppCompatImageButton trPositionLeftView;

  @NonNull
  public final AppCompatImageButton trRightPositionView;

  @NonNull
  public final AppCompatImageButton trackingSelector;

  @NonNull
  public final ZoomView zoomSliderView;

  /**
   * Private, so instances only come from bind; every argument has been null-checked there, and the
   * first and fourth arguments are the same root.
   */
  private FragmentP2pCallBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView batteryLevelView,
      @NonNull Button btnCopyLink, @NonNull ConstraintLayout callContent,
      @NonNull AppCompatImageButton guestControlToggleView, @NonNull TextView joinRoomName,
      @NonNull TextView joinStatus, @NonNull LinearLayout joinStatusLayout,
      @NonNull AppCompatImageButton leaveRoomView, @NonNull ImageButton localAudio,
      @NonNull AppCompatImageButton localVideo, @NonNull AppCompatImageButton positionSelector,
      @NonNull ParticipantPrimaryView primaryContent, @NonNull ProgressBar progressView,
      @NonNull RelativeLayout roomEmptyLayout, @NonNull ParticipantSecondaryView secondaryContent,
      @NonNull SettingsLayoutBinding settingsLayout, @NonNull TopSnackbarView snackbar,
      @NonNull AppCompatImageButton switchCameraView, @NonNull TextView textView,
      @NonNull AppCompatImageButton trBodyView, @NonNull AppCompatImageButton trFaceView,
      @NonNull AppCompatImageButton trHorseView, @NonNull AppCompatImageButton trMiddlePositionView,
      @NonNull AppCompatImageButton trObjectView, @NonNull AppCompatImageButton trOffView,
      @NonNull AppCompatImageButton trPositionLeftView,
      @NonNull AppCompatImageButton trRightPositionView,
      @NonNull AppCompatImageButton trackingSelector, @NonNull ZoomView zoomSliderView) {
    this.rootView = rootView;
    this.batteryLevelView = batteryLevelView;
    this.btnCopyLink = btnCopyLink;
    this.callContent = callContent;
    this.guestControlToggleView = guestControlToggleView;
    this.joinRoomName = joinRoomName;
    this.joinStatus = joinStatus;
    this.joinStatusLayout = joinStatusLayout;
    this.leaveRoomView = leaveRoomView;
    this.localAudio = localAudio;
    this.localVideo = localVideo;
    this.positionSelector = positionSelector;
    this.primaryContent = primaryContent;
    this.progressView = progressView;
    this.roomEmptyLayout = roomEmptyLayout;
    this.secondaryContent = secondaryContent;
    this.settingsLayout = settingsLayout;
    this.snackbar = snackbar;
    this.switchCameraView = switchCameraView;
    this.textView = textView;
    this.trBodyView = trBodyView;
    this.trFaceView = trFaceView;
    this.trHorseView = trHorseView;
    this.trMiddlePositionView = trMiddlePositionView;
    this.trObjectView = trObjectView;
    this.trOffView = trOffView;
    this.trPositionLeftView = trPositionLeftView;
    this.trRightPositionView = trRightPositionView;
    this.trackingSelector = trackingSelector;
    this.zoomSliderView = zoomSliderView;
  }

  /**
   * Returns the root given to bind, the same object as callContent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root stays detached and the layout params written on its
   * root element are not applied.
   */
  @NonNull
  public static FragmentP2pCallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attach set to false and adds the root itself afterwards, so a given parent
   * supplies layout params during inflation while bind works the same either way.
   */
  @NonNull
  public static FragmentP2pCallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_p2p_call, parent, false);
    // With attachToParent true, parent must be non-null or addView throws; only the false case
    // accepts a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a failed lookup throws even though the root is already in
    // the parent.
    return bind(root);
  }

  /**
   * findViewById searches the root and its descendants and returns a generic type, so a view of
   * the wrong class under a known id fails with ClassCastException at the assignment instead of
   * the missing-view message.
   */
  @NonNull
  public static FragmentP2pCallBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The id is stored before each search so that, on a break, it still names the failed lookup;
      // for example, if local_audio is absent, id holds R.id.local_audio when control leaves the
      // block.
      id = R.id.battery_level_view;
      ImageView batteryLevelView = rootView.findViewById(id);
      if (batteryLevelView == null) {
        break missingId;
      }

      id = R.id.btn_copy_link;
      Button btnCopyLink = rootView.findViewById(id);
      if (btnCopyLink == null) {
        break missingId;
      }

      // The root is cast here, after only two lookups, so a root of another class fails at this
      // point with ClassCastException rather than with the missing-view message.
      ConstraintLayout callContent = (ConstraintLayout) rootView;

      id = R.id.guest_control_toggle_view;
      AppCompatImageButton guestControlToggleView = rootView.findViewById(id);
      if (guestControlToggleView == null) {
        break missingId;
      }

      id = R.id.join_room_name;
      TextView joinRoomName = rootView.findViewById(id);
      if (joinRoomName == null) {
        break missingId;
      }

      id = R.id.join_status;
      TextView joinStatus = rootView.findViewById(id);
      if (joinStatus == null) {
        break missingId;
      }

      id = R.id.join_status_layout;
      LinearLayout joinStatusLayout = rootView.findViewById(id);
      if (joinStatusLayout == null) {
        break missingId;
      }

      id = R.id.leave_room_view;
      AppCompatImageButton leaveRoomView = rootView.findViewById(id);
      if (leaveRoomView == null) {
        break missingId;
      }

      id = R.id.local_audio;
      ImageButton localAudio = rootView.findViewById(id);
      if (localAudio == null) {
        break missingId;
      }

      id = R.id.local_video;
      AppCompatImageButton localVideo = rootView.findViewById(id);
      if (localVideo == null) {
        break missingId;
      }

      id = R.id.position_selector;
      AppCompatImageButton positionSelector = rootView.findViewById(id);
      if (positionSelector == null) {
        break missingId;
      }

      id = R.id.primary_content;
      ParticipantPrimaryView primaryContent = rootView.findViewById(id);
      if (primaryContent == null) {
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

      id = R.id.secondary_content;
      ParticipantSecondaryView secondaryContent = rootView.findViewById(id);
      if (secondaryContent == null) {
        break missingId;
      }

      id = R.id.settings_layout;
      // Fetched as plain View because it is only passed on to SettingsLayoutBinding.bind and is
      // not stored itself.
      View settingsLayout = rootView.findViewById(id);
      if (settingsLayout == null) {
        break missingId;
      }
      // Runs only after the included view was found; any exception from SettingsLayoutBinding.bind
      // leaves this method directly, and only the null checks here lead to the message built
      // below.
      SettingsLayoutBinding binding_settingsLayout = SettingsLayoutBinding.bind(settingsLayout);

      id = R.id.snackbar;
      TopSnackbarView snackbar = rootView.findViewById(id);
      if (snackbar == null) {
        break missingId;
      }

      id = R.id.switch_camera_view;
      AppCompatImageButton switchCameraView = rootView.findViewById(id);
      if (switchCameraView == null) {
        break missingId;
      }

      // The resource entry is textView, so a missing view here is reported under that name.
      id = R.id.textView;
      TextView textView = rootView.findViewById(id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tr_body_view;
      AppCompatImageButton trBodyView = rootView.findViewById(id);
      if (trBodyView == null) {
        break missingId;
      }

      id = R.id.tr_face_view;
      AppCompatImageButton trFaceView = rootView.findViewById(id);
      if (trFaceView == null) {
        break missingId;
      }

      id = R.id.tr_horse_view;
      AppCompatImageButton trHorseView = rootView.findViewById(id);
      if (trHorseView == null) {
        break missingId;
      }

      id = R.id.tr_middle_position_view;
      AppCompatImageButton trMiddlePositionView = rootView.findViewById(id);
      if (trMiddlePositionView == null) {
        break missingId;
      }

      id = R.id.tr_object_view;
      AppCompatImageButton trObjectView = rootView.findViewById(id);
      if (trObjectView == null) {
        break missingId;
      }

      id = R.id.tr_off_view;
      AppCompatImageButton trOffView = rootView.findViewById(id);
      if (trOffView == null) {
        break missingId;
      }

      id = R.id.tr_position_left_view;
      AppCompatImageButton trPositionLeftView = rootView.findViewById(id);
      if (trPositionLeftView == null) {
        break missingId;
      }

      id = R.id.tr_right_position_view;
      AppCompatImageButton trRightPositionView = rootView.findViewById(id);
      if (trRightPositionView == null) {
        break missingId;
      }

      id = R.id.tracking_selector;
      AppCompatImageButton trackingSelector = rootView.findViewById(id);
      if (trackingSelector == null) {
        break missingId;
      }

      id = R.id.zoom_slider_view;
      ZoomView zoomSliderView = rootView.findViewById(id);
      if (zoomSliderView == null) {
        break missingId;
      }

      // Reached only when all twenty-eight lookups succeeded; the root is passed twice, once as
      // rootView and once as callContent.
      return new FragmentP2pCallBinding((ConstraintLayout) rootView, batteryLevelView, btnCopyLink,
          callContent, guestControlToggleView, joinRoomName, joinStatus, joinStatusLayout,
          leaveRoomView, localAudio, localVideo, positionSelector, primaryContent, progressView,
          roomEmptyLayout, secondaryContent, binding_settingsLayout, snackbar, switchCameraView,
          textView, trBodyView, trFaceView, trHorseView, trMiddlePositionView, trObjectView,
          trOffView, trPositionLeftView, trRightPositionView, trackingSelector, zoomSliderView);
    }
    // getResourceName gives the full name in package:type/entry form, so the failure shows which
    // layout entry is absent rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, keeping the @NonNull return; a caller that handles a
    // broken layout must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
