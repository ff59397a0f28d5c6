/*
 * Binds the profile screen's layout: inflate builds the view tree and hands its root to bind. bind
 * finds nine child views by id in a fixed order, then either wraps them with the ScrollView root
 * in a new binding or throws, naming the first id not found. The private constructor sets every
 * final field once, so any binding that exists has all its views, and the fragment reads the
 * public fields directly.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Holds the views of fragment_profile under a ScrollView root. llAllergyChips and llScanHistory
 * start empty; ProfileFragment adds the chips and history rows to them.
 */
public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Exposed only through getRoot; typed ScrollView because bind casts the root to it.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * The public view fields are never null once bind returns, since bind only builds a binding
   * after every lookup succeeds.
   */
  @NonNull
  public final MaterialButton btnAddAllergy;

  @NonNull
  public final MaterialButton buttonLogout;

  /**
   * Typed TextInputEditText; this binding holds no TextInputLayout around it.
   */
  @NonNull
  public final TextInputEditText etAddAllergy;

  @NonNull
  public final ImageView ivProfileAvatar;

  @NonNull
  public final LinearLayout llAllergyChips;

  @NonNull
  public final LinearLayout llScanHistory;

  @NonNull
  public final TextView tvProfileEmail;

  @NonNull
  public final TextView tvProfileName;

  @NonNull
  public final TextView tvTapToRemoveHint;

  /**
   * Private, so bind is the only way to create a binding and its not-null checks cannot be
   * skipped.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton btnAddAllergy, @NonNull MaterialButton buttonLogout,
      @NonNull TextInputEditText etAddAllergy, @NonNull ImageView ivProfileAvatar,
      @NonNull LinearLayout llAllergyChips, @NonNull LinearLayout llScanHistory,
      @NonNull TextView tvProfileEmail, @NonNull TextView tvProfileName,
      @NonNull TextView tvTapToRemoveHint) {
    this.rootView = rootView;
    this.btnAddAllergy = btnAddAllergy;
    this.buttonLogout = buttonLogout;
    this.etAddAllergy = etAddAllergy;
    this.ivProfileAvatar = ivProfileAvatar;
    this.llAllergyChips = llAllergyChips;
    this.llScanHistory = llScanHistory;
    this.tvProfileEmail = tvProfileEmail;
    this.tvProfileName = tvProfileName;
    this.tvTapToRemoveHint = tvTapToRemoveHint;
  }

  /**
   * Returns the root given to bind, the same view on every call.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from its XML, so the caller sets them when
   * adding it to a container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding by hand keeps root as the layout's own root;
    // an attached inflate would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // Asking to attach with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    // A view with one of these ids but another type throws ClassCastException at the assignment,
    // because findChildViewById casts without checking.
    missingId: {
      // Lookups run in this order and stop at the first miss, so if et_add_allergy and
      // tv_profile_name are both absent, only et_add_allergy is reported.
      id = R.id.btn_add_allergy;
      MaterialButton btnAddAllergy = ViewBindings.findChildViewById(rootView, id);
      if (btnAddAllergy == null) {
        break missingId;
      }

      id = R.id.button_logout;
      MaterialButton buttonLogout = ViewBindings.findChildViewById(rootView, id);
      if (buttonLogout == null) {
        break missingId;
      }

      id = R.id.et_add_allergy;
      TextInputEditText etAddAllergy = ViewBindings.findChildViewById(rootView, id);
      if (etAddAllergy == null) {
        break missingId;
      }

      id = R.id.iv_profile_avatar;
      ImageView ivProfileAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivProfileAvatar == null) {
        break missingId;
      }

      id = R.id.ll_allergy_chips;
      LinearLayout llAllergyChips = ViewBindings.findChildViewById(rootView, id);
      if (llAllergyChips == null) {
        break missingId;
      }

      id = R.id.ll_scan_history;
      LinearLayout llScanHistory = ViewBindings.findChildViewById(rootView, id);
      if (llScanHistory == null) {
        break missingId;
      }

      id = R.id.tv_profile_email;
      TextView tvProfileEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileEmail == null) {
        break missingId;
      }

      id = R.id.tv_profile_name;
      TextView tvProfileName = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileName == null) {
        break missingId;
      }

      id = R.id.tv_tap_to_remove_hint;
      TextView tvTapToRemoveHint = ViewBindings.findChildViewById(rootView, id);
      if (tvTapToRemoveHint == null) {
        break missingId;
      }

      // The root is cast last, so a root other than a ScrollView is only noticed after all nine
      // children have been found.
      return new FragmentProfileBinding((ScrollView) rootView, btnAddAllergy, buttonLogout,
          etAddAllergy, ivProfileAvatar, llAllergyChips, llScanHistory, tvProfileEmail,
          tvProfileName, tvTapToRemoveHint);
    }
    // For a missing tv_profile_name the message reads "Missing required view with ID:
    // com.example.nutrisafe:id/tv_profile_name".
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers of inflate and bind see an unchecked exception
    // they need not declare.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
