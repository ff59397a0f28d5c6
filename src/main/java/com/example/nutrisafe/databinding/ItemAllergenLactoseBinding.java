/*
 * Binds the item_allergen_lactose layout in the same shape as the gluten item: a FrameLayout root
 * that is also the lactose chip, with a check image, an icon image and a label inside it. inflate
 * hands the new tree to bind, which looks up the three children, reuses the root as the chip, and
 * either builds the binding or throws naming the missing id.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;

public final class ItemAllergenLactoseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkLactose;

  /**
   * Holds the same view as rootView, so getRoot and this field refer to one object.
   */
  @NonNull
  public final FrameLayout chipLactose;

  @NonNull
  public final ImageView iconLactose;

  @NonNull
  public final TextView textLactose;

  private ItemAllergenLactoseBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView checkLactose, @NonNull FrameLayout chipLactose,
      @NonNull ImageView iconLactose, @NonNull TextView textLactose) {
    this.rootView = rootView;
    this.checkLactose = checkLactose;
    this.chipLactose = chipLactose;
    this.iconLactose = iconLactose;
    this.textLactose = textLactose;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllergenLactoseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllergenLactoseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets false so it returns the layout's FrameLayout root rather than the parent;
    // bind depends on receiving that root.
    View root = inflater.inflate(R.layout.item_allergen_lactose, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllergenLactoseBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed check leaves this block with id still set to the view that was not found.
    missingId: {
      id = R.id.checkLactose;
      ImageView checkLactose = ViewBindings.findChildViewById(rootView, id);
      if (checkLactose == null) {
        break missingId;
      }

      // Taken from the root by cast instead of by lookup, because the chip is rootView itself and
      // findChildViewById searches only its descendants. A root of another type fails here with a
      // ClassCastException.
      FrameLayout chipLactose = (FrameLayout) rootView;

      id = R.id.iconLactose;
      ImageView iconLactose = ViewBindings.findChildViewById(rootView, id);
      if (iconLactose == null) {
        break missingId;
      }

      id = R.id.textLactose;
      TextView textLactose = ViewBindings.findChildViewById(rootView, id);
      if (textLactose == null) {
        break missingId;
      }

      return new ItemAllergenLactoseBinding((FrameLayout) rootView, checkLactose, chipLactose,
          iconLactose, textLactose);
    }
    // Only a break reaches this point; if, say, textLactose is missing after the first two lookups
    // succeed, the message ends in ":id/textLactose".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
