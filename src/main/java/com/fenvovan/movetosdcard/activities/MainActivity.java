/*
 * Shows the storage home screen: it measures used and total space on the primary storage and on an
 * SD volume, found either among the external mounts or beside the primary storage's root, and
 * draws each as a text label and an arc percentage. It hides the SD panel when no SD path was
 * found. onCreate runs init once, which starts the notification service, checks for a newer store
 * release, loads ads and then fills the panels. A tap on a storage card records a choice in
 * storageChoice, passes the permission check and opens the matching screen, while clickLocked
 * blocks further taps until onResume clears it.
 */
package com.fenvovan.movetosdcard.activities;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.versioncheck.VersionChecker;
import com.fenvovan.movetosdcard.versioncheck.VersionListener;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.notification.service.NotificationService;
import com.fenvovan.movetosdcard.utils.AdHelper;
import com.fenvovan.movetosdcard.utils.AppUtils;
import com.fenvovan.movetosdcard.utils.DialogUtils;
import com.fenvovan.movetosdcard.utils.PermissionUtils;
import com.fenvovan.movetosdcard.utils.strings.StringHelper;

import java.io.File;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class MainActivity extends BaseActivity{

    @BindView(R.id.cvInternalStorage)
    CardView cvInternalStorage;
    @BindView(R.id.cvSdStorage)
    CardView cvSdStorage;
    @BindView(R.id.arcInternal)
    ArcProgress arcInternal;
    @BindView(R.id.arcSd)
    ArcProgress arcSd;
    @BindView(R.id.tvInternalSize)
    TextView tvInternalSize;
    @BindView(R.id.tvSd)
    TextView tvSd;
    @BindView(R.id.tvSdName)
    TextView tvSdName;
    @BindView(R.id.ivRateApp)
    ImageView ivRateApp;
    @BindView(R.id.ivShareApp)
    ImageView ivShareApp;
    @BindView(R.id.ivPrivacyPolicy)
    ImageView ivPrivacyPolicy;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * Size texts from formatSize, read back by toKilobytes to compute the two percentages, which
     * the int cast truncates to whole numbers for the arcs.
     */
    String internalUsedSize;
    String internalTotalSize;
    String sdUsedSize;
    String sdTotalSize;
    int sdUsagePercent;
    int internalUsagePercent;

    /**
     * Empty means no SD path has been found. updateSdStorage and findSdCardPath overwrite it,
     * updateSdCardVisibility reads it, and its final value is saved to AppPref.
     */
    String sdcardPath = "";
    /**
     * Holds "internal", "external" or "auto". buttonClick sets it before the permission check, so
     * openSelectedStorage knows which screen to open even when a permission callback runs it
     * later.
     */
    private String storageChoice;
    AppPref appPref;
    /**
     * Set on the first handled tap so that a second tap can't open a second screen. The storage
     * branches leave it set until onResume, while the other branches and the no-card dialog
     * release it at once.
     */
    private boolean clickLocked;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = this;
        appPref = AppPref.getInstance(activityContext);
        AdHelper.showBannerAd(rlAds, activityContext);
        init();

    }

    private void init() {
        ensureServiceRunning(NotificationService.class);
        checkForUpdate();
        loadAdsAndReportDevice();
        StringHelper.resetPair("Test", "Test");
        // Both measurements must run before updateSdCardVisibility, which decides from the
        // sdcardPath they leave behind.
        updateInternalStorage();
        updateSdStorage();
        updateSdCardVisibility();
    }

    private void loadAdsAndReportDevice() {
        loadAd();
        reportDeviceInfo();
    }

    private void loadAd() {
        loadAds(null);
    }

    /**
     * Scans every running service for a class name equal to the given class's name and stops at
     * the first match. MAX_VALUE sets no limit on the list. If nothing matches, it starts
     * NotificationService.
     */
    public void ensureServiceRunning(Class<?> service) {
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;
        for (ActivityManager.RunningServiceInfo serviceInfo : manager.getRunningServices(Integer.MAX_VALUE)) {
            isServiceRunning = service.getName().equals(serviceInfo.service.getClassName());
            if (isServiceRunning) {
                break;
            }
        }
        if (!isServiceRunning) {
            startService(new Intent(MainActivity.this, NotificationService.class));
        }
    }

    private void checkForUpdate() {
        // Asks for the store version of this package. The listener saves the version, the date and
        // the flag (as "true" or "false") through StringHelper. Only when a newer release exists
        // does it show an update dialog, whose button opens the store page and finishes this
        // activity.
        new VersionChecker(MainActivity.this).checkVersion(getPackageName(), new VersionListener() {
            @Override
            public void onVersionResult(final String playStoreVersion, final String publishDate, boolean newerPublished) {
                StringHelper.applyPair("playstoreVersion", playStoreVersion);
                StringHelper.applyPair("playStoreDate", publishDate);
                StringHelper.applyPair("isPublish", newerPublished + "");
                if (newerPublished) {
                    DialogUtils.showAppUpdateDialog(MainActivity.this, playStoreVersion, new View.OnClickListener() {
                        public void onClick(View view) {
                            AppUtils.openPlayStore(MainActivity.this);
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * All six views route here, and every tap is ignored while clickLocked is set. The
     * auto-transfer card needs an SD path: updateSdCardVisibility returns false when sdcardPath is
     * non-empty, so the tap then goes through the permission check; otherwise it shows the no-card
     * dialog and releases the lock. The rate, share and privacy branches release the lock before
     * acting, so they never block later taps.
     */
    @OnClick({R.id.cvInternalStorage, R.id.cvSdStorage, R.id.cvAutoTransfer, R.id.ivRateApp, R.id.ivShareApp, R.id.ivPrivacyPolicy})
    public void buttonClick(View view) {
        if (!clickLocked) {
            clickLocked = true;
            switch (view.getId()) {
                case R.id.cvAutoTransfer:
                    storageChoice = "auto";
                    if (!updateSdCardVisibility()) {
                        openStorageOrRequestPermissions();
                    } else {
                        DialogUtils.showSdCardNotDialog(this, getString(R.string.sd_not), getString(R.string.sd_not_message));
                        clickLocked = false;
                    }
                    break;
                case R.id.cvInternalStorage:
                    storageChoice = "internal";
                    openStorageOrRequestPermissions();
                    break;
                case R.id.cvSdStorage:
                    storageChoice = "external";
                    openStorageOrRequestPermissions();
                    break;
                case R.id.ivPrivacyPolicy:
                    clickLocked = false;
                    startIntent(new Intent(this, PrivacyPolicyActivity.class), false);
                    break;
                case R.id.ivRateApp:
                    clickLocked = false;
                    rateApp();
                    break;
                case R.id.ivShareApp:
                    clickLocked = false;
                    AppUtils.shareApp(activityContext, getString(R.string.share_text));
                    break;
            }
        }
    }

    /**
     * The rating dialog's button opens the store page but, unlike the update dialog, leaves this
     * activity open.
     */
    private void rateApp() {
        DialogUtils.showRateAppDialog(this, new View.OnClickListener() {
            public void onClick(View view) {
                AppUtils.openPlayStore(MainActivity.this);
            }
        });
    }

    /**
     * Measures the primary storage root and shows "used / total". Example: used "12 GB" and total
     * "32 GB" become 12582912 and 33554432 kilobytes; 12582912 / 33554432 = 0.375, times 100 is
     * 37.5, and the int cast gives 37.
     */
    private void updateInternalStorage() {
        internalUsedSize = getUsedSpace(Environment.getExternalStorageDirectory().getPath());
        internalTotalSize = getTotalSpace(Environment.getExternalStorageDirectory().getPath());
        double used = toKilobytes(internalUsedSize);
        double total = toKilobytes(internalTotalSize);
        internalUsagePercent = (int) ((used / total) * 100);
        tvInternalSize.setText(internalUsedSize + " / " + internalTotalSize);
        arcInternal.setProgress(internalUsagePercent);
    }

    /**
     * Tries two sources in turn, so the second one wins when both succeed. The first is the first
     * entry of AppUtils.getExternalMounts under /storage/; the second is findSdCardPath.
     * findSdCardPath returns sdcardPath unchanged when it finds nothing, so a path set by the
     * first branch makes the second condition true as well, and that same path is measured again.
     */
    private void updateSdStorage() {
        if (AppUtils.getExternalMounts().size() != 0) {
            sdUsedSize = this.getUsedSpace("/storage/" + AppUtils.getExternalMounts().get(0));
            sdTotalSize = getTotalSpace("/storage/" + AppUtils.getExternalMounts().get(0));
            // Stores the mount's path in sdcardPath. Any non-empty value here makes
            // updateSdCardVisibility show the SD card.
            sdcardPath = "/storage/" + AppUtils.getExternalMounts().get(0);
            double used = toKilobytes(sdUsedSize);
            double total = toKilobytes(sdTotalSize);
            sdUsagePercent = (int) ((used / total) * 100);
            tvSd.setText(sdUsedSize + " / " + sdTotalSize);
            arcSd.setProgress(sdUsagePercent);
        }
        if (!findSdCardPath(Environment.getExternalStorageDirectory().getPath()).equalsIgnoreCase("")) {
            sdcardPath = findSdCardPath(Environment.getExternalStorageDirectory().getPath());
            sdUsedSize = getUsedSpace(sdcardPath);
            sdTotalSize = getTotalSpace(sdcardPath);
            // Parsing is skipped only when both strings are empty. If only one is empty,
            // toKilobytes fails on it.
            if (!(sdUsedSize.equalsIgnoreCase("") && sdTotalSize.equalsIgnoreCase(""))) {
                double used = toKilobytes(sdUsedSize);
                double total = toKilobytes(sdTotalSize);
                sdUsagePercent = (int) ((used / total) * 100);
                tvSd.setText(sdUsedSize + " / " + sdTotalSize);
                arcSd.setProgress(sdUsagePercent);
            }
        }
        // Saves the final sdcardPath, which may be empty or hold the path from the mount branch.
        appPref.setValue("sdcardPath", sdcardPath);
    }

    /**
     * Reads a formatSize text back in kilobytes, so that used and total compare in one unit. The
     * number is parsed by sizeFormat, which wrote it, so a locale's decimal comma reads back too.
     */
    private double toKilobytes(String size) {
        double value = sizeFormat.parse(size, new ParsePosition(0)).doubleValue();
        // Example: "1.5 GB" gives 1.5 × 1048576 = 1572864, and "300 MB" gives 300 × 1024 = 307200.
        // Any other suffix leaves the parsed number unscaled.
        return size.endsWith("GB") ? value * 1048576 : size.endsWith("MB") ? value * 1024 : value;
    }

    /**
     * Used space is total blocks minus the blocks available to the app, each multiplied by the
     * block size. The products are taken in double, so large volumes can't overflow a long, and
     * the difference goes to formatSize.
     */
    public String getUsedSpace(String path) {
        long availableBlocks, totalBlocks;
        long blockSize;
        // The Long getters exist only from API 18. Earlier releases use the int getters, whose
        // results are widened to long here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StatFs statFs = new StatFs(path);
            totalBlocks = statFs.getBlockCountLong();
            blockSize = statFs.getBlockSizeLong();
            availableBlocks = statFs.getAvailableBlocksLong();
            return formatSize((double) totalBlocks * blockSize - (double) availableBlocks * blockSize);
        }
        StatFs statFs = new StatFs(path);
        totalBlocks = statFs.getBlockCount();
        blockSize = statFs.getBlockSize();
        availableBlocks = statFs.getAvailableBlocks();
        return formatSize((double) totalBlocks * blockSize - (double) availableBlocks * blockSize);

    }

    /**
     * Total capacity is block count times block size. The count is held as a double, so the
     * product is computed in double before formatting.
     */
    public String getTotalSpace(String path) {
        long blockSize;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            StatFs statFs = new StatFs(path);
            double totalBlocks = statFs.getBlockCountLong();
            blockSize = statFs.getBlockSizeLong();
            return formatSize(totalBlocks * blockSize);
        }
        StatFs statFs = new StatFs(path);
        double totalBlocks = statFs.getBlockCount();
        blockSize = statFs.getBlockSize();
        return formatSize(blockSize * totalBlocks);

    }

    /**
     * Looks two levels above the given path and takes the first subdirectory that
     * listSubdirectories keeps. For /storage/emulated/0 that is the first folder of /storage by
     * name whose path contains none of "emulated", "self" or "sdcard0". A hit is written to
     * sdcardPath as a side effect, and the field is returned either way, so with no hit the caller
     * gets whatever sdcardPath held before, possibly the empty string.
     */
    public String findSdCardPath(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.getParentFile() != null) {
                File parentFile = file.getParentFile();
                if (listSubdirectories(parentFile.getParentFile()).size() != 0) {
                    listSubdirectories(parentFile.getParentFile());
                    sdcardPath = listSubdirectories(parentFile.getParentFile()).get(0).getAbsolutePath();
                }
            }
        }
        return sdcardPath;
    }

    /**
     * Keeps the child directories whose absolute path contains none of the three excluded words. A
     * missing file, a non-directory, or a directory whose listFiles returns null gives an empty
     * list.
     */
    public List<File> listSubdirectories(File file) {
        List<File> subdirectories = new ArrayList<>();
        if (file.exists() && file.isDirectory() && file.listFiles() != null) {
            for (File child : file.listFiles()) {
                if (child.isDirectory() && !child.getAbsolutePath().contains("emulated") && !child.getAbsolutePath().contains("self") && !child.getAbsolutePath().contains("sdcard0")) {
                    subdirectories.add(child);
                }
            }
            // Every kept entry is a directory, so the comparator always reaches the name
            // comparison. The result is ordered by String.compareTo on the names, and the
            // directory-first rules never apply.
            Collections.sort(subdirectories, new Comparator<File>() {
                public int compare(File file1, File file2) {
                    return compareFiles(file1, file2);
                }

                public int compareFiles(File file, File file2) {
                    if (file.isDirectory() && !file2.isDirectory()) {
                        return -1;
                    }
                    if (file.isDirectory() || !file2.isDirectory()) {
                        return file.getName().compareTo(file2.getName());
                    }
                    return 1;
                }
            });
        }
        return subdirectories;
    }

    /**
     * When sdcardPath is non-empty it shows the SD card view, its arc and its name, and returns
     * false. Otherwise it hides all three and returns true, so true means no SD path.
     */
    private boolean updateSdCardVisibility() {
        if (!(sdcardPath.equalsIgnoreCase(""))) {
            cvSdStorage.setVisibility(View.VISIBLE);
            arcSd.setVisibility(View.VISIBLE);
            tvSdName.setVisibility(View.VISIBLE);

        } else {
            cvSdStorage.setVisibility(View.GONE);
            arcSd.setVisibility(View.GONE);
            tvSdName.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    /**
     * When the inherited permissions array is empty, it opens the chosen screen at once. Otherwise
     * it opens the screen only if every permission is held; if not, it closes any permission
     * dialog PermissionUtils has open and then asks again.
     */
    private void openStorageOrRequestPermissions() {
        if (permissions.length > 0) {
            if (PermissionUtils.hasPermissions(this, permissions)) {
                openSelectedStorage();
            } else {
                PermissionUtils.dismissPermissionDialog();
                requestStoragePermissions();
            }
        } else {
            openSelectedStorage();
        }
    }

    /**
     * Maps storageChoice to its screen. Any other value opens nothing.
     */
    private void openSelectedStorage() {
        switch (storageChoice) {
            case "internal":
                startIntent(new Intent(MainActivity.this, InternalStorageActivity.class), false);
                break;
            case "external":
                startIntent(new Intent(MainActivity.this, ExternalStorageActivity.class), false);
                break;
            case "auto":
                startIntent(new Intent(MainActivity.this, AutomaticFileTransferActivity.class), false);
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == permissionRequestCode) {
            List<String> grantedPermissionsList = new ArrayList<>();
            for (int i = 0; i < grantResults.length; i++) {
                int result = grantResults[i];
                if (result == PackageManager.PERMISSION_GRANTED) {
                    grantedPermissionsList.add(permissions[i]);
                }
            }
            if (grantedPermissionsList.size() == grantResults.length) {
                openSelectedStorage();
            } else {
                showPermissionDialog(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == permissionRequestCode) {
            if (PermissionUtils.hasPermissions(this, permissions)) {
                openSelectedStorage();
            } else {
                showPermissionDialog(requestCode, getString(R.string.contact_permission_msg), getString(R.string.allow_read_phone_state_permission_text_2));
            }
        }
    }

    /**
     * While permissions are still missing, the positive button opens the app's settings page and
     * carries requestCode back to onActivityResult; otherwise it asks for the permissions again.
     * The negative listener is empty.
     */
    private void showPermissionDialog(final int requestCode, String title, String message) {
        PermissionUtils.dismissPermissionDialog();
        PermissionUtils.showPermissionDialog(this, title, message, new View.OnClickListener() {
            public void onClick(View view) {
                if (!PermissionUtils.hasPermissions(MainActivity.this, permissions)) {
                    AppUtils.openAppSettings(MainActivity.this, requestCode);
                } else {
                    PermissionUtils.requestPermissions(MainActivity.this, permissions, requestCode);
                }
            }
        }, new View.OnClickListener() {
            public void onClick(View view) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        startIntent(new Intent(this, ExitActivity.class));
    }

    @Override
    protected void onResume() {
        clickLocked = false;
        super.onResume();
    }
}
