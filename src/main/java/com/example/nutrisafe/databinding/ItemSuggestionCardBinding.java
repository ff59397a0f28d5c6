/*
 * Binds the views of the suggestion card layout so callers can reach the arrow, image, brand and
 * name views without looking each one up. The inflate overloads build the view tree and hand it to
 * bind. bind finds the four children, checking them in a fixed order, and fails fast on the first
 * one it cannot find.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class ItemSuggestionCardBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivSuggestionArrow;

  @NonNull
  public final ShapeableImageView ivSuggestionImage;

  @NonNull
  public final TextView tvSuggestionBrand;

  @NonNull
  public final TextView tvSuggestionName;

  private ItemSuggestionCardBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivSuggestionArrow, @NonNull ShapeableImageView ivSuggestionImage,
      @NonNull TextView tvSuggestionBrand, @NonNull TextView tvSuggestionName) {
    this.rootView = rootView;
    this.ivSuggestionArrow = ivSuggestionArrow;
    this.ivSuggestionImage = ivSuggestionImage;
    this.tvSuggestionBrand = tvSuggestionBrand;
    this.tvSuggestionName = tvSuggestionName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSuggestionCardBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSuggestionCardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent but false uses the parent only to resolve layout params; any attaching is
    // done just below, so bind always gets the card root itself.
    View root = inflater.inflate(R.layout.item_suggestion_card, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView, so callers
    // must supply a parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSuggestionCardBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before it runs, so a break leaves id holding the first missing view, and
    // the message after the block can name it.
    missingId: {
      id = R.id.iv_suggestion_arrow;
      ImageView ivSuggestionArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivSuggestionArrow == null) {
        break missingId;
      }

      id = R.id.iv_suggestion_image;
      ShapeableImageView ivSuggestionImage = ViewBindings.findChildViewById(rootView, id);
      if (ivSuggestionImage == null) {
        break missingId;
      }

      id = R.id.tv_suggestion_brand;
      TextView tvSuggestionBrand = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionBrand == null) {
        break missingId;
      }

      id = R.id.tv_suggestion_name;
      TextView tvSuggestionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionName == null) {
        break missingId;
      }

      // The cast needs the layout root to be a MaterialCardView; any other root type throws
      // ClassCastException here.
      return new ItemSuggestionCardBinding((MaterialCardView) rootView, ivSuggestionArrow,
          ivSuggestionImage, tvSuggestionBrand, tvSuggestionName);
    }
    // getResourceName turns the numeric id into its readable resource name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
