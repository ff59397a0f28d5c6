/*
 * Holds typed references to the views of the fragment_scan layout, rooted in a ConstraintLayout.
 * These include a CameraX PreviewView, a circular progress indicator, three image buttons, a
 * manual product-name field and a fallback card. inflate builds the tree and defers to bind, which
 * checks each required id in turn and either builds the instance or throws, naming the first
 * missing view. The fields are final references into a single view tree, so each inflation needs
 * its own binding.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class FragmentScanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each of the fourteen public fields is set once by the constructor and is non-null, because
   * bind refuses to build an instance while any of them is missing.
   */
  @NonNull
  public final Button btnScanIngredients;

  @NonNull
  public final Button btnSearchManual;

  @NonNull
  public final ImageButton buttonAiIngredients;

  @NonNull
  public final ImageButton buttonFlash;

  @NonNull
  public final ImageButton buttonMenu;

  @NonNull
  public final TextInputEditText etManualProductName;

  @NonNull
  public final FrameLayout frameScanOverlay;

  @NonNull
  public final TextInputLayout inputManualLayout;

  @NonNull
  public final MaterialCardView layoutFallback;

  @NonNull
  public final PreviewView previewView;

  @NonNull
  public final CircularProgressIndicator progressScanning;

  @NonNull
  public final LinearLayout toolbarScan;

  @NonNull
  public final TextView tvScanCategory;

  @NonNull
  public final TextView tvScanHint;

  /**
   * Private, and reached only from bind, whose final call must pass the arguments in this order.
   * The three ImageButtons, two Buttons and two TextViews share types, so a swap among them would
   * not be caught when compiling.
   */
  private FragmentScanBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button btnScanIngredients, @NonNull Button btnSearchManual,
      @NonNull ImageButton buttonAiIngredients, @NonNull ImageButton buttonFlash,
      @NonNull ImageButton buttonMenu, @NonNull TextInputEditText etManualProductName,
      @NonNull FrameLayout frameScanOverlay, @NonNull TextInputLayout inputManualLayout,
      @NonNull MaterialCardView layoutFallback, @NonNull PreviewView previewView,
      @NonNull CircularProgressIndicator progressScanning, @NonNull LinearLayout toolbarScan,
      @NonNull TextView tvScanCategory, @NonNull TextView tvScanHint) {
    this.rootView = rootView;
    this.btnScanIngredients = btnScanIngredients;
    this.btnSearchManual = btnSearchManual;
    this.buttonAiIngredients = buttonAiIngredients;
    this.buttonFlash = buttonFlash;
    this.buttonMenu = buttonMenu;
    this.etManualProductName = etManualProductName;
    this.frameScanOverlay = frameScanOverlay;
    this.inputManualLayout = inputManualLayout;
    this.layoutFallback = layoutFallback;
    this.previewView = previewView;
    this.progressScanning = progressScanning;
    this.toolbarScan = toolbarScan;
    this.tvScanCategory = tvScanCategory;
    this.tvScanHint = tvScanHint;
  }

  /**
   * Narrowed to ConstraintLayout, matching the type the root is cast to in bind.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root carries no container layout parameters until it is added somewhere.
   */
  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters when present. attachToParent true requires a non-null
   * parent, because addView is called on it.
   */
  @NonNull
  public static FragmentScanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the return value the layout root itself, which is the view bind expects to
    // search under and cast.
    View root = inflater.inflate(R.layout.fragment_scan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects the fragment_scan root. A root that is not a ConstraintLayout clears every lookup and
   * then fails on the cast in the return.
   */
  @NonNull
  public static FragmentScanBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any null lookup breaks out with id still set to the id that failed; only a full pass returns
    // from inside the block.
    missingId: {
      // These ids are camelCase and must match the layout's id names exactly. The first one
      // absent, in this order, is the one reported.
      id = R.id.btnScanIngredients;
      Button btnScanIngredients = ViewBindings.findChildViewById(rootView, id);
      if (btnScanIngredients == null) {
        break missingId;
      }

      id = R.id.btnSearchManual;
      Button btnSearchManual = ViewBindings.findChildViewById(rootView, id);
      if (btnSearchManual == null) {
        break missingId;
      }

      id = R.id.buttonAiIngredients;
      ImageButton buttonAiIngredients = ViewBindings.findChildViewById(rootView, id);
      if (buttonAiIngredients == null) {
        break missingId;
      }

      id = R.id.buttonFlash;
      ImageButton buttonFlash = ViewBindings.findChildViewById(rootView, id);
      if (buttonFlash == null) {
        break missingId;
      }

      id = R.id.buttonMenu;
      ImageButton buttonMenu = ViewBindings.findChildViewById(rootView, id);
      if (buttonMenu == null) {
        break missingId;
      }

      id = R.id.etManualProductName;
      TextInputEditText etManualProductName = ViewBindings.findChildViewById(rootView, id);
      if (etManualProductName == null) {
        break missingId;
      }

      id = R.id.frameScanOverlay;
      FrameLayout frameScanOverlay = ViewBindings.findChildViewById(rootView, id);
      if (frameScanOverlay == null) {
        break missingId;
      }

      id = R.id.inputManualLayout;
      TextInputLayout inputManualLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputManualLayout == null) {
        break missingId;
      }

      id = R.id.layoutFallback;
      MaterialCardView layoutFallback = ViewBindings.findChildViewById(rootView, id);
      if (layoutFallback == null) {
        break missingId;
      }

      id = R.id.previewView;
      PreviewView previewView = ViewBindings.findChildViewById(rootView, id);
      if (previewView == null) {
        break missingId;
      }

      id = R.id.progressScanning;
      CircularProgressIndicator progressScanning = ViewBindings.findChildViewById(rootView, id);
      if (progressScanning == null) {
        break missingId;
      }

      id = R.id.toolbarScan;
      LinearLayout toolbarScan = ViewBindings.findChildViewById(rootView, id);
      if (toolbarScan == null) {
        break missingId;
      }

      id = R.id.tvScanCategory;
      TextView tvScanCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvScanCategory == null) {
        break missingId;
      }

      id = R.id.tvScanHint;
      TextView tvScanHint = ViewBindings.findChildViewById(rootView, id);
      if (tvScanHint == null) {
        break missingId;
      }

      // All fourteen views are known non-null here, so only the root cast can still fail.
      return new FragmentScanBinding((ConstraintLayout) rootView, btnScanIngredients,
          btnSearchManual, buttonAiIngredients, buttonFlash, buttonMenu, etManualProductName,
          frameScanOverlay, inputManualLayout, layoutFallback, previewView, progressScanning,
          toolbarScan, tvScanCategory, tvScanHint);
    }
    // For example, if previewView is absent, nine lookups succeed, the tenth breaks out, and the
    // resource name ends in ":id/previewView".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
