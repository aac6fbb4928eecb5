/*
 * Tests MoveSelectionActivity, the folder picker that moves selected files to the other storage,
 * and the way into it from the internal storage screen. open() stores the card path, then builds
 * the picker from an intent carrying the type, the selected files and an empty auto extra.
 * openFolder() goes down one folder by its label, and moveHereAndConfirm() runs the move and
 * dismisses the done dialog. A type of internal means the files come from internal storage and the
 * picker browses the card; external is the reverse.
 */
package com.fenvovan.movetosdcard.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fenvovan.movetosdcard.AppTestCase;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.example.Phone;
import com.fenvovan.movetosdcard.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MoveSelectionTest extends AppTestCase {

    private MoveSelectionActivity open(String type, File... files) {
        AppPref.getInstance(app).setValue("sdcardPath", Phone.SD_CARD.getAbsolutePath());
        Intent intent = new Intent(app, MoveSelectionActivity.class)
                .putExtra("type", type)
                .putExtra("selectedItem", new ArrayList<>(Arrays.asList(files)))
                .putExtra("auto", "");
        MoveSelectionActivity activity = Robolectric.buildActivity(MoveSelectionActivity.class, intent).setup().get();
        idleFor(100);
        return activity;
    }

    private static void openFolder(MoveSelectionActivity activity, String name) {
        RecyclerView folders = activity.findViewById(R.id.rvFolders);
        // Looking rows up by label keeps the test independent of list order. A missing name gives
        // -1, getChildAt returns null and the click fails.
        int index = texts(folders, R.id.tvFolderName).indexOf(name);
        click(folders.getChildAt(index).findViewById(R.id.tvFolderName));
        idleFor(100);
    }

    private static void moveHereAndConfirm(MoveSelectionActivity activity) {
        click(activity.findViewById(R.id.btnMove));
        Dialog done = ShadowDialog.getLatestDialog();
        // Once Move is clicked, a dialog must be showing, and only its OK finishes the picker.
        assertTrue(done.isShowing());
        click(done.findViewById(R.id.btnOk));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void browsesTheDestinationFoldersAndBackGoesUp() {
        MoveSelectionActivity activity = open("internal");
        View list = activity.findViewById(R.id.rvFolders);
        assertEquals(Arrays.asList("Backup", "Music", "Pictures"), texts(list, R.id.tvFolderName));
        View button = activity.findViewById(R.id.btnMove);
        int laidOut = button.getHeight();
        button.measure(View.MeasureSpec.makeMeasureSpec(button.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        // Measured again at its laid-out width with no height limit, the move button wants the
        // height it already has. So it is not squeezed, while the folder list still gets more than
        // three button heights.
        assertEquals(button.getMeasuredHeight(), laidOut);
        assertTrue(list.getHeight() > 3 * laidOut);
        openFolder(activity, "Music");
        assertEquals("/storage/1A2B-3C4D/Music", activity.tvTitle.getText().toString());
        // Music on the card has no subfolders, so the list is empty and the title shows the new
        // path.
        assertEquals(Collections.emptyList(), texts(list, R.id.tvFolderName));
        activity.onBackPressed();
        assertEquals("/storage/1A2B-3C4D", activity.tvTitle.getText().toString());
        // Back climbs one level while below the starting folder, and finishes the screen only from
        // the card root.
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void movesInternalFilesToTheSdCardThroughTheTree() throws Exception {
        // Moving onto the card needs a stored document tree.
        AppPref.getInstance(app).setValue("treeUri", Phone.SD_TREE.toString());
        File song = new File(Phone.INTERNAL, "Music/song.mp3");
        File clip = new File(Phone.INTERNAL, "Movies/clip.mp4");
        MoveSelectionActivity activity = open("internal", song, clip);
        openFolder(activity, "Music");
        moveHereAndConfirm(activity);
        assertFalse(song.exists());
        assertFalse(clip.exists());
        assertEquals("song.mp3", new String(Files.readAllBytes(new File(Phone.SD_CARD, "Music/song.mp3").toPath())));
        // Files from two source folders both end up in the chosen folder. Each file's content must
        // equal its name, and each source must be gone.
        assertEquals("clip.mp4", new String(Files.readAllBytes(new File(Phone.SD_CARD, "Music/clip.mp4").toPath())));
        // The static flag is left set so the storage screens know to rescan when they resume.
        assertTrue(AppConstants.filesMoved);
    }

    @Test
    public void movesSdCardFilesToInternalStorage() throws Exception {
        File photo = new File(Phone.SD_CARD, "Pictures/sd_photo.jpg");
        MoveSelectionActivity activity = open("external", photo);
        // Files from the card start the picker at internal storage's root.
        assertEquals(Phone.INTERNAL.getAbsolutePath(), activity.tvTitle.getText().toString());
        openFolder(activity, "DCIM");
        moveHereAndConfirm(activity);
        assertFalse(photo.exists());
        assertEquals("sd_photo.jpg", new String(Files.readAllBytes(new File(Phone.INTERNAL, "DCIM/sd_photo.jpg").toPath())));
        assertTrue(AppConstants.filesMoved);
    }

    @Test
    public void moveWithoutATreeAsksForOneThenOpensTheMoveScreen() {
        AppPref.getInstance(app).setValue("sdcardPath", Phone.SD_CARD.getAbsolutePath());
        InternalStorageActivity storage = Robolectric.buildActivity(InternalStorageActivity.class).setup().get();
        // The fragments are filled in the background, so the test waits until the image tab has a
        // view.
        waitUntil(() -> storage.imageFragment != null && storage.imageFragment.getView() != null);
        View root = storage.imageFragment.getView();
        View first = root.findViewById(R.id.cvItemMainView);
        first.performLongClick();
        // A long press followed by a tap leaves the first image selected.
        click(first);
        click(root.findViewById(R.id.llMove));

        // With no tree stored, Move shows a dialog first, and its OK launches the system tree
        // picker.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.btnOk));
        ShadowActivity.IntentForResult picker = shadowOf(storage).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, picker.intent.getAction());
        shadowOf(storage).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Phone.SD_TREE));

        // Once the tree is granted, it is stored and the move screen opens at once. It carries
        // type internal, the empty auto value and only the one selected internal file.
        assertEquals(Phone.SD_TREE.toString(), AppPref.getInstance(app).getValue("treeUri", ""));
        Intent move = nextStartedActivity();
        assertEquals(MoveSelectionActivity.class.getName(), move.getComponent().getClassName());
        assertEquals("internal", move.getStringExtra("type"));
        assertEquals("", move.getStringExtra("auto"));
        ArrayList<?> selected = (ArrayList<?>) move.getSerializableExtra("selectedItem");
        assertEquals(1, selected.size());
        assertTrue(((File) selected.get(0)).getAbsolutePath().startsWith(Phone.INTERNAL.getAbsolutePath()));
    }
}
