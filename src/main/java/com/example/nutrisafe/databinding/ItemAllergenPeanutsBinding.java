/*
 * Binds the peanut allergen chip layout and keeps its check, icon and text views in final fields
 * for the life of the instance. The one-argument inflate delegates with no parent, and the
 * three-argument form inflates and optionally attaches. Both return bind's result, so a missing
 * view shows up when the layout is inflated rather than on first use.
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

public final class ItemAllergenPeanutsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkPeanuts;

  /**
   * Same object as rootView; bind fills it by casting the root rather than searching for it.
   */
  @NonNull
  public final FrameLayout chipPeanuts;

  @NonNull
  public final ImageView iconPeanuts;

  @NonNull
  public final TextView textPeanuts;

  private ItemAllergenPeanutsBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView checkPeanuts, @NonNull FrameLayout chipPeanuts,
      @NonNull ImageView iconPeanuts, @NonNull TextView textPeanuts) {
    this.rootView = rootView;
    this.checkPeanuts = checkPeanuts;
    this.chipPeanuts = chipPeanuts;
    this.iconPeanuts = iconPeanuts;
    this.textPeanuts = textPeanuts;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllergenPeanutsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout parameters from a container until it is added to one
    // later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllergenPeanutsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_allergen_peanuts, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllergenPeanutsBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, so only the earliest missing id is
    // reported even if several are absent.
    missingId: {
      id = R.id.checkPeanuts;
      ImageView checkPeanuts = ViewBindings.findChildViewById(rootView, id);
      if (checkPeanuts == null) {
        break missingId;
      }

      FrameLayout chipPeanuts = (FrameLayout) rootView;

      id = R.id.iconPeanuts;
      ImageView iconPeanuts = ViewBindings.findChildViewById(rootView, id);
      if (iconPeanuts == null) {
        break missingId;
      }

      id = R.id.textPeanuts;
      TextView textPeanuts = ViewBindings.findChildViewById(rootView, id);
      if (textPeanuts == null) {
        break missingId;
      }

      return new ItemAllergenPeanutsBinding((FrameLayout) rootView, checkPeanuts, chipPeanuts,
          iconPeanuts, textPeanuts);
    }
    // The message carries the full resource name of id, not its number, which points straight at
    // the failing layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
