/*
 * Holds typed references to the eleven views of the fragment_login layout under a ScrollView root:
 * an ImageButton, two MaterialButtons, two TextInputLayouts with two TextInputEditTexts, and four
 * TextViews. The inflate methods create the layout and pass the root to bind, which finds each
 * view by id in field order and throws on the first one absent; only a fully matched layout yields
 * an instance. Screen code then uses the public final fields and getRoot.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentLoginBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to the platform ScrollView; getRoot returns it with that type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton buttonBack;

  /**
   * A TextView, not a button class, so it is made clickable through its listener like any view;
   * buttonSignUp has the same type.
   */
  @NonNull
  public final TextView buttonForgotPassword;

  @NonNull
  public final MaterialButton buttonGoogleSignIn;

  @NonNull
  public final MaterialButton buttonLogin;

  @NonNull
  public final TextView buttonSignUp;

  /**
   * The text typed by the user is read from this field, while hint and error display belong to the
   * TextInputLayout bound separately as inputLayoutEmail.
   */
  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText editPassword;

  /**
   * Looked up on its own id rather than taken from editEmail's parent, so the two fields are
   * independent lookups.
   */
  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  /**
   * Private, so instances come only from bind, after each of the eleven lookups has returned a
   * non-null view.
   */
  private FragmentLoginBinding(@NonNull ScrollView rootView, @NonNull ImageButton buttonBack,
      @NonNull TextView buttonForgotPassword, @NonNull MaterialButton buttonGoogleSignIn,
      @NonNull MaterialButton buttonLogin, @NonNull TextView buttonSignUp,
      @NonNull TextInputEditText editEmail, @NonNull TextInputEditText editPassword,
      @NonNull TextInputLayout inputLayoutEmail, @NonNull TextInputLayout inputLayoutPassword,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonForgotPassword = buttonForgotPassword;
    this.buttonGoogleSignIn = buttonGoogleSignIn;
    this.buttonLogin = buttonLogin;
    this.buttonSignUp = buttonSignUp;
    this.editEmail = editEmail;
    this.editPassword = editPassword;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutPassword = inputLayoutPassword;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes give no layout params until the view
   * is placed in a container.
   */
  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the explicit addView below does it
    // and requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups follow field order, so with both editEmail and textTitle absent only editEmail appears
   * in the exception, because it is checked first.
   */
  @NonNull
  public static FragmentLoginBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    missingId: {
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonForgotPassword;
      TextView buttonForgotPassword = ViewBindings.findChildViewById(rootView, id);
      if (buttonForgotPassword == null) {
        break missingId;
      }

      id = R.id.buttonGoogleSignIn;
      MaterialButton buttonGoogleSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleSignIn == null) {
        break missingId;
      }

      id = R.id.buttonLogin;
      MaterialButton buttonLogin = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogin == null) {
        break missingId;
      }

      id = R.id.buttonSignUp;
      TextView buttonSignUp = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignUp == null) {
        break missingId;
      }

      id = R.id.editEmail;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editPassword;
      TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.inputLayoutEmail;
      TextInputLayout inputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.inputLayoutPassword;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      id = R.id.textSubtitle;
      TextView textSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (textSubtitle == null) {
        break missingId;
      }

      id = R.id.textTitle;
      TextView textTitle = ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      // A root that is not a ScrollView fails at this cast with a ClassCastException rather than
      // the missing-view message.
      return new FragmentLoginBinding((ScrollView) rootView, buttonBack, buttonForgotPassword,
          buttonGoogleSignIn, buttonLogin, buttonSignUp, editEmail, editPassword, inputLayoutEmail,
          inputLayoutPassword, textSubtitle, textTitle);
    }
    // getResourceName gives the full name in package:type/entry form, for example
    // com.example.nutrisafe:id/editEmail, used in the message below.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
