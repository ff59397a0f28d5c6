/*
 * Binds one scan history entry: a MaterialCardView holding an icon and text views for date, status
 * and title. Both inflate overloads end in bind, which finds the four children by id. It then
 * either builds the binding or throws a NullPointerException naming the first missing view.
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

public final class ItemScanHistoryBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView ivHistoryIcon;

  @NonNull
  public final TextView tvHistoryDate;

  @NonNull
  public final TextView tvHistoryStatus;

  @NonNull
  public final TextView tvHistoryTitle;

  /**
   * Only bind calls this, after each view has been checked for null.
   */
  private ItemScanHistoryBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView ivHistoryIcon, @NonNull TextView tvHistoryDate,
      @NonNull TextView tvHistoryStatus, @NonNull TextView tvHistoryTitle) {
    this.rootView = rootView;
    this.ivHistoryIcon = ivHistoryIcon;
    this.tvHistoryDate = tvHistoryDate;
    this.tvHistoryStatus = tvHistoryStatus;
    this.tvHistoryTitle = tvHistoryTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemScanHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemScanHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent with attachToRoot false, so the parent shapes its layout parameters
    // but the view is not yet added. With a true flag, parent must be non-null for the addView
    // below.
    View root = inflater.inflate(R.layout.item_scan_history, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemScanHistoryBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported by name.
    int id;
    // The lookups follow the field order icon, date, status, title. If the date view is missing,
    // id is left at R.id.tv_history_date and that name is reported.
    missingId: {
      id = R.id.iv_history_icon;
      ImageView ivHistoryIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivHistoryIcon == null) {
        break missingId;
      }

      id = R.id.tv_history_date;
      TextView tvHistoryDate = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryDate == null) {
        break missingId;
      }

      id = R.id.tv_history_status;
      TextView tvHistoryStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryStatus == null) {
        break missingId;
      }

      id = R.id.tv_history_title;
      TextView tvHistoryTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHistoryTitle == null) {
        break missingId;
      }

      // The root is cast last; a root other than MaterialCardView throws ClassCastException after
      // every lookup has passed.
      return new ItemScanHistoryBinding((MaterialCardView) rootView, ivHistoryIcon, tvHistoryDate,
          tvHistoryStatus, tvHistoryTitle);
    }
    // Reached only through a break, so id is always the id of a view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
