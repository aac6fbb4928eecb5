/*
 * Connects ImagePreviewActivity to its layout: the constructor looks up each view in source by id,
 * stores it in the activity's fields and routes clicks on ivBack to back(). unbind undoes this by
 * nulling those fields and removing the click listener, and the activity's null checks on
 * pbProgressImage depend on that. A second unbind throws IllegalStateException because target is
 * cleared on the first.
 */
package com.fenvovan.movetosdcard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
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

public class ImagePreviewActivity_ViewBinding implements Unbinder {
  private ImagePreviewActivity target;

  private View backView;

  @UiThread
  public ImagePreviewActivity_ViewBinding(final ImagePreviewActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required, and the description string names the field in the error raised when
    // the id is missing from source.
    target.vpPreview = Utils.findRequiredViewAsType(source, R.id.vpPreview, "field 'vpPreview'", ViewPager.class);
    target.pbProgressImage = Utils.findRequiredViewAsType(source, R.id.pbProgressImage, "field 'pbProgressImage'", ProgressBar.class);
    target.svSearch = Utils.findRequiredViewAsType(source, R.id.svSearch, "field 'svSearch'", SearchView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'back'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    // Kept so unbind can still detach the listener after the ivBack field has been nulled.
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.back();
      }
    });
    target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImagePreviewActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpPreview = null;
    target.pbProgressImage = null;
    target.svSearch = null;
    target.tvTitle = null;
    target.ivBack = null;
    target.rlAds = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
