/*
 * Fills DocumentFragment's view fields from the inflated layout and routes clicks on the four
 * bottom-bar views to bottomClick. unbind later nulls those fields and detaches the listeners. The
 * four click views are kept in their own fields so unbind can still reach them after the
 * fragment's fields are cleared.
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

public class DocumentFragment_ViewBinding implements Unbinder {
  private DocumentFragment target;

  private View llMoveView;
  private View llSelectAllView;
  private View llDeleteView;
  private View llUnSelectAllView;

  /**
   * Each required lookup throws if its id is missing from the layout or has the wrong type. The
   * quoted field name appears in that error.
   */
  @UiThread
  public DocumentFragment_ViewBinding(final DocumentFragment target, View source) {
    this.target = target;

    target.rvDocument = Utils.findRequiredViewAsType(source, R.id.rvDocument, "field 'rvDocument'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.llBottomMain = Utils.findRequiredViewAsType(source, R.id.llBottomMain, "field 'llBottomMain'", LinearLayout.class);
    // One local is reused for the four clickable views. Each is stored both on the fragment and in
    // this binding.
    View view;
    view = Utils.findRequiredView(source, R.id.llMove, "field 'llMove' and method 'bottomClick'");
    target.llMove = Utils.castView(view, R.id.llMove, "field 'llMove'", LinearLayout.class);
    llMoveView = view;
    // ButterKnife's debouncing listener ignores a second click that comes before the current one
    // has been handled. This stops a double tap from running bottomClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llSelectAll, "field 'llSelectAll' and method 'bottomClick'");
    target.llSelectAll = Utils.castView(view, R.id.llSelectAll, "field 'llSelectAll'", LinearLayout.class);
    llSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llDelete, "field 'llDelete' and method 'bottomClick'");
    target.llDelete = Utils.castView(view, R.id.llDelete, "field 'llDelete'", LinearLayout.class);
    llDeleteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.llUnSelectAll, "field 'llUnSelectAll' and method 'bottomClick'");
    target.llUnSelectAll = Utils.castView(view, R.id.llUnSelectAll, "field 'llUnSelectAll'", LinearLayout.class);
    llUnSelectAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.bottomClick(v);
      }
    });
    // The progress bar is bound last. It is the field the fragment's tasks null-check after
    // unbinding.
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentFragment target = this.target;
    // A second unbind call fails here, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling these fields is what makes pbProgress read as null in the fragment's finished tasks.
    target.rvDocument = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.llBottomMain = null;
    target.llMove = null;
    target.llSelectAll = null;
    target.llDelete = null;
    target.llUnSelectAll = null;
    target.pbProgress = null;

    // Removing the listeners stops clicks from reaching the fragment after unbinding.
    llMoveView.setOnClickListener(null);
    llMoveView = null;
    llSelectAllView.setOnClickListener(null);
    llSelectAllView = null;
    llDeleteView.setOnClickListener(null);
    llDeleteView = null;
    llUnSelectAllView.setOnClickListener(null);
    llUnSelectAllView = null;
  }
}
