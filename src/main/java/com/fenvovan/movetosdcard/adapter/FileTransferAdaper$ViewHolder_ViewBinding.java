/*
 * Finds the holder's name text view and icon image view in the row view and assigns them to its
 * fields. Binding fails with an exception if an id is missing or the view has the wrong type.
 * unbind clears both fields and may only run once.
 */
package com.fenvovan.movetosdcard.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.fenvovan.movetosdcard.R;

public class FileTransferAdaper$ViewHolder_ViewBinding implements Unbinder {
  private FileTransferAdaper.ViewHolder target;

  @UiThread
  public FileTransferAdaper$ViewHolder_ViewBinding(FileTransferAdaper.ViewHolder target, View source) {
    this.target = target;

    // The description string is used to name the field in the error raised when the view is
    // missing or of another type.
    target.tvFolderName = Utils.findRequiredViewAsType(source, R.id.tvFolderName, "field 'tvFolderName'", TextView.class);
    target.ivFolderImage = Utils.findRequiredViewAsType(source, R.id.ivFolderImage, "field 'ivFolderImage'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FileTransferAdaper.ViewHolder target = this.target;
    // A second unbind throws, because target was cleared by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvFolderName = null;
    target.ivFolderImage = null;
  }
}
