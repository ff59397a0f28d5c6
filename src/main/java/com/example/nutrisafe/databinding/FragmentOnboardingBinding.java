/*
 * Holds references to the onboarding screen's pager, tab strip, buttons and other views, built
 * from the fragment_onboarding layout. The inflate overloads create the tree and pass its root to
 * bind. bind resolves each of the eight child ids below the root and throws on the first one it
 * cannot find. Only a full set reaches the private constructor, after which every field and
 * getRoot point into that one tree.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.example.nutrisafe.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class FragmentOnboardingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonClose;

  @NonNull
  public final MaterialButton buttonNext;

  /**
   * Typed as TextView, not a button class, so any TextView subclass with this id satisfies the
   * lookup, and callers see only TextView methods.
   */
  @NonNull
  public final TextView buttonSignIn;

  @NonNull
  public final LinearLayout controlPanel;

  /**
   * Typed as a plain View, so an element of any class satisfies the lookup, but callers get only
   * View methods.
   */
  @NonNull
  public final View orbBottomLeft;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textMeta;

  /**
   * The binding attaches no adapter to this pager and does not link it to tabLayout.
   */
  @NonNull
  public final ViewPager2 viewPager;

  private FragmentOnboardingBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonClose, @NonNull MaterialButton buttonNext,
      @NonNull TextView buttonSignIn, @NonNull LinearLayout controlPanel,
      @NonNull View orbBottomLeft, @NonNull TabLayout tabLayout, @NonNull TextView textMeta,
      @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.buttonClose = buttonClose;
    this.buttonNext = buttonNext;
    this.buttonSignIn = buttonSignIn;
    this.controlPanel = controlPanel;
    this.orbBottomLeft = orbBottomLeft;
    this.tabLayout = tabLayout;
    this.textMeta = textMeta;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOnboardingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other binding, attachment is done by hand after inflating with false, so bind
    // always receives the layout's root; a null parent with attachToParent true fails at addView.
    View root = inflater.inflate(R.layout.fragment_onboarding, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOnboardingBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id left in "id" for the error below.
    int id;
    // First missing view wins: for a layout without textMeta, the six lookups before it succeed,
    // id holds R.id.textMeta when the block ends, and viewPager is never looked up.
    missingId: {
      id = R.id.buttonClose;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      id = R.id.buttonNext;
      MaterialButton buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.buttonSignIn;
      TextView buttonSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonSignIn == null) {
        break missingId;
      }

      id = R.id.controlPanel;
      LinearLayout controlPanel = ViewBindings.findChildViewById(rootView, id);
      if (controlPanel == null) {
        break missingId;
      }

      id = R.id.orbBottomLeft;
      View orbBottomLeft = ViewBindings.findChildViewById(rootView, id);
      if (orbBottomLeft == null) {
        break missingId;
      }

      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textMeta;
      TextView textMeta = ViewBindings.findChildViewById(rootView, id);
      if (textMeta == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only once all eight children are found, so a root that is not a
      // ConstraintLayout surfaces as ClassCastException, not as the missing-view error.
      return new FragmentOnboardingBinding((ConstraintLayout) rootView, buttonClose, buttonNext,
          buttonSignIn, controlPanel, orbBottomLeft, tabLayout, textMeta, viewPager);
    }
    // The resource name, not the raw int, goes into the message, so the failing id can be read
    // directly.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
