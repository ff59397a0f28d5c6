/*
 * Holds direct references to the views of the medication scan screen, so callers can use them
 * without repeated id lookups. A caller gets an instance in one of two ways. The inflate overloads
 * build the view tree from the fragment_med_scan layout and hand its root to bind. Alternatively,
 * a caller can call bind directly on a tree that already exists. bind resolves every id below the
 * root and stops at the first one it cannot find, so only a complete set reaches the private
 * constructor. After that, every public field and getRoot return fixed references into that same
 * tree, and the binding keeps no other state.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Every field is final and assigned once in the constructor, so a binding never switches to
 * another view tree; binding a fresh tree means calling inflate or bind again and getting a new
 * instance.
 */
public final class FragmentMedScanBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind fills it by casting the given root to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * These buttons and the other widget fields are public for direct use; each is non-null because
   * bind refuses to build a binding with any of them missing.
   */
  @NonNull
  public final Button btnConfirmOcr;

  @NonNull
  public final Button btnManualMode;

  @NonNull
  public final Button btnScanBarcode;

  @NonNull
  public final Button btnSearchMedication;

  @NonNull
  public final Button btnVerifyManual;

  /**
   * Typed as PreviewView, so the layout element with this id must be that class or a subclass, or
   * the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final PreviewView cameraPreviewView;

  @NonNull
  public final MaterialCardView cardMedicationResult;

  @NonNull
  public final ChipGroup chipGroupSources;

  @NonNull
  public final TextInputEditText etManualIngredients;

  /**
   * Declared as AutoCompleteTextView rather than TextInputEditText like etManualIngredients, so
   * callers get the dropdown suggestion API on this field.
   */
  @NonNull
  public final AutoCompleteTextView etMedicationName;

  @NonNull
  public final TextInputLayout inputManualIngredientsLayout;

  @NonNull
  public final TextInputLayout inputMedicationNameLayout;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout layoutEntryActions;

  /**
   * A nested ConstraintLayout, distinct from rootView even though both share a type; it is found
   * by its own id, not taken from the root.
   */
  @NonNull
  public final ConstraintLayout layoutHeader;

  @NonNull
  public final LinearLayout layoutManualEntry;

  @NonNull
  public final LinearLayout layoutOcrCandidate;

  @NonNull
  public final LinearLayout layoutSearchSection;

  @NonNull
  public final MaterialCardView previewContainer;

  @NonNull
  public final CircularProgressIndicator progressSearch;

  @NonNull
  public final NestedScrollView scrollContent;

  /**
   * The TextView fields from here on are mostly label and value pairs for result rows, plus
   * standalone texts; the binding never writes to any of them.
   */
  @NonNull
  public final TextView tvActiveIngredientsLabel;

  @NonNull
  public final TextView tvActiveIngredientsValue;

  @NonNull
  public final TextView tvCameraStatus;

  @NonNull
  public final TextView tvDescriptionLabel;

  @NonNull
  public final TextView tvDescriptionValue;

  @NonNull
  public final TextView tvDisclaimerAr;

  @NonNull
  public final TextView tvDisclaimerFr;

  @NonNull
  public final TextView tvFormLabel;

  @NonNull
  public final TextView tvFormValue;

  @NonNull
  public final TextView tvHeaderTitle;

  @NonNull
  public final TextView tvIntro;

  @NonNull
  public final TextView tvLaboratoryLabel;

  @NonNull
  public final TextView tvLaboratoryValue;

  @NonNull
  public final TextView tvManualWarning;

  @NonNull
  public final TextView tvMedicationName;

  @NonNull
  public final TextView tvMedicationSubtitle;

  @NonNull
  public final TextView tvMoroccoBadge;

  @NonNull
  public final TextView tvOcrCandidate;

  @NonNull
  public final TextView tvTriggerMatch;

  @NonNull
  public final TextView tvVerdictBanner;

  @NonNull
  public final TextView tvWarningsLabel;

  @NonNull
  public final TextView tvWarningsValue;

  /**
   * Private, so bind is the only way in. Parameters follow the same alphabetical order as the
   * fields and the lookups, and many share a type: swapping two TextView arguments would still
   * compile but would cross-wire the fields.
   */
  private FragmentMedScanBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnConfirmOcr,
      @NonNull Button btnManualMode, @NonNull Button btnScanBarcode,
      @NonNull Button btnSearchMedication, @NonNull Button btnVerifyManual,
      @NonNull PreviewView cameraPreviewView, @NonNull MaterialCardView cardMedicationResult,
      @NonNull ChipGroup chipGroupSources, @NonNull TextInputEditText etManualIngredients,
      @NonNull AutoCompleteTextView etMedicationName,
      @NonNull TextInputLayout inputManualIngredientsLayout,
      @NonNull TextInputLayout inputMedicationNameLayout, @NonNull ImageView ivBack,
      @NonNull LinearLayout layoutEntryActions, @NonNull ConstraintLayout layoutHeader,
      @NonNull LinearLayout layoutManualEntry, @NonNull LinearLayout layoutOcrCandidate,
      @NonNull LinearLayout layoutSearchSection, @NonNull MaterialCardView previewContainer,
      @NonNull CircularProgressIndicator progressSearch, @NonNull NestedScrollView scrollContent,
      @NonNull TextView tvActiveIngredientsLabel, @NonNull TextView tvActiveIngredientsValue,
      @NonNull TextView tvCameraStatus, @NonNull TextView tvDescriptionLabel,
      @NonNull TextView tvDescriptionValue, @NonNull TextView tvDisclaimerAr,
      @NonNull TextView tvDisclaimerFr, @NonNull TextView tvFormLabel,
      @NonNull TextView tvFormValue, @NonNull TextView tvHeaderTitle, @NonNull TextView tvIntro,
      @NonNull TextView tvLaboratoryLabel, @NonNull TextView tvLaboratoryValue,
      @NonNull TextView tvManualWarning, @NonNull TextView tvMedicationName,
      @NonNull TextView tvMedicationSubtitle, @NonNull TextView tvMoroccoBadge,
      @NonNull TextView tvOcrCandidate, @NonNull TextView tvTriggerMatch,
      @NonNull TextView tvVerdictBanner, @NonNull TextView tvWarningsLabel,
      @NonNull TextView tvWarningsValue) {
    // Stores each argument as given; no view is configured or given a listener here.
    this.rootView = rootView;
    this.btnConfirmOcr = btnConfirmOcr;
    this.btnManualMode = btnManualMode;
    this.btnScanBarcode = btnScanBarcode;
    this.btnSearchMedication = btnSearchMedication;
    this.btnVerifyManual = btnVerifyManual;
    this.cameraPreviewView = cameraPreviewView;
    this.cardMedicationResult = cardMedicationResult;
    this.chipGroupSources = chipGroupSources;
    this.etManualIngredients = etManualIngredients;
    this.etMedicationName = etMedicationName;
    this.inputManualIngredientsLayout = inputManualIngredientsLayout;
    this.inputMedicationNameLayout = inputMedicationNameLayout;
    this.ivBack = ivBack;
    this.layoutEntryActions = layoutEntryActions;
    this.layoutHeader = layoutHeader;
    this.layoutManualEntry = layoutManualEntry;
    this.layoutOcrCandidate = layoutOcrCandidate;
    this.layoutSearchSection = layoutSearchSection;
    this.previewContainer = previewContainer;
    this.progressSearch = progressSearch;
    this.scrollContent = scrollContent;
    this.tvActiveIngredientsLabel = tvActiveIngredientsLabel;
    this.tvActiveIngredientsValue = tvActiveIngredientsValue;
    this.tvCameraStatus = tvCameraStatus;
    this.tvDescriptionLabel = tvDescriptionLabel;
    this.tvDescriptionValue = tvDescriptionValue;
    this.tvDisclaimerAr = tvDisclaimerAr;
    this.tvDisclaimerFr = tvDisclaimerFr;
    this.tvFormLabel = tvFormLabel;
    this.tvFormValue = tvFormValue;
    this.tvHeaderTitle = tvHeaderTitle;
    this.tvIntro = tvIntro;
    this.tvLaboratoryLabel = tvLaboratoryLabel;
    this.tvLaboratoryValue = tvLaboratoryValue;
    this.tvManualWarning = tvManualWarning;
    this.tvMedicationName = tvMedicationName;
    this.tvMedicationSubtitle = tvMedicationSubtitle;
    this.tvMoroccoBadge = tvMoroccoBadge;
    this.tvOcrCandidate = tvOcrCandidate;
    this.tvTriggerMatch = tvTriggerMatch;
    this.tvVerdictBanner = tvVerdictBanner;
    this.tvWarningsLabel = tvWarningsLabel;
    this.tvWarningsValue = tvWarningsValue;
  }

  /**
   * Covariant return: callers receive ConstraintLayout instead of the plain View that the
   * ViewBinding interface declares, and it is the same object on every call.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMedScanBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the inflater has no parent from which to derive layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMedScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can create matching layout params for the root.
    // false is always given here because inflating with attachment would return the parent instead
    // of the layout's own root, which bind needs.
    View root = inflater.inflate(R.layout.fragment_med_scan, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attachment, so a missing id still throws even though the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Works on a tree inflated elsewhere, as long as it contains every id below and its root is a
   * ConstraintLayout.
   */
  @NonNull
  public static FragmentMedScanBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // Lookups run in the same alphabetical order as the fields. The first absent id ends the
    // block, so ids after it are never checked and the error names only that one.
    missingId: {
      id = R.id.btn_confirm_ocr;
      // findChildViewById searches the views below rootView, not rootView itself. Its generic
      // result is cast to the declared type on assignment, so an element of an incompatible class
      // throws ClassCastException here instead of yielding null.
      Button btnConfirmOcr = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirmOcr == null) {
        break missingId;
      }

      // Example: if the layout lacks btn_manual_mode, id now holds R.id.btn_manual_mode and the
      // lookup returns null. The break then skips the remaining lookups, and the message ends with
      // a name such as com.example.nutrisafe:id/btn_manual_mode.
      id = R.id.btn_manual_mode;
      Button btnManualMode = ViewBindings.findChildViewById(rootView, id);
      if (btnManualMode == null) {
        break missingId;
      }

      id = R.id.btn_scan_barcode;
      Button btnScanBarcode = ViewBindings.findChildViewById(rootView, id);
      if (btnScanBarcode == null) {
        break missingId;
      }

      id = R.id.btn_search_medication;
      Button btnSearchMedication = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchMedication == null) {
        break missingId;
      }

      id = R.id.btn_verify_manual;
      Button btnVerifyManual = ViewBindings.findChildViewById(rootView, id);
      if (btnVerifyManual == null) {
        break missingId;
      }

      id = R.id.camera_preview_view;
      PreviewView cameraPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (cameraPreviewView == null) {
        break missingId;
      }

      id = R.id.card_medication_result;
      MaterialCardView cardMedicationResult = ViewBindings.findChildViewById(rootView, id);
      if (cardMedicationResult == null) {
        break missingId;
      }

      id = R.id.chip_group_sources;
      ChipGroup chipGroupSources = ViewBindings.findChildViewById(rootView, id);
      if (chipGroupSources == null) {
        break missingId;
      }

      id = R.id.et_manual_ingredients;
      TextInputEditText etManualIngredients = ViewBindings.findChildViewById(rootView, id);
      if (etManualIngredients == null) {
        break missingId;
      }

      id = R.id.et_medication_name;
      AutoCompleteTextView etMedicationName = ViewBindings.findChildViewById(rootView, id);
      if (etMedicationName == null) {
        break missingId;
      }

      id = R.id.input_manual_ingredients_layout;
      TextInputLayout inputManualIngredientsLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputManualIngredientsLayout == null) {
        break missingId;
      }

      id = R.id.input_medication_name_layout;
      TextInputLayout inputMedicationNameLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputMedicationNameLayout == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layout_entry_actions;
      LinearLayout layoutEntryActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutEntryActions == null) {
        break missingId;
      }

      // This header is looked up like any other child, so it must sit below the root rather than
      // be the root.
      id = R.id.layout_header;
      ConstraintLayout layoutHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutHeader == null) {
        break missingId;
      }

      id = R.id.layout_manual_entry;
      LinearLayout layoutManualEntry = ViewBindings.findChildViewById(rootView, id);
      if (layoutManualEntry == null) {
        break missingId;
      }

      id = R.id.layout_ocr_candidate;
      LinearLayout layoutOcrCandidate = ViewBindings.findChildViewById(rootView, id);
      if (layoutOcrCandidate == null) {
        break missingId;
      }

      id = R.id.layout_search_section;
      LinearLayout layoutSearchSection = ViewBindings.findChildViewById(rootView, id);
      if (layoutSearchSection == null) {
        break missingId;
      }

      id = R.id.preview_container;
      MaterialCardView previewContainer = ViewBindings.findChildViewById(rootView, id);
      if (previewContainer == null) {
        break missingId;
      }

      id = R.id.progress_search;
      CircularProgressIndicator progressSearch = ViewBindings.findChildViewById(rootView, id);
      if (progressSearch == null) {
        break missingId;
      }

      id = R.id.scroll_content;
      NestedScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.tv_active_ingredients_label;
      TextView tvActiveIngredientsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveIngredientsLabel == null) {
        break missingId;
      }

      id = R.id.tv_active_ingredients_value;
      TextView tvActiveIngredientsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvActiveIngredientsValue == null) {
        break missingId;
      }

      id = R.id.tv_camera_status;
      TextView tvCameraStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvCameraStatus == null) {
        break missingId;
      }

      id = R.id.tv_description_label;
      TextView tvDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.tv_description_value;
      TextView tvDescriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (tvDescriptionValue == null) {
        break missingId;
      }

      // Both disclaimer views are required: a layout that drops either one makes bind throw rather
      // than leave the field null.
      id = R.id.tv_disclaimer_ar;
      TextView tvDisclaimerAr = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimerAr == null) {
        break missingId;
      }

      id = R.id.tv_disclaimer_fr;
      TextView tvDisclaimerFr = ViewBindings.findChildViewById(rootView, id);
      if (tvDisclaimerFr == null) {
        break missingId;
      }

      id = R.id.tv_form_label;
      TextView tvFormLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvFormLabel == null) {
        break missingId;
      }

      id = R.id.tv_form_value;
      TextView tvFormValue = ViewBindings.findChildViewById(rootView, id);
      if (tvFormValue == null) {
        break missingId;
      }

      id = R.id.tv_header_title;
      TextView tvHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvHeaderTitle == null) {
        break missingId;
      }

      id = R.id.tv_intro;
      TextView tvIntro = ViewBindings.findChildViewById(rootView, id);
      if (tvIntro == null) {
        break missingId;
      }

      id = R.id.tv_laboratory_label;
      TextView tvLaboratoryLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLaboratoryLabel == null) {
        break missingId;
      }

      id = R.id.tv_laboratory_value;
      TextView tvLaboratoryValue = ViewBindings.findChildViewById(rootView, id);
      if (tvLaboratoryValue == null) {
        break missingId;
      }

      id = R.id.tv_manual_warning;
      TextView tvManualWarning = ViewBindings.findChildViewById(rootView, id);
      if (tvManualWarning == null) {
        break missingId;
      }

      id = R.id.tv_medication_name;
      TextView tvMedicationName = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicationName == null) {
        break missingId;
      }

      id = R.id.tv_medication_subtitle;
      TextView tvMedicationSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMedicationSubtitle == null) {
        break missingId;
      }

      id = R.id.tv_morocco_badge;
      TextView tvMoroccoBadge = ViewBindings.findChildViewById(rootView, id);
      if (tvMoroccoBadge == null) {
        break missingId;
      }

      id = R.id.tv_ocr_candidate;
      TextView tvOcrCandidate = ViewBindings.findChildViewById(rootView, id);
      if (tvOcrCandidate == null) {
        break missingId;
      }

      id = R.id.tv_trigger_match;
      TextView tvTriggerMatch = ViewBindings.findChildViewById(rootView, id);
      if (tvTriggerMatch == null) {
        break missingId;
      }

      id = R.id.tv_verdict_banner;
      TextView tvVerdictBanner = ViewBindings.findChildViewById(rootView, id);
      if (tvVerdictBanner == null) {
        break missingId;
      }

      id = R.id.tv_warnings_label;
      TextView tvWarningsLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningsLabel == null) {
        break missingId;
      }

      // Getting past this check means all 43 child lookups succeeded, in order.
      id = R.id.tv_warnings_value;
      TextView tvWarningsValue = ViewBindings.findChildViewById(rootView, id);
      if (tvWarningsValue == null) {
        break missingId;
      }

      // The cast to ConstraintLayout comes only after every child is found, so a root of another
      // type throws ClassCastException instead of the missing-view error.
      return new FragmentMedScanBinding((ConstraintLayout) rootView, btnConfirmOcr, btnManualMode,
          btnScanBarcode, btnSearchMedication, btnVerifyManual, cameraPreviewView,
          cardMedicationResult, chipGroupSources, etManualIngredients, etMedicationName,
          inputManualIngredientsLayout, inputMedicationNameLayout, ivBack, layoutEntryActions,
          layoutHeader, layoutManualEntry, layoutOcrCandidate, layoutSearchSection,
          previewContainer, progressSearch, scrollContent, tvActiveIngredientsLabel,
          tvActiveIngredientsValue, tvCameraStatus, tvDescriptionLabel, tvDescriptionValue,
          tvDisclaimerAr, tvDisclaimerFr, tvFormLabel, tvFormValue, tvHeaderTitle, tvIntro,
          tvLaboratoryLabel, tvLaboratoryValue, tvManualWarning, tvMedicationName,
          tvMedicationSubtitle, tvMoroccoBadge, tvOcrCandidate, tvTriggerMatch, tvVerdictBanner,
          tvWarningsLabel, tvWarningsValue);
    }
    // getResourceName turns the int id into its package:type/entry form, giving a readable name in
    // the message instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException reports the absent view, so a partly filled binding is never
    // returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
