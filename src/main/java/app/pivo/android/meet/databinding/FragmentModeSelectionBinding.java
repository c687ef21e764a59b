/*
 * Gives callers typed, final references to the views of the fragment_mode_selection layout. Both
 * inflate overloads inflate the layout and then hand the root to bind. bind looks up each required
 * ID and builds the instance only when every one is present. Otherwise it throws a
 * NullPointerException that names the first missing ID.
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
import androidx.viewpager.widget.ViewPager;

import app.pivo.android.meet.R;

import com.google.android.material.tabs.TabLayout;
import com.mikhaellopez.circularimageview.CircularImageView;

public final class FragmentModeSelectionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout headerViewGroup;

  @NonNull
  public final TextView switchAccountBtn;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView userNameView;

  @NonNull
  public final CircularImageView userProfilePicture;

  /**
   * bind only stores the TabLayout and the ViewPager; connecting the tabs to the pager is left to
   * the code that uses the binding.
   */
  @NonNull
  public final ViewPager viewPager;

  private FragmentModeSelectionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout headerViewGroup, @NonNull TextView switchAccountBtn,
      @NonNull TabLayout tabLayout, @NonNull TextView userNameView,
      @NonNull CircularImageView userProfilePicture, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.headerViewGroup = headerViewGroup;
    this.switchAccountBtn = switchAccountBtn;
    this.tabLayout = tabLayout;
    this.userNameView = userNameView;
    this.userProfilePicture = userProfilePicture;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeSelectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeSelectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies LayoutParams for the root's layout_ attributes while attachment is done
    // separately below; attachToParent set to true therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_mode_selection, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeSelectionBinding bind(@NonNull View rootView) {
    // Looks up each required view in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order written, so if both tabLayout and view_pager are missing, id still
    // holds R.id.tabLayout when the break runs and the error names that ID.
    missingId: {
      id = R.id.header_view_group;
      RelativeLayout headerViewGroup = rootView.findViewById(id);
      if (headerViewGroup == null) {
        break missingId;
      }

      id = R.id.switchAccountBtn;
      TextView switchAccountBtn = rootView.findViewById(id);
      if (switchAccountBtn == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.userNameView;
      TextView userNameView = rootView.findViewById(id);
      if (userNameView == null) {
        break missingId;
      }

      id = R.id.user_profile_picture;
      CircularImageView userProfilePicture = rootView.findViewById(id);
      if (userProfilePicture == null) {
        break missingId;
      }

      id = R.id.view_pager;
      ViewPager viewPager = rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout; any other class throws ClassCastException here
      // after all the lookups have passed.
      return new FragmentModeSelectionBinding((RelativeLayout) rootView, headerViewGroup,
          switchAccountBtn, tabLayout, userNameView, userProfilePicture, viewPager);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
