/*
 * Gives typed access to the shellfish allergen chip: its root FrameLayout, check image, icon image
 * and label text. Creation runs from inflate to bind to the private constructor. bind checks that
 * every required child exists before any instance is made, so a built binding never holds a null
 * view.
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

public final class ItemAllergenShellfishBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView checkShellfish;

  /**
   * Assigned the root view in bind, so it refers to the whole chip rather than to one child.
   */
  @NonNull
  public final FrameLayout chipShellfish;

  @NonNull
  public final ImageView iconShellfish;

  @NonNull
  public final TextView textShellfish;

  private ItemAllergenShellfishBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView checkShellfish, @NonNull FrameLayout chipShellfish,
      @NonNull ImageView iconShellfish, @NonNull TextView textShellfish) {
    this.rootView = rootView;
    this.checkShellfish = checkShellfish;
    this.chipShellfish = chipShellfish;
    this.iconShellfish = iconShellfish;
    this.textShellfish = textShellfish;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAllergenShellfishBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAllergenShellfishBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attaching, so inflation only borrows the parent's layout
    // parameters. The addView below does the attaching and needs parent to be non-null.
    View root = inflater.inflate(R.layout.item_allergen_shellfish, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAllergenShellfishBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // A labeled block stands in for nested ifs: every failed lookup jumps past the return to the
    // shared error path.
    missingId: {
      id = R.id.checkShellfish;
      ImageView checkShellfish = ViewBindings.findChildViewById(rootView, id);
      if (checkShellfish == null) {
        break missingId;
      }

      // The cast succeeds only if the layout's root is a FrameLayout; the same cast is repeated
      // for rootView at construction.
      FrameLayout chipShellfish = (FrameLayout) rootView;

      id = R.id.iconShellfish;
      ImageView iconShellfish = ViewBindings.findChildViewById(rootView, id);
      if (iconShellfish == null) {
        break missingId;
      }

      id = R.id.textShellfish;
      TextView textShellfish = ViewBindings.findChildViewById(rootView, id);
      if (textShellfish == null) {
        break missingId;
      }

      return new ItemAllergenShellfishBinding((FrameLayout) rootView, checkShellfish, chipShellfish,
          iconShellfish, textShellfish);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
