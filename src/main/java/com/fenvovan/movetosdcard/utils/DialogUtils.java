/*
 * Builds and shows the app's custom dialogs from layout resources, each with a transparent window
 * background so the layout's own shape shows. Most buttons that close a dialog dismiss it before
 * calling the listener the caller supplied. The update dialog takes its width from
 * AppConstants.screenWidth, which updateScreenSize must have filled first.
 */
package com.fenvovan.movetosdcard.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.utils.view.CustomButton;
import com.fenvovan.movetosdcard.utils.view.CustomTextView;

public class DialogUtils {

    /**
     * Rate dismisses and then runs okAction, while Not now only dismisses. The star image starts
     * the zoom animation as soon as the dialog is built.
     */
    public static void showRateAppDialog(final Context context, final View.OnClickListener okAction) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_rate_app);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView zoomImageView = dialog.findViewById(R.id.ivstar);
        TextView rateTextView = dialog.findViewById(R.id.tvRate);
        TextView notNowTextView = dialog.findViewById(R.id.tvNotNow);
        Animation anim = AnimationUtils.loadAnimation(context, R.anim.zoom);
        zoomImageView.startAnimation(anim);
        rateTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                okAction.onClick(v);
            }
        });
        notNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public static void showAppUpdateDialog(final Context context, String appNewVersion, final View.OnClickListener okAction) {
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_app_update_available);
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        if (window != null) {
            windowParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Overrides the MATCH_PARENT width with nine tenths of the screen: 1080 pixels gives
            // 1080 - 108 = 972.
            windowParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(windowParams);
        }
        CustomTextView versionTxt = dialog.findViewById(R.id.tvAppVersion);
        CustomTextView updateNowTextView = dialog.findViewById(R.id.tvUpdateNow);
        CustomTextView notNowTextView = dialog.findViewById(R.id.tvLater);

        // The version string is appended directly to the new_version text, so that resource
        // supplies any separator.
        versionTxt.setText(context.getResources().getString(R.string.new_version).concat(appNewVersion));

        // Update now runs okAction but leaves the dialog open. Only Later closes it, and it does
        // so through cancel, so a cancel listener would also fire.
        updateNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                okAction.onClick(v);
            }
        });
        notNowTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * OK dismisses first and then runs okAction, while Cancel runs noAction first and dismisses
     * after. Back closes the dialog with neither listener called.
     */
    public static void showDeleteFileDialog(Activity activity, String content, final View.OnClickListener noAction, final View.OnClickListener okAction) {
        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.dialog_delete_file);
        d.setCancelable(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setWindowAnimations(R.style.DialogTheme);
        final CustomButton cancelBtn = d.findViewById(R.id.btnCancel);
        final CustomButton okBtn = d.findViewById(R.id.btnOk);
        final CustomTextView contentView = d.findViewById(R.id.tvContent);
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentView.setText(content);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                okAction.onClick(v);
            }
        });
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noAction.onClick(v);
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * Shows the given title and message with one OK button that only dismisses; back also closes
     * it.
     */
    public static void showSdCardNotDialog(Activity activity, String title, String content) {
        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.dialog_sd_card_not);
        d.setCancelable(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setWindowAnimations(R.style.DialogTheme);
        final CustomButton okBtn = d.findViewById(R.id.btnOk);
        final CustomTextView contentView = d.findViewById(R.id.tvContent);
        final CustomTextView tvTitle = d.findViewById(R.id.tvTitle);
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        tvTitle.setText(title);
        contentView.setText(content);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        d.show();
    }

    /**
     * OK dismisses and then runs okAction; the title and text come from the layout unchanged.
     */
    public static void showSelectSdCardPathDialog(Activity activity, final View.OnClickListener okAction) {
        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.dialog_select_sd_card_path);
        d.setCancelable(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setWindowAnimations(R.style.DialogTheme);
        final CustomButton okBtn = d.findViewById(R.id.btnOk);
        final CustomTextView contentView = d.findViewById(R.id.tvContent);
        final CustomTextView tvTitle = d.findViewById(R.id.tvTitle);
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                okAction.onClick(v);
            }
        });
        d.show();
    }


}
