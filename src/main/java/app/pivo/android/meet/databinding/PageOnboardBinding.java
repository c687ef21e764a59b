/*
 * Holds typed references into the page_onboard layout, whose ConstraintLayout root contains an
 * image view, title and description text views and a video view. inflate creates the tree and
 * hands it to bind. bind collects each child by id and throws a NullPointerException naming the
 * first absent id. The constructor is private, so bind is the only path to an instance.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class PageOnboardBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView;

  /**
   * This is the same object as rootView: bind takes it from the root itself rather than from a
   * lookup.
   */
  @NonNull
  public final ConstraintLayout layoutParent;

  @NonNull
  public final TextView textDescription;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final VideoView videoView;

  private PageOnboardBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imageView,
      @NonNull ConstraintLayout layoutParent, @NonNull TextView textDescription,
      @NonNull TextView textTitle, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.layoutParent = layoutParent;
    this.textDescription = textDescription;
    this.textTitle = textTitle;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PageOnboardBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root keeps no layout_ parameters and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PageOnboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the root itself. Attaching happens through addView and only under
    // the flag, which requires a non-null parent.
    View root = inflater.inflate(R.layout.page_onboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PageOnboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Lookups run image_view, textDescription, textTitle, video_view. When several are missing,
    // only the first one in that order is reported.
    missingId: {
      id = R.id.image_view;
      ImageView imageView = rootView.findViewById(id);
      if (imageView == null) {
        break missingId;
      }

      // This step has no lookup and does not change id. If the root is not a ConstraintLayout, a
      // ClassCastException escapes instead of the missing-id message.
      ConstraintLayout layoutParent = (ConstraintLayout) rootView;

      id = R.id.textDescription;
      TextView textDescription = rootView.findViewById(id);
      if (textDescription == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = rootView.findViewById(id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.video_view;
      // findViewById casts through its generic return type, so a view of another type under
      // video_view throws ClassCastException rather than reaching the null check.
      VideoView videoView = rootView.findViewById(id);
      if (videoView == null) {
        break missingId;
      }

      return new PageOnboardBinding((ConstraintLayout) rootView, imageView, layoutParent,
          textDescription, textTitle, videoView);
    }
    // The id left from the last lookup attempt is turned into its full resource name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
