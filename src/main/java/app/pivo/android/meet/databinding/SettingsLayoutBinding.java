/*
 * Gives typed access to the views of the settings_layout resource, so callers reach each child
 * view through a final field instead of repeated lookups. Control runs from inflate, which builds
 * the hierarchy, to bind, which looks up every required view under the root and then calls the
 * private constructor. If any id is absent, bind throws a NullPointerException that names it.
 * Because only bind can reach the constructor, every field of a built instance is non-null and
 * never changes. getRoot returns the same RelativeLayout object that settingsLayout holds.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

/**
 * Holds nothing but view references. It adds no listeners and changes no view, so all behaviour is
 * left to the code that receives the instance.
 */
public final class SettingsLayoutBinding implements ViewBinding {
  /**
   * bind passes the same cast root object here and into settingsLayout, so getRoot() and
   * settingsLayout always point to one view.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView autoZoomDescView;

  @NonNull
  public final Switch autoZoomSwitchView;

  @NonNull
  public final TextView autoZoomView;

  @NonNull
  public final ImageButton btnFaceTracking;

  /**
   * Typed Button, while the tracking and position controls are ImageButton. ImageButton does not
   * extend Button, so swapping the widget kind in the layout makes bind's assignment fail with
   * ClassCastException.
   */
  @NonNull
  public final Button btnFast;

  @NonNull
  public final Button btnFrenzy;

  @NonNull
  public final ImageButton btnHorseTracking;

  @NonNull
  public final ImageButton btnLeftPosition;

  @NonNull
  public final ImageButton btnMiddlePosition;

  @NonNull
  public final Button btnNormal;

  @NonNull
  public final ImageButton btnObjectTracking;

  @NonNull
  public final ImageButton btnPersonTracking;

  @NonNull
  public final ImageButton btnRightPosition;

  @NonNull
  public final Button btnSlow;

  @NonNull
  public final ImageButton btnTrackingOff;

  @NonNull
  public final ImageButton confirmBtn;

  @NonNull
  public final TextView exposureDescView;

  @NonNull
  public final Switch exposureSwitchView;

  @NonNull
  public final ImageButton helpBtn;

  /**
   * Typed as plain View, so the line_view lookup accepts any widget class and can fail only on
   * absence, never on a cast. The same holds for lineView2 to lineView5.
   */
  @NonNull
  public final View lineView;

  @NonNull
  public final View lineView2;

  @NonNull
  public final View lineView3;

  @NonNull
  public final View lineView4;

  @NonNull
  public final View lineView5;

  @NonNull
  public final ScrollView managementLayout;

  @NonNull
  public final TextView onScreenPositionView;

  @NonNull
  public final TextView predictiveFollowDescView;

  @NonNull
  public final TextView predictiveFollowView;

  /**
   * android.widget.Switch, so a view under predictive_switch_view that is not a Switch makes bind
   * throw ClassCastException instead of the missing-view exception.
   */
  @NonNull
  public final Switch predictiveSwitchView;

  @NonNull
  public final ImageButton remoteGuideBtn;

  @NonNull
  public final TextView screenPositionDescView;

  @NonNull
  public final ConstraintLayout sessionLayout;

  /**
   * This is the root itself, not a child found by id, so no id check covers it.
   */
  @NonNull
  public final RelativeLayout settingsLayout;

  @NonNull
  public final TextView trackingDescView;

  @NonNull
  public final TextView trackingExposureView;

  @NonNull
  public final LinearLayout trackingSpeedButtons;

  @NonNull
  public final TextView trackingSpeedDescription;

  @NonNull
  public final TextView trackingSpeedTitle;

  @NonNull
  public final TextView trackingView;

