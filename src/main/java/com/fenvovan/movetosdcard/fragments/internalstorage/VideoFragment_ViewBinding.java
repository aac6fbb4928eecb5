/*
 * Connects VideoFragment's layout to its fields: each view is looked up by id in the inflated
 * source view, checked against its type and assigned, and the four bottom-bar views get click
 * listeners that forward to bottomClick. unbind reverses this by nulling the fragment's view
 * fields and detaching the listeners, and it may run only once.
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

public class VideoFragment_ViewBinding implements Unbinder {
  private VideoFragment target;

  /**
   * Kept so unbind can remove the click listeners from these four views.
   */
  private View viewMove;

  private View viewSelectAll;

  private View viewUnSelectAll;

  private View viewDelete;

  /**
   * The required lookups fail if an id is missing from source; their description strings name the
   * field and method that needed it.
   */
  @UiThread
  public VideoFragment_ViewBinding(final VideoFragment target, View source) {
    this.target = target;

    View view;
    target.rvVideo = Utils.findRequiredViewAsType(source, R.id.rvVideo, "field 'rvVideo'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.llBottomMain = Utils.findRequiredViewAsType(source, R.id.llBottomMain, "field 'llBottomMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llMove, "field 'llMove' and method 'bottomClick'");
    target.llMove = Utils.castView(view, R.id.llMove, "field 'llMove'", LinearLayout.class);
    viewMove = view;
    // DebouncingOnClickListener drops a click that follows another too closely, so a double tap
    // runs bottomClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectAll, "field 'llSelectAll' and method 'bottomClick'");
    target.llSelectAll = Utils.castView(view, R.id.llSelectAll, "field 'llSelectAll'", LinearLayout.class);
    viewSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'bottomClick'");
    target.llDelete = Utils.castView(view, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    viewDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUnSelectAll, "field 'llUnSelectAll' and method 'bottomClick'");
    target.llUnSelectAll = Utils.castView(view, R.id.llUnSelectAll, "field 'llUnSelectAll'", LinearLayout.class);
    viewUnSelectAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoFragment target = this.target;
    // target is nulled below, so a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvVideo = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.llBottomMain = null;
    target.llMove = null;
    target.llSelectAll = null;
    target.llDelete = null;
    target.llUnSelectAll = null;
    target.pbProgress = null;

    // Detaching the listeners drops the anonymous classes' references to the fragment.
    viewMove.setOnClickListener(null);
    viewMove = null;
    viewSelectAll.setOnClickListener(null);
    viewSelectAll = null;
    viewDelete.setOnClickListener(null);
    viewDelete = null;
    viewUnSelectAll.setOnClickListener(null);
    viewUnSelectAll = null;
  }
}
