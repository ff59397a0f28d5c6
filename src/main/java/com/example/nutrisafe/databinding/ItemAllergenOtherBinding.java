/*
 * Holds the views of one allergen chip layout as final fields, so callers can set the check mark,
 * icon and label without repeated lookups. Both inflate overloads funnel into bind, which finds
 * each child view and is the only place an instance is built. bind can also be called on a view
 * inflated elsewhere.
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

public final class ItemAllergenOtherBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkOther;

  /**
   * Not looked up: bind assigns the root itself here, so this field and getRoot() are the same
   * FrameLayout.
   */
  @NonNull
  public final FrameLayout chipOther;

  @NonNull
  public final ImageView iconOther;

  @NonNull
  public final TextView textOther;

  private ItemAllergenOtherBinding(@NonNull FrameLayout rootView, @NonNull ImageView checkOther,
      @NonNull FrameLayout chipOther, @NonNull ImageView iconOther, @NonNull TextView textOther) {
    this.rootView = rootView;
    this.checkOther = checkOther;
    this.chipOther = chipOther;
    this.iconOther = iconOther;
    this.textOther = textOther;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllergenOtherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllergenOtherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attachToRoot false lets it supply layout parameters, while the
    // attaching is done below. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.item_allergen_other, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllergenOtherBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      id = R.id.checkOther;
      ImageView checkOther = ViewBindings.findChildViewById(rootView, id);
      if (checkOther == null) {
        break missingId;
      }

      // The root is bound by a cast because the child lookup searches only beneath it. A root that
      // is not a FrameLayout throws ClassCastException here.
      FrameLayout chipOther = (FrameLayout) rootView;

      id = R.id.iconOther;
      ImageView iconOther = ViewBindings.findChildViewById(rootView, id);
      if (iconOther == null) {
        break missingId;
      }

      id = R.id.textOther;
      TextView textOther = ViewBindings.findChildViewById(rootView, id);
      if (textOther == null) {
        break missingId;
      }

      return new ItemAllergenOtherBinding((FrameLayout) rootView, checkOther, chipOther, iconOther,
          textOther);
    }
    // Reached only through a break, with id naming the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
