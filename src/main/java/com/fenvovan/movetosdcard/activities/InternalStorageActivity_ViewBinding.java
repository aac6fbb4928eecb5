/*
 * Connects InternalStorageActivity to its layout: the constructor finds each view in source by id,
 * stores it in the activity's fields and sends clicks on ivBack to backButton(). unbind nulls
 * those fields and removes the click listener, after which the activity's null checks on
 * pbProgressImage skip work. Calling unbind a second time throws IllegalStateException because
 * target was cleared on the first call.
 */
package com.fenvovan.movetosdcard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvovan.movetosdcard.R;

public class InternalStorageActivity_ViewBinding implements Unbinder {
  private InternalStorageActivity target;

  private View backView;

  @UiThread
  public InternalStorageActivity_ViewBinding(final InternalStorageActivity target, View source) {
    this.target = target;

    View view;
    target.tlInternal = Utils.findRequiredViewAsType(source, R.id.tlInternal, "field 'tlInternal'", TabLayout.class);
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'vpPager'", ViewPager.class);
    target.pbProgressImage = Utils.findRequiredViewAsType(source, R.id.pbProgressImage, "field 'pbProgressImage'", ProgressBar.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'backButton'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    backView = view;
    // DebouncingOnClickListener ignores further clicks until the current one has been processed,
    // so a quick double tap doesn't call backButton twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.backButton();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InternalStorageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlInternal = null;
    target.vpPager = null;
    target.pbProgressImage = null;
    target.svSearch = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rlAds = null;

    // backView still holds the clicked view here, because target.ivBack has already been set to
    // null.
    backView.setOnClickListener(null);
    backView = null;
  }
}
