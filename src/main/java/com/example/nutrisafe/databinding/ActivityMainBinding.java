/*
 * Holds typed references to the views of the activity_main layout: a ChipNavigationBar and a
 * FragmentContainerView under a ConstraintLayout root. Either inflate method builds the layout and
 * passes its root to bind, which looks up each required child by id and constructs the object only
 * when all are present. Callers then reach the views through the public final fields and getRoot.
 */
package com.example.nutrisafe.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.example.nutrisafe.R;
import com.ismaeldivita.chipnavigation.ChipNavigationBar;

public final class ActivityMainBinding implements ViewBinding {
  /**
   * The exact view given to bind, cast to ConstraintLayout; getRoot returns it with that type, so
   * no cast is needed at the call site.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipNavigationBar bottomNav;

  /**
   * Same object as rootView: bind casts the root itself instead of searching for a child, so this
   * field can never be the one reported as missing.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final FragmentContainerView navHostFragment;

  private ActivityMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipNavigationBar bottomNav, @NonNull ConstraintLayout main,
      @NonNull FragmentContainerView navHostFragment) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.main = main;
    this.navHostFragment = navHostFragment;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build layout params for the root
    // without adding it; adding happens on the next line, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; its id is then reported.
    int id;
    // Lookups run in field order, so if both bottom_nav and nav_host_fragment are absent only
    // bottom_nav is named in the exception.
    missingId: {
      id = R.id.bottom_nav;
      ChipNavigationBar bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.nav_host_fragment;
      FragmentContainerView navHostFragment = ViewBindings.findChildViewById(rootView, id);
      if (navHostFragment == null) {
        break missingId;
      }

      // A root that is not a ConstraintLayout fails here with a ClassCastException, not with the
      // missing-view message.
      return new ActivityMainBinding((ConstraintLayout) rootView, bottomNav, main, navHostFragment);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
