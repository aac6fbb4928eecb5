/*
 * Lists the media files on the removable storage card in five tabs: images, audio, video,
 * documents and APKs. ScanStorageTask shows a progress bar and then fills a new MediaManager on a
 * background thread. One second after the scan finishes, it shows the search box and builds the
 * pager again, with fresh fragments that take the scanner's lists. Search text goes only to the
 * fragment at currentPage, which the page listener keeps up to date. A resume with
 * AppConstants.filesMoved set starts another scan. While the search box is open, the back button
 * first collapses it.
 */
package com.fenvovan.movetosdcard.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.adapter.FragmentListPagerAdapter;
import com.fenvovan.movetosdcard.fragments.internalstorage.ApkFragment;
import com.fenvovan.movetosdcard.fragments.internalstorage.AudioFragment;
import com.fenvovan.movetosdcard.fragments.internalstorage.DocumentFragment;
import com.fenvovan.movetosdcard.fragments.internalstorage.ImageFragment;
import com.fenvovan.movetosdcard.fragments.internalstorage.VideoFragment;
import com.fenvovan.movetosdcard.utils.AdHelper;
import com.fenvovan.movetosdcard.utils.AppConstants;
import com.fenvovan.movetosdcard.utils.AppUtils;
import com.fenvovan.movetosdcard.utils.MediaManager;
import com.fenvovan.movetosdcard.utils.strings.StringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ExternalStorageActivity extends BaseActivity implements SearchView.OnQueryTextListener {
    @BindView(R.id.pbProgressImage)
    ProgressBar pbProgressImage;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    @BindView(R.id.tlInternal)
    TabLayout tlInternal;
    /**
     * Replaced at the start of each scan. The fragments take its lists when setupViewPager builds
     * them.
     */
    MediaManager scanner;
    FragmentListPagerAdapter adapter;
    ImageFragment imageFragment;
    AudioFragment audioFragment;
    VideoFragment videoFragment;
    DocumentFragment documentFragment;
    ApkFragment apkFragment;
    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;
    /**
     * A tab position from 0 to 4 in the order set by setupViewPager. It chooses the fragment in
     * onQueryTextChange and in refreshCurrentPage.
     */
    private int currentPage = 0;
    /**
     * Kept so that the next setupViewPager can remove it before it adds a new one.
     */
    private ViewPager.OnPageChangeListener pageListener;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_external_storage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager's fragments get their lists only from a fresh scan, through their
        // constructors, so neither they nor the pager's state are restored by the system.
        super.onCreate(null);
        vpPager.setSaveEnabled(false);

        // Set before the scan and the ad calls, because the fragments that setupViewPager builds
        // and both ad helpers use it.
        activityContext = ExternalStorageActivity.this;

        // search_src_text is the SearchView's own text field, looked up so that the typed query is
        // drawn in white.
        EditText searchEditText = svSearch.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));

        // The pager gets its adapter only in onScanFinished, so the tab layout linked below shows
        // tabs only after the scan.
        new ScanStorageTask().execute();

        tlInternal.setupWithViewPager(vpPager);
        svSearch.setOnQueryTextListener(this);
        tvTitle.setText(getString(R.string.sd_card_storage));
        // Hidden until the scan finishes, because the fragments that receive the query do not
        // exist before then.
        svSearch.setVisibility(View.GONE);

        AdHelper.showBannerAd(rlAds, activityContext);
        AdHelper.initInterstitial(activityContext);


    }

    /**
     * Goes two levels up from path and returns the first subdirectory there that
     * listSubdirectories keeps. For /storage/emulated/0 it lists /storage and skips emulated and
     * self. It returns "" if path is null, does not exist, has no parent, or no directory is left.
     */
    public String findSiblingPath(String path) {
        String siblingPath = "";
        if (path != null) {
            File file = new File(path);
            if (file.exists() && file.getParentFile() != null) {
                File parentDirectory = file.getParentFile();
                if (listSubdirectories(parentDirectory.getParentFile()).size() != 0) {
                    listSubdirectories(parentDirectory.getParentFile());
                    siblingPath = listSubdirectories(parentDirectory.getParentFile()).get(0).getAbsolutePath();
                }
            }
        }
        return siblingPath;
    }

    /**
     * A directory is excluded when its whole absolute path contains emulated, self or sdcard0, not
     * just its name. A missing root or a root that is not a directory gives an empty list.
     */
    public List<File> listSubdirectories(File rootDirectory) {
        List<File> result = new ArrayList<>();
        if (rootDirectory.exists() && rootDirectory.isDirectory() && rootDirectory.listFiles() != null) {
            File[] files = rootDirectory.listFiles();
            for (File file : files) {
                if (file.isDirectory() && !file.getAbsolutePath().contains("emulated") && !file.getAbsolutePath().contains("self") && !file.getAbsolutePath().contains("sdcard0")) {
                    result.add(file);
                }
            }
            // Only directories reach this sort, so the directory-first branches never decide the
            // order. String.compareTo sorts by case, so "B" comes before "a".
            Collections.sort(result, new Comparator<File>() {
                @Override
                public int compare(File file1, File file2) {
                    return compareFiles(file1, file2);
                }

                public int compareFiles(File file1, File file2) {
                    if (file1.isDirectory() && !file2.isDirectory()) {
                        return -1;
                    } else if (!file1.isDirectory() && file2.isDirectory()) {
                        return 1;
                    }
                    return file1.getName().compareTo(file2.getName());
                }
            });

        }
        return result;
    }

    /**
     * Tab order here fixes the meaning of currentPage and of the positions in updateTabIcons and
     * refreshCurrentPage.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapter = new FragmentListPagerAdapter(getSupportFragmentManager());

        // Each fragment gets one of the new scanner's lists and the tag "external".
        imageFragment = new ImageFragment(scanner.images, activityContext, "external");
        audioFragment = new AudioFragment(scanner.audios, activityContext, "external");
        videoFragment = new VideoFragment(scanner.videos, activityContext, "external");
        documentFragment = new DocumentFragment(scanner.documents, activityContext, "external");
        apkFragment = new ApkFragment(scanner.apks, activityContext, "external");

        // The order in which the fragments are added gives the tab positions: image 0, audio 1,
        // video 2, document 3, apk 4.
        adapter.addFragment(imageFragment);
        adapter.addFragment(audioFragment);
        adapter.addFragment(videoFragment);
        adapter.addFragment(documentFragment);
        adapter.addFragment(apkFragment);
        viewPager.setAdapter(adapter);
        // A new adapter starts the pager again on its first page.
        currentPage = viewPager.getCurrentItem();
        // Replaces the previous scan's listener, so a rescan does not add another.
        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Called on every scroll step, so the fragment at currentPage is refreshed many
                // times during a swipe. currentPage still holds the old page until onPageSelected
                // runs.
                refreshCurrentPage();
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                // The same collapse as in closeSearch and onBackPressed; a query still open on the
                // old tab would otherwise stay in the search box.
                if (!svSearch.isIconified()) {
                    svSearch.setIconified(true);
                    svSearch.setIconified(true);
                }

                updateTabIcons(position);
                // Passes the new position, as text, under the key "pagePosition".
                StringHelper.resetPair("pagePosition", String.valueOf(position));


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    /**
     * Gives the selected tab its plain icon and the other four their white icons. A position
     * outside 0 to 4 changes nothing, and all five tabs must already exist.
     */
    private void updateTabIcons(int position) {
        switch (position) {
            case 0:
                tlInternal.getTabAt(position).setIcon(R.drawable.ic_image);
                tlInternal.getTabAt(1).setIcon(R.drawable.ic_song_white);
                tlInternal.getTabAt(2).setIcon(R.drawable.ic_video_white);
                tlInternal.getTabAt(3).setIcon(R.drawable.ic_doc_white);
                tlInternal.getTabAt(4).setIcon(R.drawable.ic_apk_white);

                break;

            case 1:
                tlInternal.getTabAt(0).setIcon(R.drawable.ic_image_white);
                tlInternal.getTabAt(position).setIcon(R.drawable.ic_song);
                tlInternal.getTabAt(2).setIcon(R.drawable.ic_video_white);
                tlInternal.getTabAt(3).setIcon(R.drawable.ic_doc_white);
                tlInternal.getTabAt(4).setIcon(R.drawable.ic_apk_white);

                break;

            case 2:
                tlInternal.getTabAt(0).setIcon(R.drawable.ic_image_white);
                tlInternal.getTabAt(1).setIcon(R.drawable.ic_song_white);
                tlInternal.getTabAt(position).setIcon(R.drawable.ic_video);
                tlInternal.getTabAt(3).setIcon(R.drawable.ic_doc_white);
                tlInternal.getTabAt(4).setIcon(R.drawable.ic_apk_white);

                break;

            case 3:
                tlInternal.getTabAt(0).setIcon(R.drawable.ic_image_white);
                tlInternal.getTabAt(1).setIcon(R.drawable.ic_song_white);
                tlInternal.getTabAt(2).setIcon(R.drawable.ic_video_white);
                tlInternal.getTabAt(position).setIcon(R.drawable.ic_doc);
                tlInternal.getTabAt(4).setIcon(R.drawable.ic_apk_white);

                break;

            case 4:
                tlInternal.getTabAt(0).setIcon(R.drawable.ic_image_white);
                tlInternal.getTabAt(1).setIcon(R.drawable.ic_song_white);
                tlInternal.getTabAt(2).setIcon(R.drawable.ic_video_white);
                tlInternal.getTabAt(3).setIcon(R.drawable.ic_doc_white);
                tlInternal.getTabAt(position).setIcon(R.drawable.ic_apk);


                break;

        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit to the SearchView's default handling. Filtering
        // already happens in onQueryTextChange.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {

        // Filters on every keystroke with the trimmed text, so " cat " filters as "cat". The null
        // checks cover typing before the first scan has built the fragments.
        if (currentPage == 0) {
            if (imageFragment != null)
                imageFragment.filterMedia(newText.trim());
        } else if (currentPage == 1) {
            if (audioFragment != null)
                audioFragment.filterList(newText.trim());
        } else if (currentPage == 2) {
            if (videoFragment != null)
                videoFragment.filterList(newText.trim());
        } else if (currentPage == 3) {
            if (documentFragment != null)
                documentFragment.filterMedia(newText.trim());
        } else if (currentPage == 4) {
            if (apkFragment != null)
                apkFragment.filterList(newText.trim());
        }

        // Returning true marks the change as handled by this activity.
        return true;
    }

    @OnClick(R.id.ivBack)
    public void backButton() {
        this.onBackPressed();
    }

    @Override
    protected void onResume() {
        // Only a set flag causes a rescan, and it is cleared at once, so one move gives one
        // rescan.
        if (AppConstants.filesMoved) {
            new ScanStorageTask().execute();
            AppConstants.filesMoved = false;
        }

        super.onResume();
    }

    @Override
    public void onBackPressed() {

        // While the search box is open, the first back press only closes it; the next one shows
        // the interstitial and leaves the screen.
        if (!svSearch.isIconified()) {
            // The first call clears any query text and the second collapses the box. With an empty
            // query, the first call already collapses it.
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        } else {
            AdHelper.showInterstitialAd();
            super.onBackPressed();
        }


    }

    /**
     * The same two-step collapse as in onBackPressed, for callers outside the page listener.
     */
    public void closeSearch() {
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        }
    }

    /**
     * Has no null checks. Its only caller is the page listener, which exists only after
     * setupViewPager has made all five fragments.
     */
    private void refreshCurrentPage() {

        switch (currentPage) {

            case 0:
                imageFragment.refreshAdapter();
                break;

            case 1:
                audioFragment.refreshList();
                break;

            case 2:
                videoFragment.refreshList();
                break;

            case 3:
                documentFragment.refreshAdapter();
                break;

            case 4:
                apkFragment.refreshList();
                break;

            default:
                break;
        }

    }

    /**
     * onPreExecute and onPostExecute run on the main thread, and doInBackground runs on a worker
     * thread. The String result is always null and is not used.
     */
    class ScanStorageTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            return scanStorage(params);
        }

        @Override
        protected void onPostExecute(String result) {
            onScanFinished(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pbProgressImage.setVisibility(View.VISIBLE);

            // A rescan fills a new scanner, so the lists the shown fragments hold stay unchanged
            // until setupViewPager replaces those fragments.
            scanner = new MediaManager();

            svSearch.setVisibility(View.GONE);
        }

        /**
         * Uses /storage/ plus the first name from AppUtils.getExternalMounts when that list has
         * entries. Otherwise it uses the sibling that findSiblingPath finds next to the primary
         * external storage directory.
         */
        protected String scanStorage(String... params) {
            File file;
            if (AppUtils.getExternalMounts().size() != 0) {
                file = new File("/storage/" + AppUtils.getExternalMounts().get(0));
            } else {
                file = new File(findSiblingPath(Environment.getExternalStorageDirectory().getPath()));
            }

            // Fills the scanner's media lists on the worker thread, before onScanFinished reads
            // them.
            scanner.collectMediaFiles(file);
            return null;
        }

        protected void onScanFinished(String result) {

            // The Handler is made in onPostExecute on the main thread, so the runnable runs there
            // after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the update if the binding's unbind has already set the views to null.
                    if (pbProgressImage != null) {


                        svSearch.setVisibility(View.VISIBLE);
                        pbProgressImage.setVisibility(View.GONE);
                        // A new adapter and fresh fragments are made on each scan.
                        setupViewPager(vpPager);
                        // Called after setupViewPager, so the tabs it sets icons on already exist.
                        scanner.setTabIcons(tlInternal);
                    }
                }
            }, 1000);

        }


    }
}
