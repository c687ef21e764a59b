/*
 * Binds the registered_layout layout, a LinearLayout root with one button and two text views.
 * inflate creates the tree and hands it to bind. bind looks up the three children by id and either
 * builds the instance through the private constructor or throws a NullPointerException naming the
 * first missing id.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class RegisteredLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnOk;

  @NonNull
  public final TextView descView;

  @NonNull
  public final TextView titleView;

  private RegisteredLayoutBinding(@NonNull LinearLayout rootView, @NonNull Button btnOk,
      @NonNull TextView descView, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.descView = descView;
    this.titleView = titleView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisteredLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so no LayoutParams come from the root's layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisteredLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only for LayoutParams; addView attaches under the flag,
    // and a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.registered_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisteredLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Checked as btn_ok, desc_view, title_view. If desc_view and title_view are both missing, only
    // desc_view is reported.
    missingId: {
      id = R.id.btn_ok;
      Button btnOk = rootView.findViewById(id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.desc_view;
      TextView descView = rootView.findViewById(id);
      if (descView == null) {
        break missingId;
      }

      id = R.id.title_view;
      TextView titleView = rootView.findViewById(id);
      if (titleView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed; any other root type
      // throws ClassCastException here.
      return new RegisteredLayoutBinding((LinearLayout) rootView, btnOk, descView, titleView);
    }
    // Converts the remaining id into its package:type/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
