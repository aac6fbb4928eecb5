/*
 * Exercises MainActivity's storage cards, permission flow and toolbar icons. start() builds the
 * screen and idles briefly so work posted during creation has run. Sizes come from the StatFs
 * stats registered for the internal and card paths. Tests re-register those stats, or lay out the
 * phone with no card, to reach other branches. Permission tests deny STORAGE first and then call
 * onRequestPermissionsResult directly with the outcome they want.
 */
package com.fenvovan.movetosdcard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.movetosdcard.AppTestCase;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.example.Phone;
import com.fenvovan.movetosdcard.notification.service.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends AppTestCase {

    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idleFor(100);
        return activity;
    }

    @Test
    public void showsBothStoragesAndStartsTheReminderService() {
        MainActivity activity = start();
        // Each label reads used over total with two decimals. The arc holds the used share as a
        // whole percent: 40 of 64 is 62.5, shown as 62.
        assertEquals("40.00 GB / 64.00 GB", activity.tvInternalSize.getText().toString());
        assertEquals(62, activity.arcInternal.getProgress());
        assertEquals(View.VISIBLE, activity.cvSdStorage.getVisibility());
        assertEquals(View.VISIBLE, activity.tvSdName.getVisibility());
        assertEquals("8.00 GB / 32.00 GB", activity.tvSd.getText().toString());
        // 8 of 32 GB is exactly 25 percent.
        assertEquals(25, activity.arcSd.getProgress());
        // The detected card path is stored so later screens can use it.
        assertEquals("/storage/1A2B-3C4D", AppPref.getInstance(app).getValue("sdcardPath", ""));
        // Creating the screen also starts the reminder service.
        assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // 900 MB of 16 GB and 512 MB of 128 GB: used and total in different units.
        ShadowStatFs.registerStats(Phone.INTERNAL, 4194304, 3963904, 3963904);
        ShadowStatFs.registerStats(Phone.SD_CARD, 33554432, 33423360, 33423360);
        activity = start();
        // Each value picks its own unit, so 900 MB stays in MB beside a total in GB. 900 of 16384
        // MB is about 5.5 percent, shown as 5.
        assertEquals("900.00 MB / 16.00 GB", activity.tvInternalSize.getText().toString());
        assertEquals(5, activity.arcInternal.getProgress());
        assertEquals("512.00 MB / 128.00 GB", activity.tvSd.getText().toString());
        // 512 MB of 128 GB is about 0.4 percent, so the arc shows 0.
        assertEquals(0, activity.arcSd.getProgress());
    }

    @Test
    public void sizesWithALocaleDecimalCommaReadBack() {
        Locale locale = Locale.getDefault();
        // Under a German locale the labels use a decimal comma, yet the percentages still come out
        // as 62 and 25. That shows the sizes are parsed back correctly. The finally block restores
        // the default locale so later tests are not affected.
        Locale.setDefault(Locale.GERMANY);
        try {
            MainActivity activity = start();
            assertEquals("40,00 GB / 64,00 GB", activity.tvInternalSize.getText().toString());
            assertEquals(62, activity.arcInternal.getProgress());
            assertEquals(25, activity.arcSd.getProgress());
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void withoutAnSdCardItsCardIsHiddenAndAutoTransferSaysSo() throws Exception {
        Phone.layOut(false);
        MainActivity activity = start();
        assertEquals(View.GONE, activity.cvSdStorage.getVisibility());
        assertEquals(View.GONE, activity.arcSd.getVisibility());
        assertEquals(View.GONE, activity.tvSdName.getVisibility());
        // With no card, the path is stored as an empty string, not left unset; the x default would
        // show if it were missing.
        assertEquals("", AppPref.getInstance(app).getValue("sdcardPath", "x"));

        // Without a card, the auto-transfer card opens a dialog titled with the no-card message
        // instead of the transfer screen.
        click(activity.findViewById(R.id.cvAutoTransfer));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.sd_not), ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void autoTransferCardOpensTheAutomaticTransferScreen() {
        MainActivity activity = start();
        click(activity.findViewById(R.id.cvAutoTransfer));
        assertEquals(AutomaticFileTransferActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storageCardAsksForPermissionAndOpensOnceGranted() {
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity activity = start();
        click(activity.cvInternalStorage);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1210, request.requestCode);
        // The storage card asks for both storage permissions at once under request code 1210.
        assertEquals(2, request.requestedPermissions.length);

        shadowOf(app).grantPermissions(STORAGE);
        // The callback is called directly with two grants, in place of the system dialog's answer,
        // and the storage screen then opens.
        activity.onRequestPermissionsResult(1210, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(InternalStorageActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedPermissionExplainsAndAllowOpensTheAppSettings() {
        shadowOf(app).denyPermissions(STORAGE);
        MainActivity activity = start();
        click(activity.cvSdStorage);
        // A refusal shows an explanation dialog. Its Allow opens this app's settings page under
        // the same request code 1210.
        activity.onRequestPermissionsResult(1210, STORAGE, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        click(dialog.findViewById(R.id.tvAllow));
        ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        assertEquals(1210, settings.requestCode);
        assertEquals("package:com.fenvovan.movetosdcard", settings.intent.getData().toString());
    }

    @Test
    public void rateShareAndPolicyIcons() {
        MainActivity activity = start();
        click(activity.ivRateApp);
        // Rate opens a dialog first, and only its rate button launches the store page.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvRate));
        assertEquals("market://details?id=com.fenvovan.movetosdcard", nextStartedActivity().getData().toString());

        click(activity.ivShareApp);
        Intent chooser = nextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent, and that intent carries the share text ending in
        // the store link.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.endsWith("https://play.google.com/store/apps/details?id=com.fenvovan.movetosdcard"));

        click(activity.ivPrivacyPolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backOpensTheExitScreen() {
        MainActivity activity = start();
        // Back opens the exit screen rather than just leaving.
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
    }
}
