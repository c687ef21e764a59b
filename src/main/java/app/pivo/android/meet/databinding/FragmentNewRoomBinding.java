/*
 * Binds the views of the fragment_new_room layout to typed final fields so callers reach each one
 * without looking it up by id. Callers either use inflate, which inflates the layout and hands the
 * root to bind, or call bind directly on a tree that is already inflated. bind looks up every
 * required id in a fixed order and passes the results to the private constructor. The first id
 * that is absent ends the lookup with a NullPointerException naming that resource. The root is
 * kept as a ConstraintLayout and returned by getRoot.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

/**
 * Holds one reference per required view, each final and set once, so a binding stays tied to the
 * single view tree it was built from.
 */
@SuppressWarnings("unchecked")
public final class FragmentNewRoomBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the passed view to it; a root of any other class
   * throws ClassCastException at that cast, which comes only after all lookups have succeeded.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnStartNow;

  @NonNull
  public final FrameLayout cameraContainer;

  @NonNull
  public final ImageView curtains;

  @NonNull
  public final TextView errorConnectionView;

  @NonNull
  public final TextView guestSettingsDescription;

  @NonNull
  public final TextView guestSettingsText;

  @NonNull
  public final TextView mediaStateInfo;

  @NonNull
  public final ProgressBar newRoomProgressView;

  @NonNull
  public final PreviewView roomCameraPreview;

  @NonNull
  public final TextView roomSettingsDescription;

  @NonNull
  public final TextView roomSettingsText;

  @NonNull
  public final TextView roomUrl;

  /**
   * Kept as plain View, so callers only get View methods on it unless they cast.
   */
  @NonNull
  public final View roomUrlContainer;

  @NonNull
  public final ImageView shareBtn;

  @NonNull
  public final SwitchCompat switchLockGuest;

  @NonNull
  public final SwitchCompat switchLockRoom;

  @NonNull
  public final ImageView toggleAudioIcon;

  @NonNull
  public final ImageView toggleVideoIcon;

  /**
   * Private, so instances only come from bind, which has already checked every argument for null.
   */
  private FragmentNewRoomBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnStartNow,
      @NonNull FrameLayout cameraContainer, @NonNull ImageView curtains,
      @NonNull TextView errorConnectionView, @NonNull TextView guestSettingsDescription,
      @NonNull TextView guestSettingsText, @NonNull TextView mediaStateInfo,
      @NonNull ProgressBar newRoomProgressView, @NonNull PreviewView roomCameraPreview,
      @NonNull TextView roomSettingsDescription, @NonNull TextView roomSettingsText,
      @NonNull TextView roomUrl, @NonNull View roomUrlContainer, @NonNull ImageView shareBtn,
      @NonNull SwitchCompat switchLockGuest, @NonNull SwitchCompat switchLockRoom,
      @NonNull ImageView toggleAudioIcon, @NonNull ImageView toggleVideoIcon) {
    this.rootView = rootView;
    this.btnStartNow = btnStartNow;
    this.cameraContainer = cameraContainer;
    this.curtains = curtains;
    this.errorConnectionView = errorConnectionView;
    this.guestSettingsDescription = guestSettingsDescription;
    this.guestSettingsText = guestSettingsText;
    this.mediaStateInfo = mediaStateInfo;
    this.newRoomProgressView = newRoomProgressView;
    this.roomCameraPreview = roomCameraPreview;
    this.roomSettingsDescription = roomSettingsDescription;
    this.roomSettingsText = roomSettingsText;
    this.roomUrl = roomUrl;
    this.roomUrlContainer = roomUrlContainer;
    this.shareBtn = shareBtn;
    this.switchLockGuest = switchLockGuest;
    this.switchLockRoom = switchLockRoom;
    this.toggleAudioIcon = toggleAudioIcon;
    this.toggleVideoIcon = toggleVideoIcon;
  }

  /**
   * Returns the root given to bind, the top of the tree that every field lives in.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with a null parent, so the root is left detached and the layout params written on its
   * root element are not applied.
   */
  @NonNull
  public static FragmentNewRoomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Always inflates with attach set to false and adds the root afterwards, so a given parent still
   * supplies layout params during inflation and bind sees the same root either way.
   */
  @NonNull
  public static FragmentNewRoomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_new_room, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws; a null parent is
    // allowed only with false.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attach, so a missing id still throws even though the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * findViewById searches the root and all its descendants, and its result is generic, so a view
   * found under an id but of another class fails with ClassCastException at the assignment rather
   * than with the missing-view message.
   */
  @NonNull
  public static FragmentNewRoomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step stores the id before searching, so on a break id still names the failed lookup;
      // for example, if curtains is absent, id holds R.id.curtains and the message names that
      // entry.
      id = R.id.btn_start_now;
      Button btnStartNow = rootView.findViewById(id);
      if (btnStartNow == null) {
        break missingId;
      }

      id = R.id.camera_container;
      FrameLayout cameraContainer = rootView.findViewById(id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.curtains;
      ImageView curtains = rootView.findViewById(id);
      if (curtains == null) {
        break missingId;
      }

      id = R.id.error_connection_view;
      TextView errorConnectionView = rootView.findViewById(id);
      if (errorConnectionView == null) {
        break missingId;
      }

      id = R.id.guest_settings_description;
      TextView guestSettingsDescription = rootView.findViewById(id);
      if (guestSettingsDescription == null) {
        break missingId;
      }

      id = R.id.guest_settings_text;
      TextView guestSettingsText = rootView.findViewById(id);
      if (guestSettingsText == null) {
        break missingId;
      }

      id = R.id.media_state_info;
      TextView mediaStateInfo = rootView.findViewById(id);
      if (mediaStateInfo == null) {
        break missingId;
      }

      id = R.id.new_room_progress_view;
      ProgressBar newRoomProgressView = rootView.findViewById(id);
      if (newRoomProgressView == null) {
        break missingId;
      }

      id = R.id.room_camera_preview;
      PreviewView roomCameraPreview = rootView.findViewById(id);
      if (roomCameraPreview == null) {
        break missingId;
      }

      id = R.id.room_settings_description;
      TextView roomSettingsDescription = rootView.findViewById(id);
      if (roomSettingsDescription == null) {
        break missingId;
      }

      id = R.id.room_settings_text;
      TextView roomSettingsText = rootView.findViewById(id);
      if (roomSettingsText == null) {
        break missingId;
      }

      id = R.id.room_url;
      TextView roomUrl = rootView.findViewById(id);
      if (roomUrl == null) {
        break missingId;
      }

      id = R.id.room_url_container;
      View roomUrlContainer = rootView.findViewById(id);
      if (roomUrlContainer == null) {
        break missingId;
      }

      id = R.id.share_btn;
      ImageView shareBtn = rootView.findViewById(id);
      if (shareBtn == null) {
        break missingId;
      }

      id = R.id.switch_lock_guest;
      SwitchCompat switchLockGuest = rootView.findViewById(id);
      if (switchLockGuest == null) {
        break missingId;
      }

      id = R.id.switch_lock_room;
      SwitchCompat switchLockRoom = rootView.findViewById(id);
      if (switchLockRoom == null) {
        break missingId;
      }

      id = R.id.toggle_audio_icon;
      ImageView toggleAudioIcon = rootView.findViewById(id);
      if (toggleAudioIcon == null) {
        break missingId;
      }

      id = R.id.toggle_video_icon;
      ImageView toggleVideoIcon = rootView.findViewById(id);
      if (toggleVideoIcon == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups found a view.
      return new FragmentNewRoomBinding((ConstraintLayout) rootView, btnStartNow, cameraContainer,
          curtains, errorConnectionView, guestSettingsDescription, guestSettingsText,
          mediaStateInfo, newRoomProgressView, roomCameraPreview, roomSettingsDescription,
          roomSettingsText, roomUrl, roomUrlContainer, shareBtn, switchLockGuest, switchLockRoom,
          toggleAudioIcon, toggleVideoIcon);
    }
    // getResourceName gives the full name in package:type/entry form, so the message shows which
    // layout entry is missing instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, matching the @NonNull return; a caller that wants to
    // handle a broken layout has to catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
