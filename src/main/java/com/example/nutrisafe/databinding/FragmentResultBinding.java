/*
 * Holds typed references to the views of the fragment_result layout, whose root is a
 * CoordinatorLayout, so callers reach its cards, buttons, input field, images, suggestion list and
 * progress bar without repeated lookups. A caller either inflates the layout through one of the
 * inflate methods or passes an already inflated root to bind. Both paths end in bind, which looks
 * up every required child by resource id and hands the results to the private constructor. The
 * binding keeps no state beyond these final references, so one instance belongs to one inflated
 * view tree and a new one is needed for each inflation.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.imageview.ShapeableImageView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentResultBinding implements ViewBinding {
  /**
   * The top of the inflated tree; every child field below was found beneath this view.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialCardView bottomActionCard;

  @NonNull
  public final Button btnCheckManualIngredients;

  @NonNull
  public final Button btnScanAnother;

  @NonNull
  public final MaterialCardView cardAnalysis;

  @NonNull
  public final MaterialCardView cardFacts;

  @NonNull
  public final MaterialCardView cardProductInfo;

  @NonNull
  public final TextInputEditText etManualIngredients;

  @NonNull
  public final TextInputLayout inputManualIngredientsLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ShapeableImageView ivProductImage;

  @NonNull
  public final ImageView ivStatusBg;

  @NonNull
  public final ImageView ivStatusIcon;

  @NonNull
  public final LinearLayout layoutKeyFacts;

  @NonNull
  public final LinearLayout layoutManualInputContainer;

  @NonNull
  public final ProgressBar pbSuggestions;

  @NonNull
  public final RecyclerView rvSuggestions;

  @NonNull
  public final FrameLayout statusContainer;

  @NonNull
  public final TextView tvFactsLabel;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvIngredientsDesc;

  @NonNull
  public final TextView tvIngredientsLabel;

  @NonNull
  public final TextView tvLabelProduct;

  @NonNull
  public final TextView tvManualBanner;

  @NonNull
  public final TextView tvProductName;

  @NonNull
  public final TextView tvStatusTitle;

  @NonNull
  public final TextView tvSuggestionsEmpty;

  @NonNull
  public final TextView tvSuggestionsLabel;

  /**
   * Private, so an instance can only come from bind, directly or through inflate. The argument
   * order must match the call at the end of bind exactly, because many parameters share a type
   * (eleven are TextViews) and a swap would still compile.
   */
  private FragmentResultBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialCardView bottomActionCard, @NonNull Button btnCheckManualIngredients,
      @NonNull Button btnScanAnother, @NonNull MaterialCardView cardAnalysis,
      @NonNull MaterialCardView cardFacts, @NonNull MaterialCardView cardProductInfo,
      @NonNull TextInputEditText etManualIngredients,
      @NonNull TextInputLayout inputManualIngredientsLayout, @NonNull ImageView ivBack,
      @NonNull ShapeableImageView ivProductImage, @NonNull ImageView ivStatusBg,
      @NonNull ImageView ivStatusIcon, @NonNull LinearLayout layoutKeyFacts,
      @NonNull LinearLayout layoutManualInputContainer, @NonNull ProgressBar pbSuggestions,
      @NonNull RecyclerView rvSuggestions, @NonNull FrameLayout statusContainer,
      @NonNull TextView tvFactsLabel, @NonNull TextView tvHeaderTitle,
      @NonNull TextView tvIngredientsDesc, @NonNull TextView tvIngredientsLabel,
      @NonNull TextView tvLabelProduct, @NonNull TextView tvManualBanner,
      @NonNull TextView tvProductName, @NonNull TextView tvStatusTitle,
      @NonNull TextView tvSuggestionsEmpty, @NonNull TextView tvSuggestionsLabel) {
    // Plain assignments with no checks; the non-null guarantee comes from bind having tested each
    // view first.
    this.rootView = rootView;
    this.bottomActionCard = bottomActionCard;
    this.btnCheckManualIngredients = btnCheckManualIngredients;
    this.btnScanAnother = btnScanAnother;
    this.cardAnalysis = cardAnalysis;
    this.cardFacts = cardFacts;
    this.cardProductInfo = cardProductInfo;
    this.etManualIngredients = etManualIngredients;
    this.inputManualIngredientsLayout = inputManualIngredientsLayout;
    this.ivBack = ivBack;
    this.ivProductImage = ivProductImage;
    this.ivStatusBg = ivStatusBg;
    this.ivStatusIcon = ivStatusIcon;
    this.layoutKeyFacts = layoutKeyFacts;
    this.layoutManualInputContainer = layoutManualInputContainer;
    this.pbSuggestions = pbSuggestions;
    this.rvSuggestions = rvSuggestions;
    this.statusContainer = statusContainer;
    this.tvFactsLabel = tvFactsLabel;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvIngredientsDesc = tvIngredientsDesc;
    this.tvIngredientsLabel = tvIngredientsLabel;
    this.tvLabelProduct = tvLabelProduct;
    this.tvManualBanner = tvManualBanner;
    this.tvProductName = tvProductName;
    this.tvStatusTitle = tvStatusTitle;
    this.tvSuggestionsEmpty = tvSuggestionsEmpty;
    this.tvSuggestionsLabel = tvSuggestionsLabel;
  }

  /**
   * Narrowed from View to CoordinatorLayout, the same type bind casts the root to, so callers need
   * no cast of their own.
   */
  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container until
   * something adds it to one.
   */
  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When parent is non-null it is used to build the root's layout parameters. When attachToParent
   * is true, parent must be non-null, because addView is called on it directly.
   */
  @NonNull
  public static FragmentResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater returning the layout's own root; with true it would return
    // the parent instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.fragment_result, parent, false);
    // Attaching by hand after inflation means the view added to parent and the view handed to bind
    // are the same object.
    if (attachToParent) {
      parent.addView(root);
    }
    // The fresh tree goes through the same checks as a caller-supplied view, so both paths fail
    // the same way when the layout lacks a required id.
    return bind(root);
  }

  /**
   * rootView must be the CoordinatorLayout at the top of fragment_result. Any other root type
   * passes every lookup and then fails with a ClassCastException on the cast in the final return.
   */
  @NonNull
  public static FragmentResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labeled block is the single exit for all lookups. Each failed check breaks out with id
    // still holding the id just searched for, and only a full pass reaches the return inside the
    // block.
    missingId: {
      // Lookups run in a fixed order and stop at the first miss, so only the earliest missing view
      // is reported even when several are absent.
      id = R.id.bottom_action_card;
      // findChildViewById searches beneath rootView and returns the match typed as the declared
      // variable. A view with this id but of the wrong class therefore fails with a
      // ClassCastException here rather than showing up as null.
      MaterialCardView bottomActionCard = ViewBindings.findChildViewById(rootView, id);
      if (bottomActionCard == null) {
        break missingId;
      }

      id = R.id.btn_check_manual_ingredients;
      Button btnCheckManualIngredients = ViewBindings.findChildViewById(rootView, id);
      if (btnCheckManualIngredients == null) {
        break missingId;
      }

      id = R.id.btn_scan_another;
      Button btnScanAnother = ViewBindings.findChildViewById(rootView, id);
      if (btnScanAnother == null) {
        break missingId;
      }

      id = R.id.card_analysis;
      MaterialCardView cardAnalysis = ViewBindings.findChildViewById(rootView, id);
      if (cardAnalysis == null) {
        break missingId;
      }

      id = R.id.card_facts;
      MaterialCardView cardFacts = ViewBindings.findChildViewById(rootView, id);
      if (cardFacts == null) {
        break missingId;
      }

      id = R.id.card_product_info;
      MaterialCardView cardProductInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardProductInfo == null) {
        break missingId;
      }

      id = R.id.et_manual_ingredients;
      TextInputEditText etManualIngredients = ViewBindings.findChildViewById(rootView, id);
      if (etManualIngredients == null) {
        break missingId;
      }

      id = R.id.input_manual_ingredients_layout;
      TextInputLayout inputManualIngredientsLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputManualIngredientsLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_product_image;
      ShapeableImageView ivProductImage = ViewBindings.findChildViewById(rootView, id);
      if (ivProductImage == null) {
        break missingId;
      }

      id = R.id.iv_status_bg;
      ImageView ivStatusBg = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusBg == null) {
        break missingId;
      }

      id = R.id.iv_status_icon;
      ImageView ivStatusIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivStatusIcon == null) {
        break missingId;
      }

      id = R.id.layout_key_facts;
      LinearLayout layoutKeyFacts = ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyFacts == null) {
        break missingId;
      }

      id = R.id.layout_manual_input_container;
      LinearLayout layoutManualInputContainer = ViewBindings.findChildViewById(rootView, id);
      if (layoutManualInputContainer == null) {
        break missingId;
      }

      id = R.id.pb_suggestions;
      ProgressBar pbSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (pbSuggestions == null) {
        break missingId;
      }

      id = R.id.rv_suggestions;
      RecyclerView rvSuggestions = ViewBindings.findChildViewById(rootView, id);
      if (rvSuggestions == null) {
        break missingId;
      }

      id = R.id.status_container;
      FrameLayout statusContainer = ViewBindings.findChildViewById(rootView, id);
      if (statusContainer == null) {
        break missingId;
      }

      id = R.id.tv_facts_label;
      TextView tvFactsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFactsLabel == null) {
        break missingId;
      }

      id = R.id.tv_header_title;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tv_ingredients_desc;
      TextView tvIngredientsDesc = ViewBindings.findChildViewById(rootView, id);
      if (tvIngredientsDesc == null) {
        break missingId;
      }

      id = R.id.tv_ingredients_label;
      TextView tvIngredientsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvIngredientsLabel == null) {
        break missingId;
      }

      id = R.id.tv_label_product;
      TextView tvLabelProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvLabelProduct == null) {
        break missingId;
      }

      id = R.id.tv_manual_banner;
      TextView tvManualBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvManualBanner == null) {
        break missingId;
      }

      id = R.id.tv_product_name;
      TextView tvProductName = ViewBindings.findChildViewById(rootView, id);
      if (tvProductName == null) {
        break missingId;
      }

      id = R.id.tv_status_title;
      TextView tvStatusTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusTitle == null) {
        break missingId;
      }

      id = R.id.tv_suggestions_empty;
      TextView tvSuggestionsEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionsEmpty == null) {
        break missingId;
      }

      id = R.id.tv_suggestions_label;
      TextView tvSuggestionsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvSuggestionsLabel == null) {
        break missingId;
      }

      // Every local is non-null here, since each was checked before the next lookup ran; the root
      // cast is the only step left that can fail.
      return new FragmentResultBinding((CoordinatorLayout) rootView, bottomActionCard,
          btnCheckManualIngredients, btnScanAnother, cardAnalysis, cardFacts, cardProductInfo,
          etManualIngredients, inputManualIngredientsLayout, ivBack, ivProductImage, ivStatusBg,
          ivStatusIcon, layoutKeyFacts, layoutManualInputContainer, pbSuggestions, rvSuggestions,
          statusContainer, tvFactsLabel, tvHeaderTitle, tvIngredientsDesc, tvIngredientsLabel,
          tvLabelProduct, tvManualBanner, tvProductName, tvStatusTitle, tvSuggestionsEmpty,
          tvSuggestionsLabel);
    }
    // Reached only through a break, with id naming the view that was not found. getResourceName
    // turns it into package:type/entry form; for example, if tv_status_title is absent, 24 lookups
    // succeed, the 25th breaks out, and the name ends in ":id/tv_status_title".
    String missingId = rootView.getResources().getResourceName(id);
    // The message joins a fixed prefix with the full resource name, so the exception points
    // straight at the id the layout lacks.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
