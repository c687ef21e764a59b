/*
 * View binding for the dialog layout. inflate builds the layout, optionally adds it to the parent,
 * and hands the root to bind, which looks up the download and skip buttons by id. If either button
 * is absent, bind throws a NullPointerException naming the resource of the missing id.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

/**
 * Holds the download and skip buttons of the Pivo Plus pop-up; both are non-null after bind
 * returns.
 */
public final class DialogPivoPlusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final Button download;

  @NonNull
  public final Button skip;

  private DialogPivoPlusBinding(@NonNull View rootView, @NonNull Button download,
      @NonNull Button skip) {
    this.rootView = rootView;
    this.download = download;
    this.skip = skip;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPivoPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so the root returned is the layout
    // itself. With attachToParent true, parent must be non-null, or addView fails.
    View root = inflater.inflate(R.layout.dialog_pivo_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPivoPlusBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of the labelled block with id still holding the id that was
    // not found. Only a full match returns from inside the block.
    missingId: {
      id = R.id.download;
      Button download = rootView.findViewById(id);
      if (download == null) {
        break missingId;
      }

      id = R.id.skip;
      Button skip = rootView.findViewById(id);
      if (skip == null) {
        break missingId;
      }

      return new DialogPivoPlusBinding(rootView, download, skip);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
