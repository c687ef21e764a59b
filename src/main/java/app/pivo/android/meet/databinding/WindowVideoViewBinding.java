/*
 * Gives typed access to the window_video_view resource, whose RelativeLayout root holds a single
 * required child, btn_stop_service. inflate builds the hierarchy and bind checks that child. bind
 * throws a NullPointerException naming the id if it is absent, otherwise it returns an instance
 * whose windowView and getRoot refer to the same root.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class WindowVideoViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed TextView, so any TextView subclass, a Button included, satisfies the lookup.
   */
  @NonNull
  public final TextView btnStopService;

  @NonNull
  public final RelativeLayout windowView;

  private WindowVideoViewBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView btnStopService, @NonNull RelativeLayout windowView) {
    this.rootView = rootView;
    this.btnStopService = btnStopService;
    this.windowView = windowView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WindowVideoViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WindowVideoViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only for layout params. addView runs only when asked and needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.window_video_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WindowVideoViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.btn_stop_service;
      TextView btnStopService = rootView.findViewById(id);
      if (btnStopService == null) {
        break missingId;
      }

      // The root is reused rather than looked up, so a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout windowView = (RelativeLayout) rootView;

      return new WindowVideoViewBinding((RelativeLayout) rootView, btnStopService, windowView);
    }
    // Runs only when btn_stop_service was not found, because that is the sole lookup that can
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
