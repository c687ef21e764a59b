/*
 * Binds the rotator_manager_dialog_layout layout, a LinearLayout root holding four text views.
 * inflate builds the tree and calls bind. bind resolves each text view by id and stops with a
 * NullPointerException naming the first one absent. An instance is created only through the
 * private constructor after all four lookups succeed.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class RotatorManagerDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelView;

  @NonNull
  public final TextView connectOnlyView;

  @NonNull
  public final TextView deviceNameDesc;

  @NonNull
  public final TextView saveView;

  private RotatorManagerDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelView, @NonNull TextView connectOnlyView,
      @NonNull TextView deviceNameDesc, @NonNull TextView saveView) {
    this.rootView = rootView;
    this.cancelView = cancelView;
    this.connectOnlyView = connectOnlyView;
    this.deviceNameDesc = deviceNameDesc;
    this.saveView = saveView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RotatorManagerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and false leave the root detached and without parent-derived LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RotatorManagerDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; addView does, and only under the flag. With the flag set, a
    // null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.rotator_manager_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RotatorManagerDialogLayoutBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order is cancel_view, connect_only_view, device_name_desc, save_view. With only save_view
    // missing, the first three lookups succeed and id exits as R.id.save_view.
    missingId: {
      id = R.id.cancel_view;
      TextView cancelView = rootView.findViewById(id);
      if (cancelView == null) {
        break missingId;
      }

      id = R.id.connect_only_view;
      TextView connectOnlyView = rootView.findViewById(id);
      if (connectOnlyView == null) {
        break missingId;
      }

      id = R.id.device_name_desc;
      TextView deviceNameDesc = rootView.findViewById(id);
      if (deviceNameDesc == null) {
        break missingId;
      }

      id = R.id.save_view;
      TextView saveView = rootView.findViewById(id);
      if (saveView == null) {
        break missingId;
      }

      // The LinearLayout cast runs after every lookup has passed, so a root of another type
      // surfaces here as ClassCastException.
      return new RotatorManagerDialogLayoutBinding((LinearLayout) rootView, cancelView,
          connectOnlyView, deviceNameDesc, saveView);
    }
    // The last id attempted becomes a full resource name in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
