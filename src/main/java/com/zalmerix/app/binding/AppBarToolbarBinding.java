/*
 * Wraps an inflated app bar whose root view is an AppBarLayout and exposes that root and its
 * toolbar child as typed fields. Instances come only from bind(), because the constructor is
 * private.
 */
package com.zalmerix.app.binding;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.tigerspike.newlook.R;

public final class AppBarToolbarBinding {
  private final AppBarLayout rootView;

  public final AppBarLayout appBarLayout;

  public final Toolbar toolbar;

  private AppBarToolbarBinding(AppBarLayout rootView, AppBarLayout appBarLayout,
      Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.toolbar = toolbar;
  }

  /**
   * Casts the given view to AppBarLayout, so any other kind of root throws ClassCastException. A
   * missing toolbar child throws a NullPointerException naming the resource id instead of
   * returning a half-filled binding.
   */
  public static AppBarToolbarBinding bind(View rootView) {
    AppBarLayout appBarLayout = (AppBarLayout) rootView;
    Toolbar toolbar = ((Toolbar) rootView.findViewById(R.id.toolbar));
    if (toolbar == null) {
      String name = rootView.getResources().getResourceName(R.id.toolbar);
      throw new NullPointerException("Missing required view with ID: ".concat(name));
    }
    return new AppBarToolbarBinding(appBarLayout, appBarLayout, toolbar);
  }
}
