/*
 * Holds typed references to the seventeen views of the fragment_home layout under a
 * ConstraintLayout root: four MaterialCardViews, a NestedScrollView, a ShapeableImageView, an
 * ImageView, two LinearLayouts and eight TextViews. Inflating goes through inflate, which creates
 * the layout and passes its root to bind; bind looks up each view by id in field order and builds
 * the object only when all seventeen are found, otherwise throwing with the first absent id. The
 * public final fields then give direct access to each view, and getRoot returns the top-level
 * ConstraintLayout.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;

public final class FragmentHomeBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to ConstraintLayout; the scrolling container is the separate
   * homeScrollView child, not this root.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four card fields are separate lookups; the views inside each card are not bound here
   * except where they have their own fields below.
   */
  @NonNull
  public final MaterialCardView cardCosmeticsScan;

  @NonNull
  public final MaterialCardView cardFoodScan;

  @NonNull
  public final MaterialCardView cardMedicationsScan;

  @NonNull
  public final MaterialCardView cardScanBanner;

  /**
   * Found as a descendant of the root, so scroll position is read or set on this field rather than
   * on getRoot.
   */
  @NonNull
  public final NestedScrollView homeScrollView;

  /**
   * Kept as ShapeableImageView so callers can change its shape appearance without a cast.
   */
  @NonNull
  public final ShapeableImageView ivAvatar;

  @NonNull
  public final ImageView ivScanIcon;

  /**
   * Bound as a LinearLayout container; any children it holds, or that are added to it later, have
   * no fields here.
   */
  @NonNull
  public final LinearLayout layoutRecentScans;

  @NonNull
  public final LinearLayout layoutScanCategories;

  @NonNull
  public final TextView tvBannerDesc;

  @NonNull
  public final TextView tvBannerTitle;

  @NonNull
  public final TextView tvGreeting;

  @NonNull
  public final TextView tvProfileSummary;

  @NonNull
  public final TextView tvRecentActivity;

  @NonNull
  public final TextView tvScanCategories;

  @NonNull
  public final TextView tvSeeAll;

  @NonNull
  public final TextView tvUserName;

  /**
   * Private, so the only way to get an instance is bind, which supplies each argument only after
   * its non-null check passed.
   */
  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView cardCosmeticsScan, @NonNull MaterialCardView cardFoodScan,
      @NonNull MaterialCardView cardMedicationsScan, @NonNull MaterialCardView cardScanBanner,
      @NonNull NestedScrollView homeScrollView, @NonNull ShapeableImageView ivAvatar,
      @NonNull ImageView ivScanIcon, @NonNull LinearLayout layoutRecentScans,
      @NonNull LinearLayout layoutScanCategories, @NonNull TextView tvBannerDesc,
      @NonNull TextView tvBannerTitle, @NonNull TextView tvGreeting,
      @NonNull TextView tvProfileSummary, @NonNull TextView tvRecentActivity,
      @NonNull TextView tvScanCategories, @NonNull TextView tvSeeAll, @NonNull TextView tvUserName) {
    this.rootView = rootView;
    this.cardCosmeticsScan = cardCosmeticsScan;
    this.cardFoodScan = cardFoodScan;
    this.cardMedicationsScan = cardMedicationsScan;
    this.cardScanBanner = cardScanBanner;
    this.homeScrollView = homeScrollView;
    this.ivAvatar = ivAvatar;
    this.ivScanIcon = ivScanIcon;
    this.layoutRecentScans = layoutRecentScans;
    this.layoutScanCategories = layoutScanCategories;
    this.tvBannerDesc = tvBannerDesc;
    this.tvBannerTitle = tvBannerTitle;
    this.tvGreeting = tvGreeting;
    this.tvProfileSummary = tvProfileSummary;
    this.tvRecentActivity = tvRecentActivity;
    this.tvScanCategories = tvScanCategories;
    this.tvSeeAll = tvSeeAll;
    this.tvUserName = tvUserName;
  }

  /**
   * Returns the stored root with its concrete type, ConstraintLayout, as the ViewBinding contract
   * allows a narrower return type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root element's layout_ attributes do not
   * produce layout params until it is added somewhere.
   */
  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added by addView
    // on the next lines, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first lookup that returns null ends the block, leaving id at that view's id; for example,
   * if tv_see_all is absent, the exception names tv_see_all even if tv_user_name is also absent.
   */
  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    missingId: {
      id = R.id.card_cosmetics_scan;
      MaterialCardView cardCosmeticsScan = ViewBindings.findChildViewById(rootView, id);
      if (cardCosmeticsScan == null) {
        break missingId;
      }

      id = R.id.card_food_scan;
      MaterialCardView cardFoodScan = ViewBindings.findChildViewById(rootView, id);
      if (cardFoodScan == null) {
        break missingId;
      }

      id = R.id.card_medications_scan;
      MaterialCardView cardMedicationsScan = ViewBindings.findChildViewById(rootView, id);
      if (cardMedicationsScan == null) {
        break missingId;
      }

      id = R.id.card_scan_banner;
      MaterialCardView cardScanBanner = ViewBindings.findChildViewById(rootView, id);
      if (cardScanBanner == null) {
        break missingId;
      }

      id = R.id.homeScrollView;
      NestedScrollView homeScrollView = ViewBindings.findChildViewById(rootView, id);
      if (homeScrollView == null) {
        break missingId;
      }

      id = R.id.iv_avatar;
      ShapeableImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
      if (ivAvatar == null) {
        break missingId;
      }

      id = R.id.iv_scan_icon;
      ImageView ivScanIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivScanIcon == null) {
        break missingId;
      }

      id = R.id.layout_recent_scans;
      LinearLayout layoutRecentScans = ViewBindings.findChildViewById(rootView, id);
      if (layoutRecentScans == null) {
        break missingId;
      }

      id = R.id.layout_scan_categories;
      LinearLayout layoutScanCategories = ViewBindings.findChildViewById(rootView, id);
      if (layoutScanCategories == null) {
        break missingId;
      }

      id = R.id.tv_banner_desc;
      TextView tvBannerDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerDesc == null) {
        break missingId;
      }

      id = R.id.tv_banner_title;
      TextView tvBannerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBannerTitle == null) {
        break missingId;
      }

      id = R.id.tv_greeting;
      TextView tvGreeting = ViewBindings.findChildViewById(rootView, id);
      if (tvGreeting == null) {
        break missingId;
      }

      id = R.id.tv_profile_summary;
      TextView tvProfileSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvProfileSummary == null) {
        break missingId;
      }

      id = R.id.tv_recent_activity;
      TextView tvRecentActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvRecentActivity == null) {
        break missingId;
      }

      id = R.id.tv_scan_categories;
      TextView tvScanCategories = ViewBindings.findChildViewById(rootView, id);
      if (tvScanCategories == null) {
        break missingId;
      }

      id = R.id.tv_see_all;
      TextView tvSeeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvSeeAll == null) {
        break missingId;
      }

      id = R.id.tv_user_name;
      TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
      if (tvUserName == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails at this cast with a ClassCastException, not
      // with the missing-view message.
      return new FragmentHomeBinding((ConstraintLayout) rootView, cardCosmeticsScan, cardFoodScan,
          cardMedicationsScan, cardScanBanner, homeScrollView, ivAvatar, ivScanIcon,
          layoutRecentScans, layoutScanCategories, tvBannerDesc, tvBannerTitle, tvGreeting,
          tvProfileSummary, tvRecentActivity, tvScanCategories, tvSeeAll, tvUserName);
    }
    // getResourceName turns the numeric id into its full name, such as
    // com.example.nutrisafe:id/tv_see_all, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
