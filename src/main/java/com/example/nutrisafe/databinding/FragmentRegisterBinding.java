/*
 * Binds the sign-up screen's layout: inflate builds the view tree and passes its root to bind.
 * bind finds twelve child views by id (four edit texts, four TextInputLayouts, three buttons and a
 * sign-in text view), then either wraps them with the ScrollView root or throws, naming the first
 * missing id. The private constructor sets every final field once, so any binding that exists
 * holds all twelve views.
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

/**
 * Holds the views of fragment_register under a ScrollView root, the twin of FragmentLoginBinding.
 * buttonSignIn is typed as TextView, so the layout may use any TextView subclass for it.
 */
public final class FragmentRegisterBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; bind casts the root to ScrollView before it reaches
   * here.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final MaterialButton buttonGoogleSignIn;

  @NonNull
  public final MaterialButton buttonRegister;

  @NonNull
  public final TextView buttonSignIn;

  /**
   * Each edit text and each TextInputLayout is its own field, found by its own lookup, so the
   * layout must give both an id.
   */
  @NonNull
  public final TextInputEditText confPassword;

  @NonNull
  public final TextInputEditText editEmail;

  @NonNull
  public final TextInputEditText editName;

  @NonNull
  public final TextInputEditText editPassword;

  /**
   * The input layouts come last in bind's order, so a layout missing both editName and
   * inputLayoutName reports editName.
   */
  @NonNull
  public final TextInputLayout inputLayoutConfPassword;

  @NonNull
  public final TextInputLayout inputLayoutEmail;

  @NonNull
  public final TextInputLayout inputLayoutName;

  @NonNull
  public final TextInputLayout inputLayoutPassword;

  /**
   * Private, so only bind creates a binding, and only once all twelve lookups have succeeded.
   */
  private FragmentRegisterBinding(@NonNull ScrollView rootView, @NonNull ImageButton buttonBack,
      @NonNull MaterialButton buttonGoogleSignIn, @NonNull MaterialButton buttonRegister,
      @NonNull TextView buttonSignIn, @NonNull TextInputEditText confPassword,
      @NonNull TextInputEditText editEmail, @NonNull TextInputEditText editName,
      @NonNull TextInputEditText editPassword, @NonNull TextInputLayout inputLayoutConfPassword,
      @NonNull TextInputLayout inputLayoutEmail, @NonNull TextInputLayout inputLayoutName,
      @NonNull TextInputLayout inputLayoutPassword) {
    this.rootView = rootView;
    this.buttonBack = buttonBack;
    this.buttonGoogleSignIn = buttonGoogleSignIn;
    this.buttonRegister = buttonRegister;
    this.buttonSignIn = buttonSignIn;
    this.confPassword = confPassword;
    this.editEmail = editEmail;
    this.editName = editName;
    this.editPassword = editPassword;
    this.inputLayoutConfPassword = inputLayoutConfPassword;
    this.inputLayoutEmail = inputLayoutEmail;
    this.inputLayoutName = inputLayoutName;
    this.inputLayoutPassword = inputLayoutPassword;
  }

  /**
   * Returns the root handed to bind, the same view on every call.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from its XML, and the caller must add it to a
   * container itself.
   */
  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached and then added by hand, so root stays the layout's own root; an
    // attached inflate would return the parent.
    View root = inflater.inflate(R.layout.fragment_register, parent, false);
    // attachToParent true with a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    missingId: {
      // The ids here are camelCase, so each missing-view message names the id exactly as the
      // matching field is spelled.
      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonGoogleSignIn;
      MaterialButton buttonGoogleSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleSignIn == null) {
        break missingId;
      }

      id = R.id.buttonRegister;
      MaterialButton buttonRegister = ViewBindings.findChildViewById(rootView, id);
      if (buttonRegister == null) {
        break missingId;
      }

      id = R.id.buttonSignIn;
      TextView buttonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignIn == null) {
        break missingId;
      }

      // A view with this id that is not a TextInputEditText throws ClassCastException here, since
      // findChildViewById casts without checking.
      id = R.id.confPassword;
      TextInputEditText confPassword = ViewBindings.findChildViewById(rootView, id);
      if (confPassword == null) {
        break missingId;
      }

      id = R.id.editEmail;
      TextInputEditText editEmail = ViewBindings.findChildViewById(rootView, id);
      if (editEmail == null) {
        break missingId;
      }

      id = R.id.editName;
      TextInputEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.editPassword;
      TextInputEditText editPassword = ViewBindings.findChildViewById(rootView, id);
      if (editPassword == null) {
        break missingId;
      }

      id = R.id.inputLayoutConfPassword;
      TextInputLayout inputLayoutConfPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutConfPassword == null) {
        break missingId;
      }

      id = R.id.inputLayoutEmail;
      TextInputLayout inputLayoutEmail = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutEmail == null) {
        break missingId;
      }

      id = R.id.inputLayoutName;
      TextInputLayout inputLayoutName = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutName == null) {
        break missingId;
      }

      // This is the last lookup; once it passes, every child is present and only the root cast
      // remains.
      id = R.id.inputLayoutPassword;
      TextInputLayout inputLayoutPassword = ViewBindings.findChildViewById(rootView, id);
      if (inputLayoutPassword == null) {
        break missingId;
      }

      // A root that is not a ScrollView throws ClassCastException here, after all twelve
      // children have been found.
      return new FragmentRegisterBinding((ScrollView) rootView, buttonBack, buttonGoogleSignIn,
          buttonRegister, buttonSignIn, confPassword, editEmail, editName, editPassword,
          inputLayoutConfPassword, inputLayoutEmail, inputLayoutName, inputLayoutPassword);
    }
    // A missing confPassword gives "Missing required view with ID:
    // com.example.nutrisafe:id/confPassword".
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so inflate and bind declare nothing; the message ends with the resource name of
    // the first id that failed.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
