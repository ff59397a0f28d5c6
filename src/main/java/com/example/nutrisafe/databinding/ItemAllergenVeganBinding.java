/*
 * Binds the vegan chip layout and holds its views for the caller. bind resolves the check, icon
 * and text children in that order and reuses the root as the chip. It constructs the binding only
 * when all three children were found; otherwise it throws with the missing id's name.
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

public final class ItemAllergenVeganBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkVegan;

  /**
   * Identical to the value returned by getRoot().
   */
  @NonNull
  public final FrameLayout chipVegan;

  @NonNull
  public final ImageView iconVegan;

  @NonNull
  public final TextView textVegan;

  private ItemAllergenVeganBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkVegan,
      @NonNull FrameLayout chipVegan, @NonNull ImageView iconVegan, @NonNull TextView textVegan) {
    this.rootView = rootView;
    this.checkVegan = checkVegan;
    this.chipVegan = chipVegan;
    this.iconVegan = iconVegan;
    this.textVegan = textVegan;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllergenVeganBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllergenVeganBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the view detached first; if attachToParent is set, the root is then added as the
    // last child of parent.
    View root = inflater.inflate(R.layout.item_allergen_vegan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllergenVeganBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkVegan;
      ImageView checkVegan = ViewBindings.findChildViewById(rootView, id);
      if (checkVegan == null) {
        break missingId;
      }

      // Cast rather than looked up, since the child search does not match the root. A root that is
      // not a FrameLayout throws ClassCastException.
      FrameLayout chipVegan = (FrameLayout) rootView;

      id = R.id.iconVegan;
      ImageView iconVegan = ViewBindings.findChildViewById(rootView, id);
      if (iconVegan == null) {
        break missingId;
      }

      id = R.id.textVegan;
      TextView textVegan = ViewBindings.findChildViewById(rootView, id);
      if (textVegan == null) {
        break missingId;
      }

      return new ItemAllergenVeganBinding((FrameLayout) rootView, checkVegan, chipVegan, iconVegan,
          textVegan);
    }
    // Reachable only via break missingId, with id set to the view that came back null, for example
    // R.id.iconVegan when the icon is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
