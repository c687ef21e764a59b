/*
 * Binds the fragment_scan_qr_code layout to typed references for seven child views under a
 * FrameLayout root. The views include a CameraX PreviewView, the container and frame around it, an
 * ImageView, two TextViews and a ProgressBar. Every path to an instance runs through bind, which
 * checks all seven ids before the private constructor stores them. An instance therefore never
 * holds a null view.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class FragmentScanQrCodeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout cameraContainer;

  @NonNull
  public final ImageView curtains;

  @NonNull
  public final TextView descriptionTxt;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final TextView qrcodeTitleView;

  /**
   * PreviewView comes from the androidx camera view library. The view_finder element must be that
   * class for the typed lookup to succeed.
   */
  @NonNull
  public final PreviewView viewFinder;

  /**
   * This is a different view from rootView, even though both are FrameLayouts. It is found by its
   * own id, view_finder_layout, below the root.
   */
  @NonNull
  public final FrameLayout viewFinderLayout;

  /**
   * Only bind reaches this constructor, and only with all seven views present.
   */
  private FragmentScanQrCodeBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout cameraContainer, @NonNull ImageView curtains,
      @NonNull TextView descriptionTxt, @NonNull ProgressBar progressView,
      @NonNull TextView qrcodeTitleView, @NonNull PreviewView viewFinder,
      @NonNull FrameLayout viewFinderLayout) {
    this.rootView = rootView;
    this.cameraContainer = cameraContainer;
    this.curtains = curtains;
    this.descriptionTxt = descriptionTxt;
    this.progressView = progressView;
    this.qrcodeTitleView = qrcodeTitleView;
    this.viewFinder = viewFinder;
    this.viewFinderLayout = viewFinderLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanQrCodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so that bind gets the FrameLayout root and not the parent.
    // Attaching by hand below requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_scan_qr_code, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanQrCodeBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The lookups run alphabetically, from camera_container to view_finder_layout. For example,
    // with both curtains and view_finder missing, curtains is reported, because its lookup comes
    // first and the break stops the search there.
    missingId: {
      id = R.id.camera_container;
      ConstraintLayout cameraContainer = rootView.findViewById(id);
      if (cameraContainer == null) {
        break missingId;
      }

      id = R.id.curtains;
      ImageView curtains = rootView.findViewById(id);
      if (curtains == null) {
        break missingId;
      }

      id = R.id.description_txt;
      TextView descriptionTxt = rootView.findViewById(id);
      if (descriptionTxt == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.qrcode_title_view;
      TextView qrcodeTitleView = rootView.findViewById(id);
      if (qrcodeTitleView == null) {
        break missingId;
      }

      id = R.id.view_finder;
      PreviewView viewFinder = rootView.findViewById(id);
      if (viewFinder == null) {
        break missingId;
      }

      id = R.id.view_finder_layout;
      FrameLayout viewFinderLayout = rootView.findViewById(id);
      if (viewFinderLayout == null) {
        break missingId;
      }

      // If the layout's root is not a FrameLayout, this cast throws ClassCastException rather than
      // the missing-view error below.
      return new FragmentScanQrCodeBinding((FrameLayout) rootView, cameraContainer, curtains,
          descriptionTxt, progressView, qrcodeTitleView, viewFinder, viewFinderLayout);
    }
    // id names the lookup that failed. getResourceName gives its package:type/entry name, so the
    // message points at the layout element.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
