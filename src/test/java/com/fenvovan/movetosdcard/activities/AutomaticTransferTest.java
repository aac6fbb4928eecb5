/*
 * Drives the automatic-transfer screen under Robolectric. The first test runs the setup flow:
 * grant an SD card document tree, then pick a watched folder and a destination folder. The other
 * two switch the transfer on and off and check what happens to files written into the watched
 * folder. open() stores the SD card path before each launch, and configured() also stores the tree
 * and both folders so the switch tests can skip setup. switchOn() turns the switch on and runs the
 * started service by hand, because Robolectric only records a service start. Preferences outlive a
 * screen within one test, which is how a reopened screen can show the folders stored earlier.
 */
package com.fenvovan.movetosdcard.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.fenvovan.movetosdcard.AppTestCase;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.example.Phone;
import com.fenvovan.movetosdcard.filetransferservice.FileListenerService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AutomaticTransferTest extends AppTestCase {
    /**
     * The watched folder sits on internal storage and the destination on the card. Both are stored
     * as absolute paths under the external and internal preference keys.
     */
    private static final File WATCHED = new File(Phone.INTERNAL, "DCIM/Camera");
    private static final File DESTINATION = new File(Phone.SD_CARD, "Pictures");

    /**
     * The card path is stored before the screen is built. The short idle lets work posted during
     * creation, such as the tree prompt dialog, appear before the caller looks at the screen.
     */
    private AutomaticFileTransferActivity open() {
        AppPref.getInstance(app).setValue("sdcardPath", Phone.SD_CARD.getAbsolutePath());
        AutomaticFileTransferActivity activity = Robolectric.buildActivity(AutomaticFileTransferActivity.class).setup().get();
        idleFor(100);
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Picks a folder the way the user does: MoveSelectionActivity in "auto" mode, one folder down. */
    private void choose(AutomaticFileTransferActivity activity, int button, String expectedType, String folder) {
        click(activity.findViewById(button));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The type names the side the files come from. So external makes the picker list internal
        // storage and internal makes it list the card, as the chosen folder names show.
        assertEquals(MoveSelectionActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(expectedType, pick.intent.getStringExtra("type"));
        MoveSelectionActivity picker = Robolectric.buildActivity(MoveSelectionActivity.class, pick.intent).setup().get();
        android.view.View list = picker.findViewById(R.id.rvFolders);
        // The row is found by its label, so folder order does not matter. If the name is missing,
        // indexOf gives -1, getChildAt returns null and the click fails.
        click(((android.view.ViewGroup) list).getChildAt(texts(list, R.id.tvFolderName).indexOf(folder)).findViewById(R.id.tvFolderName));
        click(picker.findViewById(R.id.btnMove));
        assertTrue(picker.isFinishing());
        // Returning the picker's result code and intent to the waiting screen is how the chosen
        // path reaches its label and preferences.
        shadowOf(activity).receiveResult(pick.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
    }

    @Test
    public void setUpAsksForTheTreeAndStoresAndShowsBothFolders() {
        AutomaticFileTransferActivity activity = open();
        // On a first open with no tree stored, a dialog is showing, and its OK button launches the
        // system tree picker.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        ShadowActivity.IntentForResult tree = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, tree.intent.getAction());
        shadowOf(activity).receiveResult(tree.intent, Activity.RESULT_OK, new Intent().setData(Phone.SD_TREE));
        assertEquals(Phone.SD_TREE.toString(), AppPref.getInstance(app).getValue("treeUri", ""));
        // Granting the tree alone leaves the watched folder label empty.
        assertEquals("", text(activity, R.id.tvWatchedFolder));

        choose(activity, R.id.btnWatchedFolder, "external", "DCIM");
        choose(activity, R.id.btnDestinationFolder, "internal", "Pictures");
        assertEquals(new File(Phone.INTERNAL, "DCIM").getAbsolutePath(), text(activity, R.id.tvWatchedFolder));
        // The destination is checked in preferences under internal, the same key configured()
        // writes directly for the switch tests.
        assertEquals(DESTINATION.getAbsolutePath(), AppPref.getInstance(app).getValue("internal", ""));

        AutomaticFileTransferActivity reopened = open();
        assertEquals(new File(Phone.INTERNAL, "DCIM").getAbsolutePath(), text(reopened, R.id.tvWatchedFolder));
        assertEquals(DESTINATION.getAbsolutePath(), text(reopened, R.id.tvDestinationFolder));
        // The folders persist across launches, but the switch still comes up off.
        assertFalse(((SwitchCompat) reopened.findViewById(R.id.swAutoTransfer)).isChecked());
    }

    private FileListenerService switchOn(AutomaticFileTransferActivity activity) {
        ((SwitchCompat) activity.findViewById(R.id.swAutoTransfer)).setChecked(true);
        // Robolectric records the start request without running the service. So the service is
        // built from the recorded intent and given one start command, which is when it begins
        // watching.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(FileListenerService.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildService(FileListenerService.class, started).create().startCommand(0, 1).get();
    }

    private AutomaticFileTransferActivity configured() {
        AppPref pref = AppPref.getInstance(app);
        pref.setValue("treeUri", Phone.SD_TREE.toString());
        pref.setValue("external", WATCHED.getAbsolutePath());
        pref.setValue("internal", DESTINATION.getAbsolutePath());
        return open();
    }

    @Test
    public void switchedOnANewFileInTheWatchedFolderMovesToTheSdCard() throws Exception {
        switchOn(configured());
        assertTrue(AppPref.getInstance(app).getValue("autotransfer", false));
        Phone.write(WATCHED, "new_shot.jpg");
        File moved = new File(DESTINATION, "new_shot.jpg");
        // The move happens off the main thread, so the test polls. The length check keeps an
        // empty, just-created file from passing.
        waitUntil(() -> moved.exists() && moved.length() > 0 && !new File(WATCHED, "new_shot.jpg").exists());
        assertEquals("new_shot.jpg", new String(Files.readAllBytes(moved.toPath())));

        // The destination is changed while the service is already running. The next file must then
        // land at the card root, so the service uses the new value for it.
        AppPref.getInstance(app).setValue("internal", Phone.SD_CARD.getAbsolutePath());
        Phone.write(WATCHED, "root_shot.jpg");
        File atRoot = new File(Phone.SD_CARD, "root_shot.jpg");
        waitUntil(() -> atRoot.exists() && !new File(WATCHED, "root_shot.jpg").exists());
    }

    @Test
    public void switchedOffTheServiceStopsAndNewFilesStay() throws Exception {
        AutomaticFileTransferActivity activity = configured();
        switchOn(activity);
        ((SwitchCompat) activity.findViewById(R.id.swAutoTransfer)).setChecked(false);
        assertFalse(AppPref.getInstance(app).getValue("autotransfer", true));
        // Turning the switch off must both store false and request that the same service stop.
        assertEquals(FileListenerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        Phone.write(WATCHED, "kept.jpg");
        // Looper time and then real time are both spent, so any watcher still alive has had a
        // chance to act before the file is checked to have stayed put.
        idleFor(3000);
        Thread.sleep(1500);
        idleFor(100);
        assertTrue(new File(WATCHED, "kept.jpg").exists());
        assertFalse(new File(DESTINATION, "kept.jpg").exists());
    }
}
