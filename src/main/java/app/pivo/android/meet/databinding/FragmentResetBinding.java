/*
 * Binds the fragment_reset layout to typed references: two ImageButtons, an AutoCompleteTextView
 * and a ProgressBar under a RelativeLayout root. Both inflate methods and any direct caller go
 * through bind, which checks each of the four ids before the private constructor fills the final
 * fields.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class FragmentResetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton changeButton;

  @NonNull
  public final AutoCompleteTextView emailView;

  @NonNull
  public final ProgressBar progressView;

  /**
   * Only reached from bind once all four views were found, so none of the fields is ever null.
   */
  private FragmentResetBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
      @NonNull ImageButton changeButton, @NonNull AutoCompleteTextView emailView,
      @NonNull ProgressBar progressView) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.changeButton = changeButton;
    this.emailView = emailView;
    this.progressView = progressView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentResetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentResetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach here, so that it returns the layout's root rather than the
    // parent. Attaching is then done by hand when asked for, and that path requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_reset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentResetBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The lookups run in the order back_button, change_button, email_view, progress_view. If
    // several views are missing, only the first of these is reported.
    missingId: {
      id = R.id.back_button;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.change_button;
      ImageButton changeButton = rootView.findViewById(id);
      if (changeButton == null) {
        break missingId;
      }

      id = R.id.email_view;
      AutoCompleteTextView emailView = rootView.findViewById(id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout fails this cast with a ClassCastException.
      return new FragmentResetBinding((RelativeLayout) rootView, backButton, changeButton,
          emailView, progressView);
    }
    // id is the id of the lookup that just failed. getResourceName gives its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
