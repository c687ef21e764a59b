/*
 * Gives typed, ready-made references to the views of the fragment_registration layout so that
 * callers can reach its sign-up form views without looking each one up. A caller either inflates
 * the layout through one of the two inflate methods, which both end in bind, or passes an already
 * inflated root straight to bind. bind looks up seventeen child views by id, and it calls the
 * private constructor only when every one of them is found. The constructor stores them in final
 * fields next to the root. The object holds no other state, and getRoot returns the same
 * RelativeLayout that bind was given.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentRegistrationBinding implements ViewBinding {
  /**
   * Root of the inflated layout. It is private, so callers reach it only through getRoot, which
   * narrows the ViewBinding return type to RelativeLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backBtn;

  @NonNull
  public final TextInputLayout confirmPasswordView;

  @NonNull
  public final LinearLayout emailLoginForm;

  @NonNull
  public final TextInputLayout emailView;

  @NonNull
  public final TextInputLayout firstNameView;

  @NonNull
  public final EditText inputConfirmPasswordView;

  @NonNull
  public final EditText inputEmailView;

  /**
   * This field is typed TextInputEditText, while the other input fields are plain EditText. The
   * lookup in bind assigns to this type, so the view in the layout must be that class or a
   * subclass, or a ClassCastException is thrown before the null check runs.
   */
  @NonNull
  public final TextInputEditText inputFirstNameView;

  @NonNull
  public final EditText inputLastNameView;

  @NonNull
  public final EditText inputPasswordView;

  @NonNull
  public final TextInputLayout lastNameView;

  @NonNull
  public final LinearLayout loginForm;

  @NonNull
  public final TextInputLayout passwordView;

  @NonNull
  public final ProgressBar progressView;

  @NonNull
  public final Button signupButton;

  @NonNull
  public final CheckBox termsCheckbox;

  @NonNull
  public final TextView termsView;

  /**
   * Only bind calls this constructor, and only after every lookup returned non-null. That is why
   * each public field can be marked NonNull and never needs a null check by callers.
   */
  private FragmentRegistrationBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton backBtn, @NonNull TextInputLayout confirmPasswordView,
      @NonNull LinearLayout emailLoginForm, @NonNull TextInputLayout emailView,
      @NonNull TextInputLayout firstNameView, @NonNull EditText inputConfirmPasswordView,
      @NonNull EditText inputEmailView, @NonNull TextInputEditText inputFirstNameView,
      @NonNull EditText inputLastNameView, @NonNull EditText inputPasswordView,
      @NonNull TextInputLayout lastNameView, @NonNull LinearLayout loginForm,
      @NonNull TextInputLayout passwordView, @NonNull ProgressBar progressView,
      @NonNull Button signupButton, @NonNull CheckBox termsCheckbox, @NonNull TextView termsView) {
    this.rootView = rootView;
    this.backBtn = backBtn;
    this.confirmPasswordView = confirmPasswordView;
    this.emailLoginForm = emailLoginForm;
    this.emailView = emailView;
    this.firstNameView = firstNameView;
    this.inputConfirmPasswordView = inputConfirmPasswordView;
    this.inputEmailView = inputEmailView;
    this.inputFirstNameView = inputFirstNameView;
    this.inputLastNameView = inputLastNameView;
    this.inputPasswordView = inputPasswordView;
    this.lastNameView = lastNameView;
    this.loginForm = loginForm;
    this.passwordView = passwordView;
    this.progressView = progressView;
    this.signupButton = signupButton;
    this.termsCheckbox = termsCheckbox;
    this.termsView = termsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container. The caller adds the
    // returned root to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegistrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so that the root's layout params suit that container. Passing false
    // keeps the inflater from attaching, because with true it would return the parent instead of
    // the layout's own root, and bind must receive the layout root.
    View root = inflater.inflate(R.layout.fragment_registration, parent, false);
    // When attachToParent is true, parent must be non-null, because it is dereferenced here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegistrationBinding bind(@NonNull View rootView) {
    // Any missing view breaks out to the error below with its id.
    int id;
    // For example, if the layout lacks confirm_password_view, then back_btn is found, id is set to
    // confirm_password_view, and the lookup returns null. The break then skips the return, and the
    // code below reports that id.
    missingId: {
      id = R.id.back_btn;
      ImageButton backBtn = rootView.findViewById(id);
      if (backBtn == null) {
        break missingId;
      }

      id = R.id.confirm_password_view;
      TextInputLayout confirmPasswordView = rootView.findViewById(id);
      if (confirmPasswordView == null) {
        break missingId;
      }

      id = R.id.email_login_form;
      LinearLayout emailLoginForm = rootView.findViewById(id);
      if (emailLoginForm == null) {
        break missingId;
      }

      id = R.id.email_view;
      TextInputLayout emailView = rootView.findViewById(id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.first_name_view;
      TextInputLayout firstNameView = rootView.findViewById(id);
      if (firstNameView == null) {
        break missingId;
      }

      id = R.id.input_confirm_password_view;
      EditText inputConfirmPasswordView = rootView.findViewById(id);
      if (inputConfirmPasswordView == null) {
        break missingId;
      }

      id = R.id.input_email_view;
      EditText inputEmailView = rootView.findViewById(id);
      if (inputEmailView == null) {
        break missingId;
      }

      id = R.id.input_first_name_view;
      TextInputEditText inputFirstNameView = rootView.findViewById(id);
      if (inputFirstNameView == null) {
        break missingId;
      }

      id = R.id.input_last_name_view;
      EditText inputLastNameView = rootView.findViewById(id);
      if (inputLastNameView == null) {
        break missingId;
      }

      id = R.id.input_password_view;
      EditText inputPasswordView = rootView.findViewById(id);
      if (inputPasswordView == null) {
        break missingId;
      }

      id = R.id.last_name_view;
      TextInputLayout lastNameView = rootView.findViewById(id);
      if (lastNameView == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.password_view;
      TextInputLayout passwordView = rootView.findViewById(id);
      if (passwordView == null) {
        break missingId;
      }

      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.signup_button;
      Button signupButton = rootView.findViewById(id);
      if (signupButton == null) {
        break missingId;
      }

      id = R.id.terms_checkbox;
      CheckBox termsCheckbox = rootView.findViewById(id);
      if (termsCheckbox == null) {
        break missingId;
      }

      id = R.id.terms_view;
      TextView termsView = rootView.findViewById(id);
      if (termsView == null) {
        break missingId;
      }

      // The cast assumes that the layout's top element is a RelativeLayout. Any other root class
      // throws ClassCastException here rather than the missing-view error.
      return new FragmentRegistrationBinding((RelativeLayout) rootView, backBtn,
          confirmPasswordView, emailLoginForm, emailView, firstNameView, inputConfirmPasswordView,
          inputEmailView, inputFirstNameView, inputLastNameView, inputPasswordView, lastNameView,
          loginForm, passwordView, progressView, signupButton, termsCheckbox, termsView);
    }
    // Each step assigns id before searching, so id still holds the first id whose lookup failed.
    // getResourceName turns it into its package:type/entry name, so the message names the view
    // rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers of either inflate method get this exception as well, because both of them return
    // through bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
