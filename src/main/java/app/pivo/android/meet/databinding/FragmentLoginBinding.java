/*
 * Binds the fragment_login layout into fourteen final fields. They are: sign-in image buttons, a
 * Facebook SDK LoginButton, Material text-input layouts and their edit texts, two form containers,
 * a progress bar, and action buttons. As in the other bindings, inflate builds the tree and bind
 * looks up each child by id. bind throws, naming the first id it finds absent. The private
 * constructor stores the views behind a RelativeLayout root.
 */
package app.pivo.android.meet.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import app.pivo.android.meet.R;

import com.facebook.login.widget.LoginButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLoginBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final ImageButton btnFacebookSignIn;

  @NonNull
  public final ImageButton btnGoogleSignIn;

  @NonNull
  public final LinearLayout emailLoginForm;

  /**
   * Bound from R.id.email, not from an id named after the field. The edit text inputEmailView
   * comes from R.id.inputEmail, so search the layout by id rather than by field name.
   */
  @NonNull
  public final TextInputLayout emailView;

  /**
   * A LoginButton from the Facebook SDK, looked up like any other view. It is separate from
   * btnFacebookSignIn, an ImageButton with its own id.
   */
  @NonNull
  public final LoginButton facebookBtn;

  @NonNull
  public final TextInputEditText inputEmailView;

  @NonNull
  public final TextInputEditText inputPasswordView;

  @NonNull
  public final Button loginButton;

  @NonNull
  public final LinearLayout loginForm;

  /**
   * Bound from R.id.password. It is a TextInputLayout, separate from the edit text
   * inputPasswordView, which comes from R.id.inputPassword.
   */
  @NonNull
  public final TextInputLayout passwordView;

  @NonNull
  public final ProgressBar progressView;

  /**
   * Declared as a TextView, not a Button, so only TextView members are reachable without a cast.
   */
  @NonNull
  public final TextView resetButton;

  @NonNull
  public final Button signUpButton;

  /**
   * Reached only from bind, after every argument is null-checked. Several parameters share types
   * (three ImageButtons, two Buttons, two LinearLayouts, two TextInputLayouts, two edit texts), so
   * the order must match the call in bind.
   */
  private FragmentLoginBinding(@NonNull RelativeLayout rootView, @NonNull ImageButton backButton,
      @NonNull ImageButton btnFacebookSignIn, @NonNull ImageButton btnGoogleSignIn,
      @NonNull LinearLayout emailLoginForm, @NonNull TextInputLayout emailView,
      @NonNull LoginButton facebookBtn, @NonNull TextInputEditText inputEmailView,
      @NonNull TextInputEditText inputPasswordView, @NonNull Button loginButton,
      @NonNull LinearLayout loginForm, @NonNull TextInputLayout passwordView,
      @NonNull ProgressBar progressView, @NonNull TextView resetButton, @NonNull Button signUpButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.btnFacebookSignIn = btnFacebookSignIn;
    this.btnGoogleSignIn = btnGoogleSignIn;
    this.emailLoginForm = emailLoginForm;
    this.emailView = emailView;
    this.facebookBtn = facebookBtn;
    this.inputEmailView = inputEmailView;
    this.inputPasswordView = inputPasswordView;
    this.loginButton = loginButton;
    this.loginForm = loginForm;
    this.passwordView = passwordView;
    this.progressView = progressView;
    this.resetButton = resetButton;
    this.signUpButton = signUpButton;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against parent only for LayoutParams; attaching happens separately below and needs
    // a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out with its id.
    int id;
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = rootView.findViewById(id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.btn_facebook_sign_in;
      ImageButton btnFacebookSignIn = rootView.findViewById(id);
      if (btnFacebookSignIn == null) {
        break missingId;
      }

      id = R.id.btn_google_sign_in;
      ImageButton btnGoogleSignIn = rootView.findViewById(id);
      if (btnGoogleSignIn == null) {
        break missingId;
      }

      id = R.id.email_login_form;
      LinearLayout emailLoginForm = rootView.findViewById(id);
      if (emailLoginForm == null) {
        break missingId;
      }

      // The id is R.id.email while the field is emailView; the same mismatch applies to password
      // and passwordView further down.
      id = R.id.email;
      TextInputLayout emailView = rootView.findViewById(id);
      if (emailView == null) {
        break missingId;
      }

      id = R.id.facebook_btn;
      // The cast to LoginButton happens on assignment, so a view of another type under
      // R.id.facebook_btn throws ClassCastException instead of breaking out.
      LoginButton facebookBtn = rootView.findViewById(id);
      if (facebookBtn == null) {
        break missingId;
      }

      id = R.id.inputEmail;
      TextInputEditText inputEmailView = rootView.findViewById(id);
      if (inputEmailView == null) {
        break missingId;
      }

      id = R.id.inputPassword;
      TextInputEditText inputPasswordView = rootView.findViewById(id);
      if (inputPasswordView == null) {
        break missingId;
      }

      id = R.id.loginButton;
      Button loginButton = rootView.findViewById(id);
      if (loginButton == null) {
        break missingId;
      }

      id = R.id.login_form;
      LinearLayout loginForm = rootView.findViewById(id);
      if (loginForm == null) {
        break missingId;
      }

      id = R.id.password;
      TextInputLayout passwordView = rootView.findViewById(id);
      if (passwordView == null) {
        break missingId;
      }

      // R.id.progress_view is also bound in fragment_cast. The search runs only within this root's
      // tree, so the two layouts do not clash.
      id = R.id.progress_view;
      ProgressBar progressView = rootView.findViewById(id);
      if (progressView == null) {
        break missingId;
      }

      id = R.id.resetButton;
      TextView resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.signUpButton;
      Button signUpButton = rootView.findViewById(id);
      if (signUpButton == null) {
        break missingId;
      }

      // Runs only after all fourteen lookups pass. The RelativeLayout cast is the last check and
      // throws ClassCastException for a root of another type.
      return new FragmentLoginBinding((RelativeLayout) rootView, backButton, btnFacebookSignIn,
          btnGoogleSignIn, emailLoginForm, emailView, facebookBtn, inputEmailView,
          inputPasswordView, loginButton, loginForm, passwordView, progressView, resetButton,
          signUpButton);
    }
    // Reached only through a break; id still names the view whose lookup failed, turned into its
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
