/*
 * Checks and requests runtime permissions and shows a non-cancelable dialog that explains a
 * permission. The dialog is kept in the static permissionDialog so that dismissPermissionDialog
 * can close it from any caller. Both of its buttons clear it before running the caller's listener.
 * hasPermissions and shouldShowRationale both scan the permission array in order and stop at the
 * first permission not granted.
 */
package com.fenvovan.movetosdcard.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.utils.strings.StringHelper;
import com.fenvovan.movetosdcard.utils.view.CustomTextView;

public class PermissionUtils {

    /**
     * showPermissionDialog replaces this with each new dialog, and dismissPermissionDialog sets it
     * back to null.
     */
    static Dialog permissionDialog;

    /**
     * An empty array counts as all granted.
     */
    public static boolean hasPermissions(Context context, String[] permissions) {
        boolean hasAllPermissions = true;
        for (String perm : permissions) {
            if (!(ContextCompat.checkSelfPermission(context, perm) == PackageManager.PERMISSION_GRANTED)) {
                hasAllPermissions = false;
                break;
            }
        }
        return hasAllPermissions;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void showPermissionDialog(final Activity activity, String message, String purposePermissionMessage, final View.OnClickListener okAction, final View.OnClickListener noAction) {

        permissionDialog = new Dialog(activity);
        permissionDialog.setContentView(R.layout.dialog_external_permisions);
        final WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        Window window = permissionDialog.getWindow();
        if (window != null) {
            windowParams.copyFrom(window.getAttributes());
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            // Nine tenths of AppConstants.screenWidth, which is 0 until updateScreenSize has run.
            windowParams.width = AppConstants.screenWidth - (AppConstants.screenWidth / 10);
            window.setAttributes(windowParams);
        }

        TextView allowedTextView = permissionDialog.findViewById(R.id.tvAllow);
        TextView deniedTextView = permissionDialog.findViewById(R.id.tvSkip);
        CustomTextView permissionMsgTextView = permissionDialog.findViewById(R.id.tvPermissionMsg);
        CustomTextView purposePermissionMessageTextView = permissionDialog.findViewById(R.id.tvPurposePermissionMsg);

        permissionMsgTextView.setText(message);
        purposePermissionMessageTextView.setText(purposePermissionMessage);

        // Back cannot close the dialog, so one of its two buttons must be pressed.
        permissionDialog.setCancelable(false);

        allowedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing and clearing the field first lets okAction call showPermissionDialog
                // again without its new dialog being cleared afterwards.
                dismissPermissionDialog();
                okAction.onClick(view);
            }
        });

        deniedTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissPermissionDialog();
                noAction.onClick(view);
            }
        });
        permissionDialog.show();
    }

    /**
     * Works with no dialog or with one already hidden, and resets the field to null either way;
     * any exception is only printed.
     */
    public static void dismissPermissionDialog() {
        try {
            if (permissionDialog != null && permissionDialog.isShowing())
                permissionDialog.dismiss();
            StringHelper.resetPair("hideDialogWhenDeniedPermission", "dismiss");
            permissionDialog = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns an empty string when every permission is granted.
     */
    private static String getFirstDeniedPermission(Context context, String[] permissions) {
        String deniedPermission = "";
        for (String perm : permissions) {
            if (ContextCompat.checkSelfPermission(context, perm) != PackageManager.PERMISSION_GRANTED) {
                deniedPermission = perm;
                break;
            }
        }
        return deniedPermission;
    }

    /**
     * Below Marshmallow the result is always false, since permissions are granted at install
     * there. Otherwise it asks the platform about the first permission not yet granted, and it is
     * false when all are granted.
     */
    public static boolean shouldShowRationale(Activity activity, String[] permissions) {
        boolean show = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String deniedPermission = getFirstDeniedPermission(activity, permissions);
            show = !TextUtils.isEmpty(deniedPermission) && activity.shouldShowRequestPermissionRationale(deniedPermission);
        }
        return show;
    }

}
