/*
 * Binds the screen_onboard layout, a RelativeLayout root with a confirm button, a ViewPager2 and a
 * TabLayout. inflate creates the tree and bind gathers the children by id. bind throws a
 * NullPointerException for the first id not found, so a returned instance always has all its
 * fields set.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewpager2.widget.ViewPager2;

import app.pivo.android.meet.R;

import com.google.android.material.tabs.TabLayout;

public final class ScreenOnboardBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnConfirm;

  /**
   * Same object as rootView; bind takes it from the root instead of looking it up.
   */
  @NonNull
  public final RelativeLayout layoutParent;

  @NonNull
  public final ViewPager2 page;

  @NonNull
  public final TabLayout tab;

  private ScreenOnboardBinding(@NonNull RelativeLayout rootView, @NonNull Button btnConfirm,
      @NonNull RelativeLayout layoutParent, @NonNull ViewPager2 page, @NonNull TabLayout tab) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.layoutParent = layoutParent;
    this.page = page;
    this.tab = tab;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ScreenOnboardBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent and no attaching give a detached root with no LayoutParams from its layout_
    // attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ScreenOnboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // LayoutParams come from the parent, while attaching is done separately by addView under the
    // flag; a true flag with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.screen_onboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ScreenOnboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      // This id is the camelCase btnConfirm, unlike the snake_case ids used elsewhere, so a layout
      // edit must keep that exact spelling.
      id = R.id.btnConfirm;
      Button btnConfirm = rootView.findViewById(id);
      if (btnConfirm == null) {
        break missingId;
      }

      // The cast runs after the btnConfirm lookup, so a missing btnConfirm is reported before a
      // non-RelativeLayout root throws ClassCastException.
      RelativeLayout layoutParent = (RelativeLayout) rootView;

      // page is checked before tab; if both are missing, only page is named.
      id = R.id.page;
      ViewPager2 page = rootView.findViewById(id);
      if (page == null) {
        break missingId;
      }

      id = R.id.tab;
      TabLayout tab = rootView.findViewById(id);
      if (tab == null) {
        break missingId;
      }

      return new ScreenOnboardBinding((RelativeLayout) rootView, btnConfirm, layoutParent, page,
          tab);
    }
    // Builds the message from the full resource name of whichever id failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
