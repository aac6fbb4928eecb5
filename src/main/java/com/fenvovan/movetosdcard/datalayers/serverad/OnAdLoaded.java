/*
 * Single no-argument callback that implementers run through adLoad.
 */
package com.fenvovan.movetosdcard.datalayers.serverad;

public interface OnAdLoaded {
    public void adLoad();
}
