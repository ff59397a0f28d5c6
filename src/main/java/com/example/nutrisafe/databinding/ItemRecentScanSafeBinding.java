/*
 * Binds one recent-scan row of the safe layout: a MaterialCardView root with a status icon and
 * text views for product name, status and time. Callers use inflate, or call bind on an existing
 * view. Either way, bind checks every child before the private constructor runs, so all fields are
 * non-null once built.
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

/**
 * bind reads the same R.id fields as the danger-scan binding. Each binding needs all four ids in
 * its own layout, or it throws.
 */
public final class ItemRecentScanSafeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvProductStatus;

  @NonNull
  public final TextView tvTime;

  private ItemRecentScanSafeBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivStatusIcon, @NonNull TextView tvProductName,
      @NonNull TextView tvProductStatus, @NonNull TextView tvTime) {
    this.rootView = rootView;
    this.ivStatusIcon = ivStatusIcon;
    this.tvProductName = tvProductName;
    this.tvProductStatus = tvProductStatus;
    this.tvTime = tvTime;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecentScanSafeBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, the card's own layout_ attributes are not turned into layout
    // parameters until it is added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentScanSafeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recent_scan_safe, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true; parent must then be non-null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentScanSafeBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // Each null result breaks out with id naming that view, skipping the return.
    missingId: {
      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_product_status;
      TextView tvProductStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvProductStatus == null) {
        break missingId;
      }

      id = R.id.tv_time;
      TextView tvTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTime == null) {
        break missingId;
      }

      // The card cast comes last, so a wrong root type is detected only after all four lookups
      // succeed.
      return new ItemRecentScanSafeBinding((MaterialCardView) rootView, ivStatusIcon, tvProductName,
          tvProductStatus, tvTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
