/*
 * Holds typed references to the seventeen views of the fragment_allergy_setup layout, whose root
 * is a NestedScrollView: three ChipGroups, a MaterialButtonToggleGroup, three MaterialButtons, an
 * ImageButton and nine TextViews. The inflate methods create the layout and hand its root to bind;
 * bind finds each view by id under that root and, only when every one exists, passes them all to
 * the private constructor. Code using the screen works through the public final fields, which are
 * non-null once an instance exists, and gets the top-level view from getRoot.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.chip.ChipGroup;

public final class FragmentAllergySetupBinding implements ViewBinding {
  /**
   * The view given to bind, cast to NestedScrollView; it is the whole screen's container and is
   * what getRoot returns.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final MaterialButton btnEn;

  @NonNull
  public final MaterialButton btnFr;

  @NonNull
  public final ImageButton buttonBack;

  @NonNull
  public final MaterialButton buttonSaveContinue;

  /**
   * Only the ChipGroup containers get fields; the chips inside each group have no fields of their
   * own and must be reached through the group at run time.
   */
  @NonNull
  public final ChipGroup cgCosmetics;

  @NonNull
  public final ChipGroup cgFood;

  @NonNull
  public final ChipGroup cgMeds;

  @NonNull
  public final TextView textBrand;

  @NonNull
  public final TextView textCosmeticsTitle;

  @NonNull
  public final TextView textFoodTitle;

  @NonNull
  public final TextView textLanguageTitle;

  @NonNull
  public final TextView textMedsTitle;

  @NonNull
  public final TextView textPrivacy;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitleAccent;

  /**
   * Bound as its own field, separate from btnEn and btnFr; bind does not check how those buttons
   * sit in the hierarchy relative to this group.
   */
  @NonNull
  public final MaterialButtonToggleGroup toggleLanguage;

  /**
   * Private, so every instance comes from bind, which reaches this call only after each lookup
   * returned a non-null view.
   */
  private FragmentAllergySetupBinding(@NonNull NestedScrollView rootView,
      @NonNull MaterialButton btnEn, @NonNull MaterialButton btnFr,
      @NonNull ImageButton buttonBack, @NonNull MaterialButton buttonSaveContinue,
      @NonNull ChipGroup cgCosmetics, @NonNull ChipGroup cgFood, @NonNull ChipGroup cgMeds,
      @NonNull TextView textBrand, @NonNull TextView textCosmeticsTitle,
      @NonNull TextView textFoodTitle, @NonNull TextView textLanguageTitle,
      @NonNull TextView textMedsTitle, @NonNull TextView textPrivacy, @NonNull TextView textSubtitle,
      @NonNull TextView textTitle, @NonNull TextView textTitleAccent,
      @NonNull MaterialButtonToggleGroup toggleLanguage) {
    this.rootView = rootView;
    this.btnEn = btnEn;
    this.btnFr = btnFr;
    this.buttonBack = buttonBack;
    this.buttonSaveContinue = buttonSaveContinue;
    this.cgCosmetics = cgCosmetics;
    this.cgFood = cgFood;
    this.cgMeds = cgMeds;
    this.textBrand = textBrand;
    this.textCosmeticsTitle = textCosmeticsTitle;
    this.textFoodTitle = textFoodTitle;
    this.textLanguageTitle = textLanguageTitle;
    this.textMedsTitle = textMedsTitle;
    this.textPrivacy = textPrivacy;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.textTitleAccent = textTitleAccent;
    this.toggleLanguage = toggleLanguage;
  }

  /**
   * Typed as NestedScrollView rather than View, so callers can scroll or add listeners to the root
   * without casting.
   */
  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent the inflater cannot turn the root element's layout_ attributes into layout
   * params; use the three-argument form when the view will sit in a known ViewGroup.
   */
  @NonNull
  public static FragmentAllergySetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * In a fragment's onCreateView the usual call passes the container and false, since the fragment
   * machinery adds the returned root to the container itself.
   */
  @NonNull
  public static FragmentAllergySetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach; attaching, when asked, is done by the explicit
    // addView below so the root is known before bind runs.
    View root = inflater.inflate(R.layout.fragment_allergy_setup, parent, false);
    // Requires a non-null parent when true; a null parent with true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the views in field order and stops at the first absent one, so a layout lacking both
   * cg_food and textTitle reports only cg_food, because cg_food is looked up earlier.
   */
  @NonNull
  public static FragmentAllergySetupBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    missingId: {
      id = R.id.btnEn;
      MaterialButton btnEn = ViewBindings.findChildViewById(rootView, id);
      if (btnEn == null) {
        break missingId;
      }

      id = R.id.btnFr;
      MaterialButton btnFr = ViewBindings.findChildViewById(rootView, id);
      if (btnFr == null) {
        break missingId;
      }

      id = R.id.buttonBack;
      ImageButton buttonBack = ViewBindings.findChildViewById(rootView, id);
      if (buttonBack == null) {
        break missingId;
      }

      id = R.id.buttonSaveContinue;
      MaterialButton buttonSaveContinue = ViewBindings.findChildViewById(rootView, id);
      if (buttonSaveContinue == null) {
        break missingId;
      }

      id = R.id.cg_cosmetics;
      ChipGroup cgCosmetics = ViewBindings.findChildViewById(rootView, id);
      if (cgCosmetics == null) {
        break missingId;
      }

      id = R.id.cg_food;
      ChipGroup cgFood = ViewBindings.findChildViewById(rootView, id);
      if (cgFood == null) {
        break missingId;
      }

      id = R.id.cg_meds;
      ChipGroup cgMeds = ViewBindings.findChildViewById(rootView, id);
      if (cgMeds == null) {
        break missingId;
      }

      id = R.id.textBrand;
      TextView textBrand = ViewBindings.findChildViewById(rootView, id);
      if (textBrand == null) {
        break missingId;
      }

      id = R.id.textCosmeticsTitle;
      TextView textCosmeticsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textCosmeticsTitle == null) {
        break missingId;
      }

      id = R.id.textFoodTitle;
      TextView textFoodTitle = ViewBindings.findChildViewById(rootView, id);
      if (textFoodTitle == null) {
        break missingId;
      }

      id = R.id.textLanguageTitle;
      TextView textLanguageTitle = ViewBindings.findChildViewById(rootView, id);
      if (textLanguageTitle == null) {
        break missingId;
      }

      id = R.id.textMedsTitle;
      TextView textMedsTitle = ViewBindings.findChildViewById(rootView, id);
      if (textMedsTitle == null) {
        break missingId;
      }

      id = R.id.textPrivacy;
      TextView textPrivacy = ViewBindings.findChildViewById(rootView, id);
      if (textPrivacy == null) {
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

      id = R.id.textTitleAccent;
      TextView textTitleAccent = ViewBindings.findChildViewById(rootView, id);
      if (textTitleAccent == null) {
        break missingId;
      }

      id = R.id.toggleLanguage;
      MaterialButtonToggleGroup toggleLanguage = ViewBindings.findChildViewById(rootView, id);
      if (toggleLanguage == null) {
        break missingId;
      }

      // A root that is not a NestedScrollView fails at this cast with a ClassCastException rather
      // than with the missing-view message.
      return new FragmentAllergySetupBinding((NestedScrollView) rootView, btnEn, btnFr, buttonBack,
          buttonSaveContinue, cgCosmetics, cgFood, cgMeds, textBrand, textCosmeticsTitle,
          textFoodTitle, textLanguageTitle, textMedsTitle, textPrivacy, textSubtitle, textTitle,
          textTitleAccent, toggleLanguage);
    }
    // getResourceName returns the full resource name in package:type/entry form, for example
    // com.example.nutrisafe:id/toggleLanguage, which goes into the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is returned; the exception ends bind, and neither inflate method catches
    // it.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
