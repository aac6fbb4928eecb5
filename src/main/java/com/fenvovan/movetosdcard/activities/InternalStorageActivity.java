/*
 * Lists internal-storage media in five tabs: images, audio, video, documents and APKs.
 * LoadStorageTask fills a new MediaManager from the external storage directory off the UI thread.
 * After a one-second delay, setupPager builds one fragment per list and installs them in the
 * pager, which the tab layout is tied to. The page listener tracks currentPage, which
 * onQueryTextChange uses to send search text to the visible fragment. onResume starts the same
 * task again when AppConstants.filesMoved is set, so every rescan rebuilds the fragments and the
 * listener.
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
import com.fenvovan.movetosdcard.utils.MediaManager;
import com.fenvovan.movetosdcard.utils.strings.StringHelper;

public class InternalStorageActivity extends BaseActivity
        implements SearchView.OnQueryTextListener {

    @BindView(R.id.tlInternal)
    TabLayout tlInternal;
    @BindView(R.id.vpPager)
    ViewPager vpPager;
    @BindView(R.id.pbProgressImage)
    ProgressBar pbProgressImage;
    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * All five are replaced together on each setupPager call and stay null until the first scan
     * completes, which is why onQueryTextChange checks them.
     */
    ImageFragment imageFragment;
    AudioFragment audioFragment;
    VideoFragment videoFragment;
    DocumentFragment documentFragment;
    ApkFragment apkFragment;


    private FragmentListPagerAdapter pagerAdapter;
    /**
     * Held so the next setupPager can remove it; otherwise each rescan would add another listener,
     * and every page event would run once per scan so far.
     */
    private ViewPager.OnPageChangeListener pageListener;
    /**
     * Index of the selected tab, 0 to 4 in the order the fragments are added in setupPager.
     */
    private int currentPage = 0;
    MediaManager scanner;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_internal_storage;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The pager's fragments get their lists only from a fresh scan, through their
        // constructors, so neither they nor the pager's state are restored by the system.
        super.onCreate(null);
        vpPager.setSaveEnabled(false);
        activityContext = InternalStorageActivity.this;

        // Reaches the SearchView's inner text field through the search_src_text id so that typed
        // text shows in white.
        EditText searchEditText = svSearch.findViewById(R.id.search_src_text);
        searchEditText.setTextColor(getResources().getColor(R.color.white));

        LoadStorageTask loadStorageTask = new LoadStorageTask();
        // The task's onPreExecute gives the scan its own new scanner.
        loadStorageTask.execute();

        tlInternal.setupWithViewPager(vpPager);
        svSearch.setOnQueryTextListener(this);

        tvTitle.setText(getString(R.string.internal_storage));


        // Hidden until a scan finishes, and again at the start of each rescan, so queries can't
        // reach fragments that are missing or about to be replaced.
        svSearch.setVisibility(View.GONE);

        AdHelper.showBannerAd(rlAds,activityContext);

        AdHelper.initInterstitial(activityContext);
    }

    /**
     * Called only after a scan completes. Each call builds new fragments bound to the scanner's
     * lists and replaces the previous scan's page listener.
     */
    private void setupPager(ViewPager viewPager) {
        pagerAdapter = new FragmentListPagerAdapter(getSupportFragmentManager());

        imageFragment = new ImageFragment(scanner.images, activityContext, "internal");
        audioFragment = new AudioFragment(scanner.audios, activityContext, "internal");
        videoFragment = new VideoFragment(scanner.videos, activityContext, "internal");
        documentFragment = new DocumentFragment(scanner.documents, activityContext, "internal");
        apkFragment = new ApkFragment(scanner.apks, activityContext, "internal");

        // The order of adding fixes each tab's index, which the listener, updateTabIcons and
        // onQueryTextChange all assume: 0 images, 1 audio, 2 video, 3 documents, 4 APKs.
        pagerAdapter.addFragment(imageFragment);
        pagerAdapter.addFragment(audioFragment);
        pagerAdapter.addFragment(videoFragment);
        pagerAdapter.addFragment(documentFragment);
        pagerAdapter.addFragment(apkFragment);
        viewPager.setAdapter(pagerAdapter);
        // A new adapter starts the pager again on its first page.
        currentPage = viewPager.getCurrentItem();

        viewPager.removeOnPageChangeListener(pageListener);
        viewPager.addOnPageChangeListener(pageListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // Fires repeatedly while a page moves and refreshes the fragment at currentPage,
                // which is the page the drag started from until onPageSelected updates it.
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
                }
            }

            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                closeSearch();
                updateTabIcons(position);
                // Stores the page index as a string under the "pagePosition" key through
                // StringHelper.
                StringHelper.resetPair("pagePosition", String.valueOf(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Gives the tab at position its coloured icon and the other four their white variants; a
     * position outside 0 to 4 changes nothing. For position 2, tab 2 gets ic_video and tabs 0, 1,
     * 3 and 4 get white icons. It assumes all five tabs exist and is reached only through the
     * listener that setupPager adds.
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

    public class LoadStorageTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgressImage.setVisibility(View.VISIBLE);
            // A rescan fills a new scanner, so the lists the shown fragments hold stay unchanged
            // until setupPager replaces those fragments.
            scanner = new MediaManager();

            svSearch.setVisibility(View.GONE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Get SDCard Directory
            scanner.collectMediaFiles(Environment.getExternalStorageDirectory());
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onLoadFinished(s);
        }

        protected void onLoadFinished(String s) {
            // The Handler is created on the UI thread in onPostExecute, so run() also executes
            // there, 1000 ms later.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // The bound views are nulled when the bindings are cleared, so a run after
                    // that point does nothing.
                    if (pbProgressImage != null) {
                        svSearch.setVisibility(View.VISIBLE);
                        pbProgressImage.setVisibility(View.GONE);
                        setupPager(vpPager);
                        scanner.setTabIcons(tlInternal);
                    }
                }
            }, 1000);
        }
    }

    @OnClick(R.id.ivBack)
    public void backButton() {
        onBackPressed();
    }


    @Override
    public boolean onQueryTextSubmit(String newText) {
        // Returning false leaves submit handling to the SearchView itself, because filtering
        // already happens on each text change.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change is trimmed and sent to the fragment for currentPage; the image and document
        // fragments use filterMedia, the others filterList.
        if (currentPage == 0) {
            if (imageFragment != null) {
                imageFragment.filterMedia(newText.trim());
            }
        } else if (currentPage == 1) {
            if (audioFragment != null) {
                audioFragment.filterList(newText.trim());
            }
        } else if (currentPage == 2) {
            if (videoFragment != null) {
                videoFragment.filterList(newText.trim());
            }
        } else if (currentPage == 3) {
            if (documentFragment != null) {
                documentFragment.filterMedia(newText.trim());
            }
        } else if (currentPage == 4) {
            if (apkFragment != null) {
                apkFragment.filterList(newText.trim());
            }
        }
        // Returning false lets the SearchView carry on with its default handling of the change.
        return false;
    }

    @Override
    public void onBackPressed() {
        // When search is open, the first setIconified(true) clears the query and the second
        // collapses the view; only a back press with search closed leaves the screen.
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        }else {
            // The interstitial is requested before the activity closes.
            AdHelper.showInterstitialAd();
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        // When AppConstants.filesMoved is true, the screen rescans and clears the flag, so one
        // setting of the flag causes one rescan.
        if (AppConstants.filesMoved){
            LoadStorageTask loadStorageTask = new LoadStorageTask();
            loadStorageTask.execute();

            AppConstants.filesMoved = false;
        }
        super.onResume();
    }

    /**
     * Uses the same two-step close as onBackPressed and is called on each page change, so a query
     * typed for one tab isn't carried over to the next.
     */
    public void closeSearch(){
        if (!svSearch.isIconified()) {
            svSearch.setIconified(true);
            svSearch.setIconified(true);
        }
    }

}
