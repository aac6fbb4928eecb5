/*
 * Binds the views of an inflated AudioFragment layout to the fragment's fields, including rvAudio,
 * and sends taps on the move, select-all, delete and deselect-all buttons to its bottomClick
 * method. All lookups happen in the constructor; unbind clears the fragment's fields and removes
 * the listeners, and may run only once.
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

public class AudioFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; unbind nulls it, and a later unbind call finds that null and throws.
   */
  private AudioFragment target;

  /**
   * The View fields below keep separate references to the four clickable buttons, so their
   * listeners can be removed after the fragment's own fields are cleared.
   */
  private View llMoveView;

  private View llSelectAllView;

  private View llDeleteView;

  private View llUnSelectAllView;

  /**
   * Must run on the UI thread. findRequiredView and findRequiredViewAsType throw, naming the
   * field, when an id is absent from source or has the wrong type, so a layout without these ids
   * fails at binding time.
   */
  @UiThread
  public AudioFragment_ViewBinding(final AudioFragment target, View source) {
    this.target = target;

    View view;
    target.rvAudio = Utils.findRequiredViewAsType(source, R.id.rvAudio, "field 'rvAudio'", CustomRecyclerView.class);
    target.tvEmptyTitle = Utils.findRequiredViewAsType(source, R.id.tvEmptyTitle, "field 'tvEmptyTitle'", TextView.class);
    target.llEmptyViewMain = Utils.findRequiredViewAsType(source, R.id.llEmptyViewMain, "field 'llEmptyViewMain'", LinearLayout.class);
    target.llBottomMain = Utils.findRequiredViewAsType(source, R.id.llBottomMain, "field 'llBottomMain'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.llMove, "field 'llMove' and method 'bottomClick'");
    target.llMove = Utils.castView(view, R.id.llMove, "field 'llMove'", LinearLayout.class);
    llMoveView = view;
    // The debouncing listener filters out a rapid repeat click. Every button calls the same
    // bottomClick, which switches on the view id.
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
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pbProgress, "field 'pbProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach button fields that are already
    // null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvAudio = null;
    target.tvEmptyTitle = null;
    target.llEmptyViewMain = null;
    target.llBottomMain = null;
    target.llMove = null;
    target.llSelectAll = null;
    target.llDelete = null;
    target.llUnSelectAll = null;
    target.pbProgress = null;

    // Each listener holds target, so it is detached to keep the views from holding on to the
    // fragment.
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
