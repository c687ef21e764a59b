/*
 * Binds the fragment_scan layout to typed references for twenty-five child views under a
 * RelativeLayout root. The layout holds six separate RelativeLayout sections (initial, searching,
 * connecting, not found, scaResult and success pairing), each with its own cancel text, image or
 * button views. The binding only stores references to them and records nothing about which section
 * is showing. Callers get an instance either from one of the two inflate methods, which end in
 * bind, or by calling bind on an inflated root. bind checks every id before the private
 * constructor fills the final fields, so a usable instance always has all twenty-five views.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

public final class FragmentScanBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView availableView;

  @NonNull
  public final ImageView btnSkipPivo;

  /**
   * Four cancel TextViews (connecting, not found, scanning, searching) are looked up by separate
   * ids. Each one is its own view, so a handler set on one does not cover the others.
   */
  @NonNull
  public final TextView cancelConnecting;

  @NonNull
  public final TextView cancelNotFound;

  @NonNull
  public final TextView cancelScanning;

  @NonNull
  public final TextView cancelSearching;

  @NonNull
  public final Button connectButton;

  @NonNull
  public final RelativeLayout connectingLayout;

  @NonNull
  public final ImageView connectingView;

  /**
   * initialLayout is one of six RelativeLayout fields that belong to different sections of the
   * same layout. Showing or hiding them is left to the caller.
   */
  @NonNull
  public final RelativeLayout initialLayout;

  /**
   * This field is declared LinearLayout, unlike the RelativeLayout sections, so the layout's
   * location_settings_info element must be a LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout locationSettingsInfo;

  @NonNull
  public final RelativeLayout notFoundLayout;

  @NonNull
  public final TextView notFoundTxtView;

  @NonNull
  public final ImageView notFoundView;

  @NonNull
  public final ImageView pairingSuccessView;

  @NonNull
  public final ProgressBar progressViewScan;

  @NonNull
  public final ImageView rotatingView;

  /**
   * The field name follows the sca_result_layout id exactly. Renaming the id in the layout would
   * rename this field and break its callers.
   */
  @NonNull
  public final RelativeLayout scaResultLayout;

  /**
   * This is the androidx RecyclerView, so the scan_results_view element must be that class or a
   * subclass for the typed lookup in bind to succeed.
   */
  @NonNull
  public final RecyclerView scanResultsView;

  @NonNull
  public final RelativeLayout searchingLayout;

  @NonNull
  public final TextView settingsRedirect;

  @NonNull
  public final RelativeLayout successPairingLayout;

  @NonNull
  public final Button tryAgainButton;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  /**
   * Only bind calls this constructor, after all twenty-five lookups returned non-null. The
   * argument order here must match the order in the call inside bind, because several neighbouring
   * parameters share a type and a swap would still compile.
   */
  private FragmentScanBinding(@NonNull RelativeLayout rootView, @NonNull TextView availableView,
      @NonNull ImageView btnSkipPivo, @NonNull TextView cancelConnecting,
      @NonNull TextView cancelNotFound, @NonNull TextView cancelScanning,
      @NonNull TextView cancelSearching, @NonNull Button connectButton,
      @NonNull RelativeLayout connectingLayout, @NonNull ImageView connectingView,
      @NonNull RelativeLayout initialLayout, @NonNull LinearLayout locationSettingsInfo,
      @NonNull RelativeLayout notFoundLayout, @NonNull TextView notFoundTxtView,
      @NonNull ImageView notFoundView, @NonNull ImageView pairingSuccessView,
      @NonNull ProgressBar progressViewScan, @NonNull ImageView rotatingView,
      @NonNull RelativeLayout scaResultLayout, @NonNull RecyclerView scanResultsView,
      @NonNull RelativeLayout searchingLayout, @NonNull TextView settingsRedirect,
      @NonNull RelativeLayout successPairingLayout, @NonNull Button tryAgainButton,
      @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.availableView = availableView;
    this.btnSkipPivo = btnSkipPivo;
    this.cancelConnecting = cancelConnecting;
    this.cancelNotFound = cancelNotFound;
    this.cancelScanning = cancelScanning;
    this.cancelSearching = cancelSearching;
    this.connectButton = connectButton;
    this.connectingLayout = connectingLayout;
    this.connectingView = connectingView;
    this.initialLayout = initialLayout;
    this.locationSettingsInfo = locationSettingsInfo;
    this.notFoundLayout = notFoundLayout;
    this.notFoundTxtView = notFoundTxtView;
    this.notFoundView = notFoundView;
    this.pairingSuccessView = pairingSuccessView;
    this.progressViewScan = progressViewScan;
    this.rotatingView = rotatingView;
    this.scaResultLayout = scaResultLayout;
    this.scanResultsView = scanResultsView;
    this.searchingLayout = searchingLayout;
    this.settingsRedirect = settingsRedirect;
    this.successPairingLayout = successPairingLayout;
    this.tryAgainButton = tryAgainButton;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from returning the parent, so bind receives the layout's
    // own root. When attachToParent is true, the root is added here by hand, which needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentScanBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // The ids are tried in alphabetical order, from available_view to txt_title. When several
    // views are missing, the error names the first of them in that order. For example, if both
    // connecting_view and txt_title are absent, connecting_view is reported.
    missingId: {
      id = R.id.available_view;
      TextView availableView = rootView.findViewById(id);
      if (availableView == null) {
        break missingId;
      }

      id = R.id.btn_skip_pivo;
      ImageView btnSkipPivo = rootView.findViewById(id);
      if (btnSkipPivo == null) {
        break missingId;
      }

      id = R.id.cancel_connecting;
      TextView cancelConnecting = rootView.findViewById(id);
      if (cancelConnecting == null) {
        break missingId;
      }

      id = R.id.cancel_not_found;
      TextView cancelNotFound = rootView.findViewById(id);
      if (cancelNotFound == null) {
        break missingId;
      }

      id = R.id.cancel_scanning;
      TextView cancelScanning = rootView.findViewById(id);
      if (cancelScanning == null) {
        break missingId;
      }

      id = R.id.cancel_searching;
      TextView cancelSearching = rootView.findViewById(id);
      if (cancelSearching == null) {
        break missingId;
      }

      id = R.id.connect_button;
      Button connectButton = rootView.findViewById(id);
      if (connectButton == null) {
        break missingId;
      }

      id = R.id.connecting_layout;
      RelativeLayout connectingLayout = rootView.findViewById(id);
      if (connectingLayout == null) {
        break missingId;
      }

      id = R.id.connecting_view;
      ImageView connectingView = rootView.findViewById(id);
      if (connectingView == null) {
        break missingId;
      }

      id = R.id.initial_layout;
      RelativeLayout initialLayout = rootView.findViewById(id);
      if (initialLayout == null) {
        break missingId;
      }

      id = R.id.location_settings_info;
      LinearLayout locationSettingsInfo = rootView.findViewById(id);
      if (locationSettingsInfo == null) {
        break missingId;
      }

      id = R.id.not_found_layout;
      RelativeLayout notFoundLayout = rootView.findViewById(id);
      if (notFoundLayout == null) {
        break missingId;
      }

      id = R.id.not_found_txt_view;
      TextView notFoundTxtView = rootView.findViewById(id);
      if (notFoundTxtView == null) {
        break missingId;
      }

      id = R.id.not_found_view;
      ImageView notFoundView = rootView.findViewById(id);
      if (notFoundView == null) {
        break missingId;
      }

      id = R.id.pairing_success_view;
      ImageView pairingSuccessView = rootView.findViewById(id);
      if (pairingSuccessView == null) {
        break missingId;
      }

      id = R.id.progress_view_scan;
      ProgressBar progressViewScan = rootView.findViewById(id);
      if (progressViewScan == null) {
        break missingId;
      }

      id = R.id.rotating_view;
      ImageView rotatingView = rootView.findViewById(id);
      if (rotatingView == null) {
        break missingId;
      }

      id = R.id.sca_result_layout;
      RelativeLayout scaResultLayout = rootView.findViewById(id);
      if (scaResultLayout == null) {
        break missingId;
      }

      id = R.id.scan_results_view;
      RecyclerView scanResultsView = rootView.findViewById(id);
      if (scanResultsView == null) {
        break missingId;
      }

      id = R.id.searching_layout;
      RelativeLayout searchingLayout = rootView.findViewById(id);
      if (searchingLayout == null) {
        break missingId;
      }

      id = R.id.settings_redirect;
      TextView settingsRedirect = rootView.findViewById(id);
      if (settingsRedirect == null) {
        break missingId;
      }

      id = R.id.success_pairing_layout;
      RelativeLayout successPairingLayout = rootView.findViewById(id);
      if (successPairingLayout == null) {
        break missingId;
      }

      id = R.id.try_again_button;
      Button tryAgainButton = rootView.findViewById(id);
      if (tryAgainButton == null) {
        break missingId;
      }

      id = R.id.txt_description;
      TextView txtDescription = rootView.findViewById(id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = rootView.findViewById(id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a RelativeLayout. Otherwise a
      // ClassCastException is thrown here, after every lookup has already succeeded.
      return new FragmentScanBinding((RelativeLayout) rootView, availableView, btnSkipPivo,
          cancelConnecting, cancelNotFound, cancelScanning, cancelSearching, connectButton,
          connectingLayout, connectingView, initialLayout, locationSettingsInfo, notFoundLayout,
          notFoundTxtView, notFoundView, pairingSuccessView, progressViewScan, rotatingView,
          scaResultLayout, scanResultsView, searchingLayout, settingsRedirect, successPairingLayout,
          tryAgainButton, txtDescription, txtTitle);
    }
    // id still holds the id of the lookup that broke out. getResourceName maps it to a readable
    // name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
