/*
 * Binds the secondary_participant_content layout, a FrameLayout root around the app's
 * ParticipantSecondaryView. inflate builds the tree and bind finds the single child by id. bind
 * then either constructs the instance or throws a NullPointerException naming that id.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;
import app.pivo.android.meet.ui.screens.call.view.ParticipantSecondaryView;

public final class SecondaryParticipantContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Refers to the root FrameLayout itself, the same object getRoot returns.
   */
  @NonNull
  public final FrameLayout secondaryContentContainer;

  @NonNull
  public final ParticipantSecondaryView video;

  private SecondaryParticipantContentBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout secondaryContentContainer, @NonNull ParticipantSecondaryView video) {
    this.rootView = rootView;
    this.secondaryContentContainer = secondaryContentContainer;
    this.video = video;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SecondaryParticipantContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SecondaryParticipantContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams only; addView attaches under the flag and throws
    // NullPointerException for a null parent.
    View root = inflater.inflate(R.layout.secondary_participant_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SecondaryParticipantContentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // The cast precedes the lookup, so a root that is not a FrameLayout throws
      // ClassCastException before the video child is checked.
      FrameLayout secondaryContentContainer = (FrameLayout) rootView;

      id = R.id.video;
      // Only one child is required, so when this lookup fails, video is the only id the message
      // can name. A view of another type under this id throws ClassCastException instead.
      ParticipantSecondaryView video = rootView.findViewById(id);
      if (video == null) {
        break missingId;
      }

      return new SecondaryParticipantContentBinding((FrameLayout) rootView,
          secondaryContentContainer, video);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
