/*
 * Connects MainActivity to its inflated layout. The constructor looks up each view by id and casts
 * it into the matching activity field. For the six clickable views it installs a debouncing
 * listener that forwards to buttonClick. Those views are also kept here so that unbind can remove
 * their listeners; unbind then nulls the activity's fields and this object's references, and it
 * works only once.
 */
package com.fenvovan.movetosdcard.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.fenvovan.movetosdcard.R;

public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Cleared by unbind, and null afterwards marks the binding as already released.
     */
    private MainActivity target;

    /**
     * Kept only so that unbind can detach the click listeners. cvAutoTransfer has one here but no
     * field in the activity.
     */
    private View viewCvInternalStorage;
    private View viewCvSdStorage;
    private View viewIvRateApp;
    private View viewIvShareApp;
    private View viewIvPrivacyPolicy;
    private View viewCvAutoTransfer;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is absent from source, and the description string
        // names the field and method in that error. castView likewise fails with that text if the
        // view is not a CardView.
        view = Utils.findRequiredView(source, R.id.cvInternalStorage, "field 'cvInternalStorage' and method 'buttonClick'");
        target.cvInternalStorage = Utils.castView(view, R.id.cvInternalStorage, "field 'cvInternalStorage'", CardView.class);
        viewCvInternalStorage = view;
        // DebouncingOnClickListener drops clicks across these listeners until a reset posted to
        // the main thread runs, which adds to the guard that clickLocked gives in the activity.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cvSdStorage, "field 'cvSdStorage' and method 'buttonClick'");
        target.cvSdStorage = Utils.castView(view, R.id.cvSdStorage, "field 'cvSdStorage'", CardView.class);
        viewCvSdStorage = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonClick(v);
            }
        });
        // Views without a click handler are found and cast in one step.
        target.arcInternal = Utils.findRequiredViewAsType(source, R.id.arcInternal, "field 'arcInternal'", ArcProgress.class);
        target.arcSd = Utils.findRequiredViewAsType(source, R.id.arcSd, "field 'arcSd'", ArcProgress.class);
        target.tvInternalSize = Utils.findRequiredViewAsType(source, R.id.tvInternalSize, "field 'tvInternalSize'", TextView.class);
        target.tvSd = Utils.findRequiredViewAsType(source, R.id.tvSd, "field 'tvSd'", TextView.class);
        target.tvSdName = Utils.findRequiredViewAsType(source, R.id.tvSdName, "field 'tvSdName'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ivRateApp, "field 'ivRateApp' and method 'buttonClick'");
        target.ivRateApp = Utils.castView(view, R.id.ivRateApp, "field 'ivRateApp'", ImageView.class);
        viewIvRateApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivShareApp, "field 'ivShareApp' and method 'buttonClick'");
        target.ivShareApp = Utils.castView(view, R.id.ivShareApp, "field 'ivShareApp'", ImageView.class);
        viewIvShareApp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ivPrivacyPolicy, "field 'ivPrivacyPolicy' and method 'buttonClick'");
        target.ivPrivacyPolicy = Utils.castView(view, R.id.ivPrivacyPolicy, "field 'ivPrivacyPolicy'", ImageView.class);
        viewIvPrivacyPolicy = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonClick(v);
            }
        });
        target.rlAds = Utils.findRequiredViewAsType(source, R.id.rlAds, "field 'rlAds'", RelativeLayout.class);
        // cvAutoTransfer gets only a click route, because the activity has no field for it.
        view = Utils.findRequiredView(source, R.id.cvAutoTransfer, "method 'buttonClick'");
        viewCvAutoTransfer = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.buttonClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copies target first, so the null check and the clearing use one reference. A second call
        // finds null and throws.
        MainActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.target = null;
            target.cvInternalStorage = null;
            target.cvSdStorage = null;
            target.arcInternal = null;
            target.arcSd = null;
            target.tvInternalSize = null;
            target.tvSd = null;
            target.tvSdName = null;
            target.ivRateApp = null;
            target.ivShareApp = null;
            target.ivPrivacyPolicy = null;
            target.rlAds = null;
            // Removing each listener drops the anonymous class that holds target, so the views no
            // longer reach the activity.
            viewCvInternalStorage.setOnClickListener(null);
            this.viewCvInternalStorage = null;
            viewCvSdStorage.setOnClickListener(null);
            this.viewCvSdStorage = null;
            viewIvRateApp.setOnClickListener(null);
            this.viewIvRateApp = null;
            viewIvShareApp.setOnClickListener(null);
            this.viewIvShareApp = null;
            viewIvPrivacyPolicy.setOnClickListener(null);
            this.viewIvPrivacyPolicy = null;
            viewCvAutoTransfer.setOnClickListener(null);
            this.viewCvAutoTransfer = null;
        }
    }
}
