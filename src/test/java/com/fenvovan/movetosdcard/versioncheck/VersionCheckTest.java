package com.fenvovan.movetosdcard.versioncheck;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.fenvovan.movetosdcard.AppTestCase;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.activities.MainActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class VersionCheckTest extends AppTestCase {

    private String[] check() throws InterruptedException {
        AtomicReference<String[]> result = new AtomicReference<>();
        // The callback packs version, date and the newer flag into strings so the caller can read
        // all three from one array.
        new VersionChecker(app).checkVersion(app.getPackageName(), (version, date, newer) -> {
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            result.set(new String[]{version, date, String.valueOf(newer)});
        });
        // Polls at most 40 times, each time sleeping 50 ms and then idling the main looper. If no
        // answer comes, the result stays null.
        for (int i = 0; i < 40 && result.get() == null; i++) {
            Thread.sleep(50);
            idleFor(50);
        }
        return result.get();
    }

    @Test
    public void readsTheStoresVersionAndDateAndComparesWithTheInstalledOne() throws Exception {
        server.setStoreRelease("1.2.0", "30 August 2017");
        String[] result = check();
        assertEquals("1.2.0", result[0]);
        assertEquals("30 August 2017", result[1]);
        assertEquals("true", result[2]);

        // A store version equal to or older than the installed one gives false: here 1.0.0 and
        // 0.9.9.
        server.setStoreRelease("1.0.0", "30 August 2017");
        assertEquals("false", check()[2]);
        server.setStoreRelease("0.9.9", "30 August 2017");
        assertEquals("false", check()[2]);
    }

    @Test
    public void versionsCompareNumberByNumber() {
        // The parts are compared as numbers, so 10 > 9 where a string comparison would put "1.10"
        // first. Missing trailing parts act as zero, so "2.0" equals "2.0.0" and "1.0" is below
        // "1.0.1".
        assertTrue(VersionChecker.compareVersions("1.10", "1.9") > 0);
        assertTrue(VersionChecker.compareVersions("1.0", "1.0.1") < 0);
        assertEquals(0, VersionChecker.compareVersions("2.0", "2.0.0"));
    }

    @Test
    public void aStoreWithoutAPageReportsNothing() throws Exception {
        // A null version makes the server answer 404, so the callback never fires and check times
        // out with null.
        server.setStoreRelease(null, null);
        assertNull(check());
    }

    @Test
    public void aNewerReleaseOffersTheUpdate() throws Exception {
        server.setStoreRelease("2.0.0", "30 August 2017");
        MainActivity activity = startMainAndLetTheServersAnswer();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("New version available: 2.0.0", ((TextView) dialog.findViewById(R.id.tvAppVersion)).getText().toString());
        click(dialog.findViewById(R.id.tvLater));
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        // A second start shows the dialog again, because choosing "Later" does not suppress it.
        MainActivity updating = startMainAndLetTheServersAnswer();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tvUpdateNow));
        assertEquals("market://details?id=com.fenvovan.movetosdcard", nextStartedActivity().getData().toString());
        assertTrue(updating.isFinishing());
    }

    @Test
    public void theSameReleaseOffersNothing() throws Exception {
        MainActivity activity = startMainAndLetTheServersAnswer();
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(activity.isFinishing());
    }
}
