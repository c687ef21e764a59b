/*
 * Gives typed access to the views of the top_snackbar_view resource. inflate builds the hierarchy
 * and hands it to bind, which finds each required child, takes the root FrameLayout itself as
 * snackbar, and throws a NullPointerException naming the first absent id. An instance exists only
 * when every lookup succeeded, so all its fields are non-null.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class TopSnackbarViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A ConstraintLayout Barrier helper, looked up like any other child. The layout must give it the
   * barrier id or bind fails.
   */
  @NonNull
  public final Barrier barrier;

  @NonNull
  public final TextView firstText;

  @NonNull
  public final ImageView searchingIcon;

  @NonNull
  public final TextView secondText;

  /**
   * The same object as the private rootView, because bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout snackbar;

  @NonNull
  public final ConstraintLayout snackbarLayout;

  private TopSnackbarViewBinding(@NonNull FrameLayout rootView, @NonNull Barrier barrier,
      @NonNull TextView firstText, @NonNull ImageView searchingIcon, @NonNull TextView secondText,
      @NonNull FrameLayout snackbar, @NonNull ConstraintLayout snackbarLayout) {
    this.rootView = rootView;
    this.barrier = barrier;
    this.firstText = firstText;
    this.searchingIcon = searchingIcon;
    this.secondText = secondText;
    this.snackbar = snackbar;
    this.snackbarLayout = snackbarLayout;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopSnackbarViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TopSnackbarViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params for the root. Attaching happens only through addView,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.top_snackbar_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopSnackbarViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.barrier;
      Barrier barrier = rootView.findViewById(id);
      if (barrier == null) {
        break missingId;
      }

      id = R.id.first_text;
      TextView firstText = rootView.findViewById(id);
      if (firstText == null) {
        break missingId;
      }

      id = R.id.searching_icon;
      // Typed ImageView, so any ImageView subclass under searching_icon passes, while another
      // widget class throws ClassCastException on this assignment.
      ImageView searchingIcon = rootView.findViewById(id);
      if (searchingIcon == null) {
        break missingId;
      }

      id = R.id.second_text;
      TextView secondText = rootView.findViewById(id);
      if (secondText == null) {
        break missingId;
      }

      // No id check covers the root. A root that is not a FrameLayout throws ClassCastException
      // here, after the four lookups above have passed.
      FrameLayout snackbar = (FrameLayout) rootView;

      id = R.id.snackbar_layout;
      ConstraintLayout snackbarLayout = rootView.findViewById(id);
      if (snackbarLayout == null) {
        break missingId;
      }

      return new TopSnackbarViewBinding((FrameLayout) rootView, barrier, firstText, searchingIcon,
          secondText, snackbar, snackbarLayout);
    }
    // Reached only through a break, with id still holding the failed lookup. The full resource
    // name is put into the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
