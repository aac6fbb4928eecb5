/*
 * Connects an ExternalStorageActivity to its tab layout, pager, progress bar, search box, title,
 * ad container and back icon. A missing or wrongly typed view fails in the constructor. Clicks on
 * the back icon go through a debouncing listener to backButton. unbind clears the fields and the
 * listener, and a second call throws.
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

public class ExternalStorageActivity_ViewBinding implements Unbinder {
  private ExternalStorageActivity target;

  /**
   * Kept only so that unbind can remove the back icon's click listener.
   */
  private View backView;

  @UiThread
  public ExternalStorageActivity_ViewBinding(ExternalStorageActivity target, View source) {
    this.target = target;

    View view;
    target.tlInternal = Utils.findRequiredViewAsType(source, R.id.tlInternal, "field 'tlInternal'", TabLayout.class);
    target.vpPager = Utils.findRequiredViewAsType(source, R.id.vpPager, "field 'vpPager'", ViewPager.class);
    target.pbProgressImage = Utils.findRequiredViewAsType(source, R.id.pbProgressImage, "field 'pbProgressImage'", ProgressBar.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'backButton'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // A double tap is dropped by the debouncing listener, so backButton runs once.
        target.backButton();
      }
    });
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ExternalStorageActivity target = this.target;
    // Fails if the bindings were already cleared, because target is set to null below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tlInternal = null;
    target.vpPager = null;
    target.pbProgressImage = null;
    target.svSearch = null;
    target.ivBack = null;
    target.tvTitle = null;
    target.rlAds = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
