/*
 * Checks how the app handles the server's ad list and device reports, and checks the exit and
 * privacy policy screens. The ad cache is one text blob read and written through FileUtils. Tests
 * either let the main screen fetch it from the server or write it directly, then build
 * ExitActivity to see what it shows. KEPT is a minimal valid ad payload, used to prove that a bad
 * response does not overwrite what is cached.
 */
package com.fenvovan.movetosdcard.activities;

import android.view.View;
import android.widget.TextView;

import com.fenvovan.movetosdcard.AppTestCase;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.utils.FileUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ExitAndServerTest extends AppTestCase {
    private static final String KEPT = "{\"isError\":false,\"data\":[{\"adsOfThisCategory\":[{\"appName\":\"Kept App\",\"appLogo\":\"\",\"playStoreUrl\":\"market://details?id=com.example.kept\"}]}]}";

    private void cacheTheServersAds() throws Exception {
        String ads = new String(Files.readAllBytes(new File("stubs/standin/ads.json").toPath()));
        // The {base} placeholder is swapped for the server's address. This fills the cache with
        // the server's ad list without launching the main screen.
        FileUtils.writeAppData(app, ads.replace("{base}", server.baseUrl()));
    }

    @Test
    public void startingTheAppCachesTheServersAds() throws Exception {
        startMainAndLetTheServersAnswer();
        assertTrue(FileUtils.readAppData(app).contains("\"appName\":\"Photo Vault\""));
    }

    @Test
    public void anErrorOrAnEmptyListLeavesTheCacheAsItWas() throws Exception {
        FileUtils.writeAppData(app, KEPT);
        // Three responses lack ads in different ways, each run after the last: an error flag, a
        // category with no ads, and no categories at all. None may replace the cached KEPT text.
        server.setAdsResponse("{\"isError\":true,\"data\":[]}");
        startMainAndLetTheServersAnswer();
        assertEquals(KEPT, FileUtils.readAppData(app));
        server.setAdsResponse("{\"isError\":false,\"data\":[{\"adsOfThisCategory\":[]}]}");
        startMainAndLetTheServersAnswer();
        server.setAdsResponse("{\"isError\":false,\"data\":[]}");
        startMainAndLetTheServersAnswer();
        assertEquals(KEPT, FileUtils.readAppData(app));
    }

    @Test
    public void exitScreenShowsTheFirstFourCachedAdsAndOpensTheirStorePages() throws Exception {
        cacheTheServersAds();
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.rlAdLayout.getVisibility());
        TextView[] names = {activity.tvAds1, activity.tvAds2, activity.tvAds3, activity.tvAds4};
        String[] shown = new String[4];
        // The four name views are read in slot order so the comparison below also checks ordering.
        for (int i = 0; i < 4; i++) {
            shown[i] = names[i].getText().toString();
        }
        // Only the first four cached ads fill the four slots, in list order.
        assertEquals(Arrays.asList("Photo Vault", "Music Box", "Clean Up", "File Finder"), Arrays.asList(shown));
        click(activity.llAds4);
        // The fourth slot opens that ad's playStoreUrl as the intent's data.
        assertEquals("market://details?id=com.example.filefinder", nextStartedActivity().getData().toString());
    }

    @Test
    public void exitScreenButtons() {
        ExitActivity activity = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // With nothing cached, the ad block is hidden.
        assertEquals(View.GONE, activity.rlAdLayout.getVisibility());
        click(activity.rlpolicy);
        assertEquals(PrivacyPolicyActivity.class.getName(), nextStartedActivity().getComponent().getClassName());
        click(activity.btnNo);
        assertTrue(activity.isFinishing());

        // A fresh screen is needed because the first one is already finishing after No.
        ExitActivity leaving = Robolectric.buildActivity(ExitActivity.class).setup().get();
        idleFor(100);
        click(leaving.btnYes);
        assertTrue(leaving.isFinishing());
    }

    @Test
    public void privacyPolicyShowsThePolicyUnderTheTitleBar() {
        PrivacyPolicyActivity activity = Robolectric.buildActivity(PrivacyPolicyActivity.class).setup().get();
        assertEquals("Privacy policy", ((TextView) activity.findViewById(R.id.tvTitle)).getText().toString());
        assertTrue(activity.getString(R.string.privacy_policy_text).contains("device"));
        click(activity.findViewById(R.id.ivBack));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void firstStartReportsTheDeviceAndALaunchLaterStartsNothingMore() throws Exception {
        int installs = server.installs().size();
        int activities = server.activities().size();
        startMainAndLetTheServersAnswer();
        // Reports arrive asynchronously. Counts are compared with the sizes taken before launch,
        // not with zero, so earlier reports in the run do not matter.
        waitUntil(() -> server.installs().size() == installs + 1 && server.activities().size() == activities + 1);
        String install = server.installs().get(installs);
        assertTrue(install.contains("\"packageName\":\"com.fenvovan.movetosdcard\""));
        assertTrue(install.contains("\"appVersion\":\"1.0.0\""));
        assertTrue(server.activities().get(activities).contains("\"launchedFromNotif\":false"));

        // A second launch must add neither an install report nor an activity report.
        startMainAndLetTheServersAnswer();
        assertEquals(installs + 1, server.installs().size());
        assertEquals(activities + 1, server.activities().size());
    }
}
