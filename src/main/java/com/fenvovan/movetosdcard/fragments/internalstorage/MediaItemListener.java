/*
 * Reports taps and long presses on a media list item to its host.
 */
package com.fenvovan.movetosdcard.fragments.internalstorage;

import android.widget.ImageView;

public interface MediaItemListener {
    void onItemClick(int position, ImageView imgSelect, String path);
    void onItemLongClick(int position, ImageView imgSelect);
}
