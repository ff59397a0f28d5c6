/*
 * Binds a two-text layout, a fact label and its value, under a ConstraintLayout root. Inflation
 * goes through bind, which finds both text views and throws if either is absent, so a returned
 * binding always has both.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;

public final class ItemProductFactBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvFactLabel;

  @NonNull
  public final TextView tvFactValue;

  private ItemProductFactBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvFactLabel, @NonNull TextView tvFactValue) {
    this.rootView = rootView;
    this.tvFactLabel = tvFactLabel;
    this.tvFactValue = tvFactValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProductFactBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the caller attaches the root and supplies its layout
    // parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProductFactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_product_fact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProductFactBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    missingId: {
      // The ids here use the snake_case names from the layout, while the fields use camelCase.
      id = R.id.tv_fact_label;
      TextView tvFactLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFactLabel == null) {
        break missingId;
      }

      id = R.id.tv_fact_value;
      TextView tvFactValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFactValue == null) {
        break missingId;
      }

      // The cast to ConstraintLayout is the last step; a different root type throws
      // ClassCastException after both lookups have passed.
      return new ItemProductFactBinding((ConstraintLayout) rootView, tvFactLabel, tvFactValue);
    }
    // The label is checked first, so if both views are missing the message names tv_fact_label.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
