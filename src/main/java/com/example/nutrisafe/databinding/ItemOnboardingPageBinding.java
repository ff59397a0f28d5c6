/*
 * Holds the views of one onboarding page: a guideline, a hero image, a text container and four
 * text views under a ConstraintLayout root. Either inflate overload leads into bind, which looks
 * up all seven children and builds the binding only when none is missing. Unlike the chip
 * bindings, no field aliases the root, and the root is cast only when the binding is built.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemOnboardingPageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A layout helper with no content of its own. It is still a required lookup, so removing it from
   * the layout makes bind throw.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final ShapeableImageView imageHero;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView textEyebrow;

  @NonNull
  public final TextView textSubtitle;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textTitleAccent;

  /**
   * Private so that instances come only from bind, which guarantees that every argument is
   * non-null.
   */
  private ItemOnboardingPageBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guideline, @NonNull ShapeableImageView imageHero,
      @NonNull LinearLayout textContainer, @NonNull TextView textEyebrow,
      @NonNull TextView textSubtitle, @NonNull TextView textTitle,
      @NonNull TextView textTitleAccent) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.imageHero = imageHero;
    this.textContainer = textContainer;
    this.textEyebrow = textEyebrow;
    this.textSubtitle = textSubtitle;
    this.textTitle = textTitle;
    this.textTitleAccent = textTitleAccent;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemOnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemOnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The page layout is inflated without attaching; attachToParent true requires a non-null
    // parent for the addView below.
    View root = inflater.inflate(R.layout.item_onboarding_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemOnboardingPageBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Seven lookups, each followed by a break on null. The first absent id, in the order written,
    // is the one reported.
    missingId: {
      id = R.id.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.imageHero;
      ShapeableImageView imageHero = ViewBindings.findChildViewById(rootView, id);
      if (imageHero == null) {
        break missingId;
      }

      id = R.id.textContainer;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.textEyebrow;
      TextView textEyebrow = ViewBindings.findChildViewById(rootView, id);
      if (textEyebrow == null) {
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

      // The ConstraintLayout cast happens here, after all lookups succeed, so a wrong root type
      // shows up only once every child was found.
      return new ItemOnboardingPageBinding((ConstraintLayout) rootView, guideline, imageHero,
          textContainer, textEyebrow, textSubtitle, textTitle, textTitleAccent);
    }
    // Resolves id to its resource name so the exception says which view is absent, e.g.
    // R.id.textTitleAccent if the accent text is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
