/*
 * Covers the two storage browsers, InternalStorageActivity and ExternalStorageActivity. Each is a
 * five-tab pager of image, audio, video, document and APK fragments, filled by a background scan.
 * Helpers wait until the APK fragment is assigned and the image tab has a view before a test
 * touches anything. showTab() changes page and then waits for the target fragment's view. Names
 * are read through texts() and sorted, so checks do not depend on scan order. State shared across
 * screens is the static AppConstants.filesMoved flag and the stored treeUri and sdcardPath
 * preferences.
 */
package com.fenvovan.movetosdcard.activities;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.fenvovan.movetosdcard.AppTestCase;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.example.Phone;
import com.fenvovan.movetosdcard.utils.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StorageScreensTest extends AppTestCase {

    /**
     * The controller is returned rather than the activity so tests can pause, resume or recreate
     * the screen. The wait covers both the APK fragment being set and the image tab's view
     * existing, since both come after setup returns.
     */
    private ActivityController<InternalStorageActivity> internal() {
        ActivityController<InternalStorageActivity> controller = Robolectric.buildActivity(InternalStorageActivity.class).setup();
        waitUntil(() -> controller.get().apkFragment != null && controller.get().imageFragment.getView() != null);
        return controller;
    }

    private ExternalStorageActivity external() {
        ExternalStorageActivity activity = Robolectric.buildActivity(ExternalStorageActivity.class).setup().get();
        waitUntil(() -> activity.apkFragment != null && activity.imageFragment.getView() != null);
        return activity;
    }

    private static List<String> sortedNames(Fragment fragment) {
        // texts() returns a list the caller may reorder, and it is sorted here so expected lists
        // can be written alphabetically.
        List<String> names = texts(fragment.getView(), R.id.tvMediaName);
        Collections.sort(names);
        return names;
    }

    private static void showTab(android.support.v4.view.ViewPager pager, int tab, Fragment fragment) {
        pager.setCurrentItem(tab);
        // Paging alone is not enough; the target fragment's view may appear only after the page
        // change, so the helper waits for it.
        waitUntil(() -> fragment.getView() != null);
    }

    private static int iconOf(InternalStorageActivity activity, int tab) {
        Drawable icon = activity.tlInternal.getTabAt(tab).getIcon();
        // Gives the resource a tab icon was created from. This is how tests see the highlighted
        // tab: the selected tab uses the plain icon and the others the _white variant.
        return shadowOf(icon).getCreatedFromResId();
    }

    @Test
    public void internalStorageListsEachKindInItsTab() {
        InternalStorageActivity activity = internal().get();
        assertEquals("Internal storage", activity.tvTitle.getText().toString());
        assertEquals(5, activity.tlInternal.getTabCount());
        assertEquals(Arrays.asList("beach.jpg", "holiday.png"), sortedNames(activity.imageFragment));
        // Tab 0 is selected at start, so it shows the plain image icon while audio shows its white
        // one.
        assertEquals(R.drawable.ic_image, iconOf(activity, 0));
        assertEquals(R.drawable.ic_song_white, iconOf(activity, 1));

        showTab(activity.vpPager, 1, activity.audioFragment);
        assertEquals(Arrays.asList("podcast.m4a", "song.mp3"), sortedNames(activity.audioFragment));
        // After moving to tab 1 the icons swap: image turns white and audio turns plain.
        assertEquals(R.drawable.ic_image_white, iconOf(activity, 0));
        assertEquals(R.drawable.ic_song, iconOf(activity, 1));
        showTab(activity.vpPager, 2, activity.videoFragment);
        assertEquals(Collections.singletonList("clip.mp4"), sortedNames(activity.videoFragment));
        showTab(activity.vpPager, 3, activity.documentFragment);
        assertEquals(Arrays.asList("notes.txt", "report.pdf"), sortedNames(activity.documentFragment));
        showTab(activity.vpPager, 4, activity.apkFragment);
        assertEquals(Arrays.asList("chess.apk", "game.apk"), sortedNames(activity.apkFragment));
        // With the APK tab selected, it shows the plain icon and the document tab shows its white
        // one.
        assertEquals(R.drawable.ic_apk, iconOf(activity, 4));
        assertEquals(R.drawable.ic_doc_white, iconOf(activity, 3));
    }

    @Test
    public void sdCardScreenListsTheSiblingVolumeAndNamesEmptyTabs() {
        ExternalStorageActivity activity = external();
        assertEquals("SD card storage", activity.tvTitle.getText().toString());
        assertEquals(Collections.singletonList("sd_photo.jpg"), sortedNames(activity.imageFragment));
        showTab(activity.vpPager, 1, activity.audioFragment);
        assertEquals(Collections.singletonList("sd_song.mp3"), sortedNames(activity.audioFragment));
        showTab(activity.vpPager, 2, activity.videoFragment);
        // An empty tab shows a no-videos title in place of rows.
        assertEquals(Collections.singletonList("No videos found"), texts(activity.videoFragment.getView(), R.id.tvEmptyTitle));
    }

    @Test
    public void emptyAudioTabSaysNoAudio() {
        new File(Phone.INTERNAL, "Music/song.mp3").delete();
        // Deleting both audio files before the screen scans leaves the audio tab empty.
        new File(Phone.INTERNAL, "Music/podcast.m4a").delete();
        InternalStorageActivity activity = internal().get();
        showTab(activity.vpPager, 1, activity.audioFragment);
        assertEquals(Collections.singletonList("No audio files found"), texts(activity.audioFragment.getView(), R.id.tvEmptyTitle));
    }

    @Test
    public void searchFiltersTheCurrentTabAndClearingRestoresIt() {
        InternalStorageActivity activity = internal().get();
        activity.svSearch.setIconified(false);
        // Search ignores case, so HOLI keeps only holiday.png. The filter runs asynchronously,
        // hence the wait on the row count.
        activity.svSearch.setQuery("HOLI", false);
        waitUntil(() -> texts(activity.imageFragment.getView(), R.id.tvMediaName).size() == 1);
        assertEquals(Collections.singletonList("holiday.png"), sortedNames(activity.imageFragment));
        // Clearing the query brings back both images.
        activity.svSearch.setQuery("", false);
        waitUntil(() -> texts(activity.imageFragment.getView(), R.id.tvMediaName).size() == 2);
    }

    @Test
    public void longPressStartsSelectionAndTapsToggleIt() {
        InternalStorageActivity activity = internal().get();
        View root = activity.imageFragment.getView();
        View bottomBar = root.findViewById(R.id.llBottomMain);
        View first = root.findViewById(R.id.cvItemMainView);
        first.performLongClick();
        click(first);
        // A long press and a tap select the first row, which shows the bottom action bar and the
        // row's check mark.
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.ivSelected).getVisibility());
        click(first);
        // Tapping the only selected row again deselects it, and with nothing left selected,
        // selection mode ends and the bar hides.
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertEquals(View.GONE, first.findViewById(R.id.ivSelected).getVisibility());

        first.performLongClick();
        click(first);
        click(root.findViewById(R.id.llSelectAll));
        // Select All swaps itself for Unselect All once every row is marked.
        waitUntil(() -> root.findViewById(R.id.llUnSelectAll).getVisibility() == View.VISIBLE);
        assertEquals(2, texts(root, R.id.tvMediaName).size());
        for (int i = 0; i < 2; i++) {
            assertTrue(((android.view.ViewGroup) root.findViewById(R.id.rvImage)).getChildAt(i).findViewById(R.id.ivSelected).isShown());
        }
        click(root.findViewById(R.id.llUnSelectAll));
        waitUntil(() -> root.findViewById(R.id.llSelectAll).getVisibility() == View.VISIBLE);
        // Unselect All clears every mark and also ends selection mode.
        assertEquals(View.GONE, bottomBar.getVisibility());
        assertFalse(root.findViewById(R.id.ivSelected).isShown());
    }

    private static void deleteFirstAfterConfirming(Fragment fragment) {
        // Selects the first row and confirms the delete dialog. Callers then check both the disk
        // and the list.
        View root = fragment.getView();
        View first = root.findViewById(R.id.cvItemMainView);
        first.performLongClick();
        click(first);
        click(root.findViewById(R.id.llDelete));
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog.findViewById(R.id.btnOk));
    }

    @Test
    public void deleteOnInternalStorageRemovesTheFileFromDiskAndList() {
        InternalStorageActivity activity = internal().get();
        showTab(activity.vpPager, 2, activity.videoFragment);
        deleteFirstAfterConfirming(activity.videoFragment);
        assertFalse(new File(Phone.INTERNAL, "Movies/clip.mp4").exists());
        // Clip.mp4 was the only video, so once it is deleted the tab falls back to its empty
        // message.
        assertEquals(Collections.singletonList("No videos found"), texts(activity.videoFragment.getView(), R.id.tvEmptyTitle));
    }

    @Test
    public void deleteOnTheSdCardGoesThroughTheGrantedTree() {
        ExternalStorageActivity activity = external();
        showTab(activity.vpPager, 1, activity.audioFragment);
        deleteFirstAfterConfirming(activity.audioFragment);
        // With no stored tree, the card file survives and stays listed.
        assertTrue(new File(Phone.SD_CARD, "Music/sd_song.mp3").exists());
        assertEquals(Collections.singletonList("sd_song.mp3"), texts(activity.audioFragment.getView(), R.id.tvMediaName));

        AppPref.getInstance(app).setValue("treeUri", Phone.SD_TREE.toString());
        // After the tree is stored, the same steps delete the file from the card and empty the
        // list.
        deleteFirstAfterConfirming(activity.audioFragment);
        assertFalse(new File(Phone.SD_CARD, "Music/sd_song.mp3").exists());
        assertTrue(texts(activity.audioFragment.getView(), R.id.tvMediaName).isEmpty());
    }

    @Test
    public void tappedImageOpensThePreviewWhichPagesThroughTheImages() {
        InternalStorageActivity activity = internal().get();
        // The visible names are captured before the tap, so the preview's starting page can be
        // checked against the first row.
        List<String> shown = texts(activity.imageFragment.getView(), R.id.tvMediaName);
        click(activity.imageFragment.getView().findViewById(R.id.cvItemMainView));
        Intent preview = nextStartedActivity();
        assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());

        ImagePreviewActivity previewActivity = Robolectric.buildActivity(ImagePreviewActivity.class, preview).setup().get();
        waitUntil(() -> previewActivity.vpPreview.getAdapter() != null);
        // The preview pages over both images.
        assertEquals(2, previewActivity.vpPreview.getAdapter().getCount());
        int first = previewActivity.vpPreview.getCurrentItem();
        List<String> all = new ArrayList<>();
        for (com.fenvovan.movetosdcard.datalayers.model.MediaModel m : previewActivity.internalScanner.images) {
            all.add(m.getFile().getName());
        }
        // The preview opens on the tapped image. The first visible row must be the image at the
        // starting page of the preview's own list.
        assertEquals(shown.get(0), all.get(first));
        // 1 - first flips between the two pages: 0 becomes 1, and 1 becomes 0.
        previewActivity.vpPreview.setCurrentItem(1 - first, true);
        // The animated page change needs idle time before the title shows the new image's name.
        idleFor(1000);
        assertEquals(all.get(1 - first), previewActivity.tvTitle.getText().toString());
    }

    @Test
    public void tappedFilesOpenInTheirViewers() {
        ActivityController<InternalStorageActivity> controller = internal();
        InternalStorageActivity activity = controller.get();
        showTab(activity.vpPager, 1, activity.audioFragment);
        click(activity.audioFragment.getView().findViewById(R.id.cvItemMainView));
        Intent audio = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertEquals("audio/*", audio.getType());
        // Audio is shared through the app's file provider with a wildcard audio type.
        assertEquals("com.fenvovan.movetosdcard.provider", audio.getData().getAuthority());

        showTab(activity.vpPager, 2, activity.videoFragment);
        click(activity.videoFragment.getView().findViewById(R.id.cvItemMainView));
        Intent video = nextStartedActivity();
        assertEquals("video/*", video.getType());
        // Video is handed over as the plain absolute path, not a provider URI.
        assertEquals(new File(Phone.INTERNAL, "Movies/clip.mp4").getAbsolutePath(), video.getData().toString());

        showTab(activity.vpPager, 3, activity.documentFragment);
        ViewGroup documents = activity.documentFragment.getView().findViewById(R.id.rvDocument);
        click(documents.getChildAt(texts(documents, R.id.tvMediaName).indexOf("report.pdf")));
        Intent document = nextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, document.getAction());
        assertEquals("application/pdf", document.getType());
        // Pausing and resuming between taps checks that the document rows still open files after
        // the screen comes back.
        controller.pause().resume();
        click(documents.getChildAt(texts(documents, R.id.tvMediaName).indexOf("notes.txt")));
        // Plain text opens with a text wildcard type; a PDF gets its exact type.
        assertEquals("text/*", nextStartedActivity().getType());
    }

    @Test
    public void apkUnderASearchFilterInstallsTheTappedFile() {
        InternalStorageActivity activity = internal().get();
        showTab(activity.vpPager, 4, activity.apkFragment);
        List<String> listed = texts(activity.apkFragment.getView(), R.id.tvMediaName);
        String second = listed.get(1);
        activity.svSearch.setIconified(false);
        // Searching the first three letters of the second name, chess or game, leaves just that
        // APK. So the install intent must point at the file that was tapped, not at the first file
        // of the unfiltered list.
        activity.svSearch.setQuery(second.substring(0, 3), false);
        waitUntil(() -> texts(activity.apkFragment.getView(), R.id.tvMediaName).size() == 1);
        click(activity.apkFragment.getView().findViewById(R.id.cvItemMainView));
        Intent install = nextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().endsWith("/" + second));
    }

    @Test
    public void backReturnsToTheMainScreen() {
        InternalStorageActivity activity = internal().get();
        click(activity.ivBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void afterAMoveTheScreenScansAgain() throws Exception {
        ActivityController<InternalStorageActivity> controller = internal();
        RecyclerView shown = controller.get().imageFragment.getView().findViewById(R.id.rvImage);
        Phone.write(Phone.INTERNAL, "Pictures/new.jpg");
        // Setting the flag as a move would, then pausing and resuming, makes the screen scan
        // again.
        AppConstants.filesMoved = true;
        controller.pause().resume();
        // Right after resume, the old adapter still holds two images. The new scan finds the
        // third, and the flag is cleared.
        assertEquals(2, shown.getAdapter().getItemCount());
        InternalStorageActivity activity = controller.get();
        waitUntil(() -> texts(activity.imageFragment.getView(), R.id.tvMediaName).size() == 3);
        assertFalse(AppConstants.filesMoved);
    }

    @Test
    public void sdCardRescanSearchesTheFirstTabItShows() {
        ActivityController<ExternalStorageActivity> controller = Robolectric.buildActivity(ExternalStorageActivity.class).setup();
        ExternalStorageActivity activity = controller.get();
        waitUntil(() -> activity.apkFragment != null && activity.imageFragment.getView() != null);
        Fragment audio = activity.audioFragment;
        showTab(activity.vpPager, 1, audio);
        RecyclerView shown = audio.getView().findViewById(R.id.rvAudio);
        AppConstants.filesMoved = true;
        controller.pause().resume();
        // The old audio list is untouched. The rescan replaces the fragments and puts the pager
        // back on the first tab.
        assertEquals(1, shown.getAdapter().getItemCount());
        waitUntil(() -> activity.audioFragment != audio && activity.imageFragment.getView() != null);
        assertEquals(0, activity.vpPager.getCurrentItem());
        activity.svSearch.setIconified(false);
        activity.svSearch.setQuery("zzz", false);
        // Search must now act on the new image tab, so a query with no match empties it.
        waitUntil(() -> texts(activity.imageFragment.getView(), R.id.tvMediaName).isEmpty());
    }

    @Test
    public void afterRotationTheScreenListsAndSearchesAgain() {
        ActivityController<InternalStorageActivity> controller = internal();
        // recreate() destroys and rebuilds the activity as a rotation does. Fields are read from
        // the new instance, which must list and search on its own.
        controller.recreate();
        InternalStorageActivity activity = controller.get();
        waitUntil(() -> activity.apkFragment != null && activity.imageFragment.getView() != null);
        assertEquals(Arrays.asList("beach.jpg", "holiday.png"), sortedNames(activity.imageFragment));
        activity.svSearch.setIconified(false);
        activity.svSearch.setQuery("HOLI", false);
        waitUntil(() -> texts(activity.imageFragment.getView(), R.id.tvMediaName).size() == 1);
    }

    @Test
    public void afterMoveStartsATapOpensTheFileInEveryTab() {
        AppPref.getInstance(app).setValue("treeUri", Phone.SD_TREE.toString());
        // With a tree and card path stored, Move goes straight to the picker with no tree prompt.
        AppPref.getInstance(app).setValue("sdcardPath", Phone.SD_CARD.getAbsolutePath());
        InternalStorageActivity activity = internal().get();
        Fragment[] tabs = {activity.imageFragment, activity.audioFragment, activity.videoFragment, activity.documentFragment, activity.apkFragment};
        for (int tab = 0; tab < tabs.length; tab++) {
            showTab(activity.vpPager, tab, tabs[tab]);
            View root = tabs[tab].getView();
            View first = root.findViewById(R.id.cvItemMainView);
            first.performLongClick();
            click(first);
            click(root.findViewById(R.id.llMove));
            assertEquals(MoveSelectionActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
            // After a move has started, tapping a row opens a viewer instead of toggling
            // selection. The bottom bar staying hidden shows that starting the move ended
            // selection mode.
            click(root.findViewById(R.id.cvItemMainView));
            assertNotNull(nextStartedActivity());
            assertEquals(View.GONE, root.findViewById(R.id.llBottomMain).getVisibility());
        }
    }
}
