/*
 * Binds six views of the fragment_change_password_screen layout to final fields: a rotate button,
 * the leave, audio, video and remote-switch buttons, and a control ConstraintLayout. It follows
 * the same inflate, bind and constructor path as the other bindings. bind needs a RelativeLayout
 * root and every listed id present; otherwise it throws, naming the first id it could not find.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class FragmentChangePasswordScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnRotate;

  @NonNull
  public final ImageButton leaveRoomView;

  @NonNull
  public final ImageButton localAudio;

  @NonNull
  public final ImageButton localVideo;

  @NonNull
  public final ConstraintLayout meetCntlLayout;

  @NonNull
  public final ImageButton switchRemoteView;

  /**
   * Reached only from bind, after every argument is checked for null. The four ImageButton
   * parameters share a type, so their order must match the call in bind.
   */
  private FragmentChangePasswordScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnRotate, @NonNull ImageButton leaveRoomView,
      @NonNull ImageButton localAudio, @NonNull ImageButton localVideo,
      @NonNull ConstraintLayout meetCntlLayout, @NonNull ImageButton switchRemoteView) {
    this.rootView = rootView;
    this.btnRotate = btnRotate;
    this.leaveRoomView = leaveRoomView;
    this.localAudio = localAudio;
    this.localVideo = localVideo;
    this.meetCntlLayout = meetCntlLayout;
    this.switchRemoteView = switchRemoteView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChangePasswordScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChangePasswordScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies LayoutParams here; attaching is done separately below, and it needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_change_password_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChangePasswordScreenBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      // btnRotate is looked up first. A layout missing it reports R.id.btnRotate, even if later
      // views are missing as well.
      id = R.id.btnRotate;
      Button btnRotate = rootView.findViewById(id);
      if (btnRotate == null) {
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

      id = R.id.switch_remote_view;
      ImageButton switchRemoteView = rootView.findViewById(id);
      if (switchRemoteView == null) {
        break missingId;
      }

      // The root cast comes after the child lookups, so a root of the wrong type shows up as
      // ClassCastException, not as a missing-view message.
      return new FragmentChangePasswordScreenBinding((RelativeLayout) rootView, btnRotate,
          leaveRoomView, localAudio, localVideo, meetCntlLayout, switchRemoteView);
    }
    // Only a break leads here. id still holds the failed lookup and is turned into its resource
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
