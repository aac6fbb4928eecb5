/*
 * Connects ImageFragment's annotated fields to views in its inflated layout and sends taps on the
 * four bottom-bar buttons to bottomClick. The constructor looks up each view by id in source,
 * casts it to the field's type and keeps the four clickable views, so unbind can later detach
 * their listeners. unbind nulls every bound field and listener; after that, ImageFragment's
 * pbProgress checks see null, and a second call throws IllegalStateException.
 */
package com.fenvovan.movetosdcard.fragments.internalstorage;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.utils.view.CustomRecyclerView;

public class ImageFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; null marks the bindings as already released.
   */
  private ImageFragment target;

  /**
   * These four views are kept only so unbind can remove their listeners.
   */
  private View moveView;

  private View deleteView;

  private View unSelectAllView;

  private View selectAllView;

  @UiThread
  public ImageFragment_ViewBinding(final ImageFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.rvImage = Utils.findRequiredViewAsType(source, R.id.rvImage, "field 'rvImage'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.llBottomMain = Utils.findRequiredViewAsType(source, R.id.llBottomMain, "field 'llBottomMain'", LinearLayout.class);
    // A clickable view serves both a field and the bottomClick listener, so it is found once, cast
    // for the field and then given the listener.
    view = Utils.findRequiredView(source, R.id.llMove, "field 'llMove' and method 'bottomClick'");
    target.llMove = Utils.castView(view, R.id.llMove, "field 'llMove'", LinearLayout.class);
    moveView = view;
    // ButterKnife's DebouncingOnClickListener drops a click that comes right after another, so a
    // double tap does not start two tasks or dialogs.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectAll, "field 'llSelectAll' and method 'bottomClick'");
    target.llSelectAll = Utils.castView(view, R.id.llSelectAll, "field 'llSelectAll'", LinearLayout.class);
    selectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'bottomClick'");
    target.llDelete = Utils.castView(view, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    deleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUnSelectAll, "field 'llUnSelectAll' and method 'bottomClick'");
    target.llUnSelectAll = Utils.castView(view, R.id.llUnSelectAll, "field 'llUnSelectAll'", LinearLayout.class);
    unSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    // pbProgress has no click handler, so it is only assigned.
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImageFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvImage = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.llBottomMain = null;
    target.llMove = null;
    target.llSelectAll = null;
    target.llDelete = null;
    target.llUnSelectAll = null;
    target.pbProgress = null;

    // The listeners capture the fragment, so clearing them drops that last reference from the
    // views.
    moveView.setOnClickListener(null);
    moveView = null;
    selectAllView.setOnClickListener(null);
    selectAllView = null;
    deleteView.setOnClickListener(null);
    deleteView = null;
    unSelectAllView.setOnClickListener(null);
    unSelectAllView = null;
  }
}
