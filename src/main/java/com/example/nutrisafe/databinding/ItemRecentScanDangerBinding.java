/*
 * Binds one recent-scan row of the danger layout: a card holding a status icon and three text
 * views for name, status and time. inflate loads that layout and passes its root to bind, which
 * finds the four children. bind throws naming the first missing one, and otherwise returns an
 * instance holding them.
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
 * Declares the same fields and id lookups as the safe-scan binding; only the layout loaded in
 * inflate differs.
 */
public final class ItemRecentScanDangerBinding implements ViewBinding {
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

  private ItemRecentScanDangerBinding(@NonNull MaterialCardView rootView,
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
  public static ItemRecentScanDangerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecentScanDangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates the danger layout detached. Attaching happens below and needs a non-null parent.
    View root = inflater.inflate(R.layout.item_recent_scan_danger, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecentScanDangerBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups run in the order icon, name, status, time. A null at any step jumps to the throw
    // with id still set to that step.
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

      // The root is cast to MaterialCardView only once all four children are found.
      return new ItemRecentScanDangerBinding((MaterialCardView) rootView, ivStatusIcon,
          tvProductName, tvProductStatus, tvTime);
    }
    // getResourceName turns id into a readable name, such as the one for tv_time, so the message
    // points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
