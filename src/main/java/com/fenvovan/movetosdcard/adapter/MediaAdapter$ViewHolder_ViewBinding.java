/*
 * Finds the five row views by id in the item layout and assigns them to the holder's fields.
 * Binding fails with an exception if an id is missing or the view has the wrong type. unbind nulls
 * the fields and drops the target. It can run only once, because a second call finds the target
 * already null and throws. Field order does not matter, since each lookup is independent.
 */
package com.fenvovan.movetosdcard.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvovan.movetosdcard.R;

public class MediaAdapter$ViewHolder_ViewBinding implements Unbinder {
  private MediaAdapter.ViewHolder target;

  @UiThread
  public MediaAdapter$ViewHolder_ViewBinding(MediaAdapter.ViewHolder target, View source) {
    this.target = target;

    // Each lookup checks both presence and type, so a layout change that renames or retypes one of
    // these views fails here rather than later in bindHolder.
    target.ivMediaImage = Utils.findRequiredViewAsType(source, R.id.ivMediaImage, "field 'ivMediaImage'", ImageView.class);
    target.tvMediaName = Utils.findRequiredViewAsType(source, R.id.tvMediaName, "field 'tvMediaName'", TextView.class);
    target.cvItemMainView = Utils.findRequiredViewAsType(source, R.id.cvItemMainView, "field 'cvItemMainView'", CardView.class);
    target.ivSelected = Utils.findRequiredViewAsType(source, R.id.ivSelected, "field 'ivSelected'", ImageView.class);
    target.ivView = Utils.findRequiredViewAsType(source, R.id.ivView, "field 'ivView'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaAdapter.ViewHolder target = this.target;
    // Prevents clearing the same holder twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivMediaImage = null;
    target.tvMediaName = null;
    target.cvItemMainView = null;
    target.ivSelected = null;
    target.ivView = null;
  }
}