  /**
   * Stores its arguments as given and checks none of them. bind is the only caller and has already
   * rejected every null.
   */
  private SettingsLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView autoZoomDescView, @NonNull Switch autoZoomSwitchView,
      @NonNull TextView autoZoomView, @NonNull ImageButton btnFaceTracking,
      @NonNull Button btnFast, @NonNull Button btnFrenzy, @NonNull ImageButton btnHorseTracking,
      @NonNull ImageButton btnLeftPosition, @NonNull ImageButton btnMiddlePosition,
      @NonNull Button btnNormal, @NonNull ImageButton btnObjectTracking,
      @NonNull ImageButton btnPersonTracking, @NonNull ImageButton btnRightPosition,
      @NonNull Button btnSlow, @NonNull ImageButton btnTrackingOff,
      @NonNull ImageButton confirmBtn, @NonNull TextView exposureDescView,
      @NonNull Switch exposureSwitchView, @NonNull ImageButton helpBtn, @NonNull View lineView,
      @NonNull View lineView2, @NonNull View lineView3, @NonNull View lineView4,
      @NonNull View lineView5, @NonNull ScrollView managementLayout,
      @NonNull TextView onScreenPositionView, @NonNull TextView predictiveFollowDescView,
      @NonNull TextView predictiveFollowView, @NonNull Switch predictiveSwitchView,
      @NonNull ImageButton remoteGuideBtn, @NonNull TextView screenPositionDescView,
      @NonNull ConstraintLayout sessionLayout, @NonNull RelativeLayout settingsLayout,
      @NonNull TextView trackingDescView, @NonNull TextView trackingExposureView,
      @NonNull LinearLayout trackingSpeedButtons, @NonNull TextView trackingSpeedDescription,
      @NonNull TextView trackingSpeedTitle, @NonNull TextView trackingView) {
    this.rootView = rootView;
    this.autoZoomDescView = autoZoomDescView;
    this.autoZoomSwitchView = autoZoomSwitchView;
    this.autoZoomView = autoZoomView;
    this.btnFaceTracking = btnFaceTracking;
    this.btnFast = btnFast;
    this.btnFrenzy = btnFrenzy;
    this.btnHorseTracking = btnHorseTracking;
    this.btnLeftPosition = btnLeftPosition;
    this.btnMiddlePosition = btnMiddlePosition;
    this.btnNormal = btnNormal;
    this.btnObjectTracking = btnObjectTracking;
    this.btnPersonTracking = btnPersonTracking;
    this.btnRightPosition = btnRightPosition;
    this.btnSlow = btnSlow;
    this.btnTrackingOff = btnTrackingOff;
    this.confirmBtn = confirmBtn;
    this.exposureDescView = exposureDescView;
    this.exposureSwitchView = exposureSwitchView;
    this.helpBtn = helpBtn;
    this.lineView = lineView;
    this.lineView2 = lineView2;
    this.lineView3 = lineView3;
    this.lineView4 = lineView4;
    this.lineView5 = lineView5;
    this.managementLayout = managementLayout;
    this.onScreenPositionView = onScreenPositionView;
    this.predictiveFollowDescView = predictiveFollowDescView;
    this.predictiveFollowView = predictiveFollowView;
    this.predictiveSwitchView = predictiveSwitchView;
    this.remoteGuideBtn = remoteGuideBtn;
    this.screenPositionDescView = screenPositionDescView;
    this.sessionLayout = sessionLayout;
    this.settingsLayout = settingsLayout;
    this.trackingDescView = trackingDescView;
    this.trackingExposureView = trackingExposureView;
    this.trackingSpeedButtons = trackingSpeedButtons;
    this.trackingSpeedDescription = trackingSpeedDescription;
    this.trackingSpeedTitle = trackingSpeedTitle;
    this.trackingView = trackingView;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout, so callers can use RelativeLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root's layout_* attributes are not resolved against any container, and the
   * caller must add the returned root to a hierarchy itself.
   */
  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SettingsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for the root from its
    // layout_* attributes. attachToRoot stays false, so the only attachment is the explicit
    // addView below and the root is never added twice.
    View root = inflater.inflate(R.layout.settings_layout, parent, false);
    // attachToParent true requires a non-null parent, because parent.addView is then called
    // directly on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView. If a view is missing, the exception is thrown with the root
    // already added to the parent.
    return bind(root);
  }

  /**
   * Accepts any view whose subtree carries these ids, not only one inflated by this class.
   * rootView must itself be a RelativeLayout, or the casts further down throw ClassCastException.
   */
  @NonNull
  public static SettingsLayoutBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is reassigned before every lookup, so at a break it still holds the id that was not
    // found. findViewById searches rootView and all of its descendants.
    missingId: {
      id = R.id.auto_zoom_desc_view;
      // If the layout repeats an id, the field holds whichever match findViewById returns for it.
      TextView autoZoomDescView = rootView.findViewById(id);
      if (autoZoomDescView == null) {
        break missingId;
      }

      id = R.id.auto_zoom_switch_view;
      // The generic findViewById result is cast on assignment, so a view with this id that is not
      // a Switch throws ClassCastException here. The same applies to every typed lookup in this
      // block.
      Switch autoZoomSwitchView = rootView.findViewById(id);
      if (autoZoomSwitchView == null) {
        break missingId;
      }

      id = R.id.auto_zoom_view;
      TextView autoZoomView = rootView.findViewById(id);
      if (autoZoomView == null) {
        break missingId;
      }

      id = R.id.btn_face_tracking;
      ImageButton btnFaceTracking = rootView.findViewById(id);
      if (btnFaceTracking == null) {
        break missingId;
      }

      id = R.id.btn_fast;
      Button btnFast = rootView.findViewById(id);
      if (btnFast == null) {
        break missingId;
      }

      id = R.id.btn_frenzy;
      Button btnFrenzy = rootView.findViewById(id);
      if (btnFrenzy == null) {
        break missingId;
      }

      id = R.id.btn_horse_tracking;
      ImageButton btnHorseTracking = rootView.findViewById(id);
      if (btnHorseTracking == null) {
        break missingId;
      }

      id = R.id.btn_left_position;
      ImageButton btnLeftPosition = rootView.findViewById(id);
      if (btnLeftPosition == null) {
        break missingId;
      }

      id = R.id.btn_middle_position;
      ImageButton btnMiddlePosition = rootView.findViewById(id);
      if (btnMiddlePosition == null) {
        break missingId;
      }

      id = R.id.btn_normal;
      Button btnNormal = rootView.findViewById(id);
      if (btnNormal == null) {
        break missingId;
      }

      id = R.id.btn_object_tracking;
      ImageButton btnObjectTracking = rootView.findViewById(id);
      if (btnObjectTracking == null) {
        break missingId;
      }

      id = R.id.btn_person_tracking;
      ImageButton btnPersonTracking = rootView.findViewById(id);
      if (btnPersonTracking == null) {
        break missingId;
      }

      id = R.id.btn_right_position;
      ImageButton btnRightPosition = rootView.findViewById(id);
      if (btnRightPosition == null) {
        break missingId;
      }

      id = R.id.btn_slow;
      Button btnSlow = rootView.findViewById(id);
      if (btnSlow == null) {
        break missingId;
      }

      id = R.id.btn_tracking_off;
      ImageButton btnTrackingOff = rootView.findViewById(id);
      if (btnTrackingOff == null) {
        break missingId;
      }

      id = R.id.confirm_btn;
      ImageButton confirmBtn = rootView.findViewById(id);
      if (confirmBtn == null) {
        break missingId;
      }

      id = R.id.exposure_desc_view;
      TextView exposureDescView = rootView.findViewById(id);
      if (exposureDescView == null) {
        break missingId;
      }

      id = R.id.exposure_switch_view;
      Switch exposureSwitchView = rootView.findViewById(id);
      if (exposureSwitchView == null) {
        break missingId;
      }

      id = R.id.help_btn;
      ImageButton helpBtn = rootView.findViewById(id);
      if (helpBtn == null) {
        break missingId;
      }

      id = R.id.line_view;
      View lineView = rootView.findViewById(id);
      if (lineView == null) {
        break missingId;
      }

      id = R.id.line_view2;
      View lineView2 = rootView.findViewById(id);
      if (lineView2 == null) {
        break missingId;
      }

      id = R.id.line_view3;
      View lineView3 = rootView.findViewById(id);
      if (lineView3 == null) {
        break missingId;
      }

      id = R.id.line_view4;
      View lineView4 = rootView.findViewById(id);
      if (lineView4 == null) {
        break missingId;
      }

      id = R.id.line_view5;
      View lineView5 = rootView.findViewById(id);
      if (lineView5 == null) {
        break missingId;
      }

      id = R.id.management_layout;
      ScrollView managementLayout = rootView.findViewById(id);
      if (managementLayout == null) {
        break missingId;
      }

      id = R.id.on_screen_position_view;
      TextView onScreenPositionView = rootView.findViewById(id);
      if (onScreenPositionView == null) {
        break missingId;
      }

      id = R.id.predictive_follow_desc_view;
      TextView predictiveFollowDescView = rootView.findViewById(id);
      if (predictiveFollowDescView == null) {
        break missingId;
      }

      id = R.id.predictive_follow_view;
      TextView predictiveFollowView = rootView.findViewById(id);
      if (predictiveFollowView == null) {
        break missingId;
      }

      id = R.id.predictive_switch_view;
      Switch predictiveSwitchView = rootView.findViewById(id);
      if (predictiveSwitchView == null) {
        break missingId;
      }

      id = R.id.remote_guide_btn;
      ImageButton remoteGuideBtn = rootView.findViewById(id);
      if (remoteGuideBtn == null) {
        break missingId;
      }

      id = R.id.screen_position_desc_view;
      TextView screenPositionDescView = rootView.findViewById(id);
      if (screenPositionDescView == null) {
        break missingId;
      }

      id = R.id.session_layout;
      ConstraintLayout sessionLayout = rootView.findViewById(id);
      if (sessionLayout == null) {
        break missingId;
      }

      // Neither looks anything up nor changes id. If the next check fails, the message therefore
      // names tracking_desc_view and not the root.
      RelativeLayout settingsLayout = (RelativeLayout) rootView;

      id = R.id.tracking_desc_view;
      TextView trackingDescView = rootView.findViewById(id);
      if (trackingDescView == null) {
        break missingId;
      }

      id = R.id.tracking_exposure_view;
      TextView trackingExposureView = rootView.findViewById(id);
      if (trackingExposureView == null) {
        break missingId;
      }

      id = R.id.tracking_speed_buttons;
      LinearLayout trackingSpeedButtons = rootView.findViewById(id);
      if (trackingSpeedButtons == null) {
        break missingId;
      }

      id = R.id.tracking_speed_description;
      TextView trackingSpeedDescription = rootView.findViewById(id);
      if (trackingSpeedDescription == null) {
        break missingId;
      }

      id = R.id.tracking_speed_title;
      TextView trackingSpeedTitle = rootView.findViewById(id);
      if (trackingSpeedTitle == null) {
        break missingId;
      }

      id = R.id.tracking_view;
      TextView trackingView = rootView.findViewById(id);
      if (trackingView == null) {
        break missingId;
      }

      // Reached only when every lookup has succeeded. The root goes in twice, once as rootView and
      // once as settingsLayout.
      return new SettingsLayoutBinding((RelativeLayout) rootView, autoZoomDescView,
          autoZoomSwitchView, autoZoomView, btnFaceTracking, btnFast, btnFrenzy, btnHorseTracking,
          btnLeftPosition, btnMiddlePosition, btnNormal, btnObjectTracking, btnPersonTracking,
          btnRightPosition, btnSlow, btnTrackingOff, confirmBtn, exposureDescView,
          exposureSwitchView, helpBtn, lineView, lineView2, lineView3, lineView4, lineView5,
          managementLayout, onScreenPositionView, predictiveFollowDescView, predictiveFollowView,
          predictiveSwitchView, remoteGuideBtn, screenPositionDescView, sessionLayout,
          settingsLayout, trackingDescView, trackingExposureView, trackingSpeedButtons,
          trackingSpeedDescription, trackingSpeedTitle, trackingView);
    }
    // Runs only after a break. getResourceName turns the int id into a name of the form
    // package:type/entry. If help_btn is absent, for example, the name ends in id/help_btn rather
    // than showing a raw number. The String local and the block label share a name but sit in
    // separate namespaces.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that want to handle a missing view must catch NullPointerException. Views found
    // before the failure are dropped and no instance is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
