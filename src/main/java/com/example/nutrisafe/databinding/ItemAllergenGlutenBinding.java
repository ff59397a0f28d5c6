/*
 * Binds the item_allergen_gluten layout, whose root FrameLayout also serves as the gluten chip and
 * holds a check image, an icon image and a label. inflate defers to bind, which finds the three
 * children by id, reuses the root for the chip, and throws naming the first child it cannot find.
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

public final class ItemAllergenGlutenBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkGluten;

  /**
   * The same object as the root returned by getRoot, so changes made through either reference
   * affect one view.
   */
  @NonNull
  public final FrameLayout chipGluten;

  @NonNull
  public final ImageView iconGluten;

  @NonNull
  public final TextView textGluten;

  private ItemAllergenGlutenBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView checkGluten, @NonNull FrameLayout chipGluten,
      @NonNull ImageView iconGluten, @NonNull TextView textGluten) {
    this.rootView = rootView;
    this.checkGluten = checkGluten;
    this.chipGluten = chipGluten;
    this.iconGluten = iconGluten;
    this.textGluten = textGluten;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllergenGlutenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllergenGlutenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the FrameLayout root, which bind casts both for the chip and
    // for the binding's root.
    View root = inflater.inflate(R.layout.item_allergen_gluten, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllergenGlutenBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out with id holding the id that was just searched for.
    missingId: {
      id = R.id.checkGluten;
      ImageView checkGluten = ViewBindings.findChildViewById(rootView, id);
      if (checkGluten == null) {
        break missingId;
      }

      // The chip is the root itself, so it is cast rather than searched for, since
      // findChildViewById only looks beneath rootView. No null check is needed, and id keeps the
      // checkGluten value.
      FrameLayout chipGluten = (FrameLayout) rootView;

      id = R.id.iconGluten;
      ImageView iconGluten = ViewBindings.findChildViewById(rootView, id);
      if (iconGluten == null) {
        break missingId;
      }

      id = R.id.textGluten;
      TextView textGluten = ViewBindings.findChildViewById(rootView, id);
      if (textGluten == null) {
        break missingId;
      }

      return new ItemAllergenGlutenBinding((FrameLayout) rootView, checkGluten, chipGluten,
          iconGluten, textGluten);
    }
    // id names whichever of the three children was missing; a missing iconGluten, for instance,
    // gives a resource name ending in ":id/iconGluten".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
