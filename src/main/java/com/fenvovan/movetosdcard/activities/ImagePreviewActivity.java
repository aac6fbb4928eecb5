/*
 * Shows images in a swipeable pager that opens at the index passed in the intent. onCreate reads
 * the "position" and "type" extras, and init starts LoadImagesTask. The task scans on a background
 * thread into one of two MediaManager instances: the external storage directory unless type is
 * "external" (compared ignoring case), otherwise the directory picked by findAdjacentImagePath.
 * onPostExecute builds the pager adapter over that scanner's images list, and the page listener
 * reads the same list for each page's title. The choice of scanner must therefore stay keyed to
 * type in all three places.
 */
package com.fenvovan.movetosdcard.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.adapter.ImagePagerAdapter;
import com.fenvovan.movetosdcard.utils.AdHelper;
import com.fenvovan.movetosdcard.utils.MediaManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImagePreviewActivity extends BaseActivity {
    @BindView(R.id.vpPreview)
    ViewPager vpPreview;
    @BindView(R.id.pbProgressImage)
    ProgressBar pbProgressImage;
    @BindView(R.id.svSearch)
    SearchView svSearch;
    @BindView(R.id.tvTitle)
    TextView tvTitle;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.rlAds)
    RelativeLayout rlAds;

    /**
     * Index of the image to open first, from the "position" extra or 0 when it is absent; it is
     * applied only once the adapter exists.
     */
    int position;
    int currentPage = 0;
    private ImagePagerAdapter adapter;
    /**
     * Both scanners are created in init, but only the one matching type is filled and read.
     */
    MediaManager internalScanner , externalScanner;
    String type;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        position = getIntent().getIntExtra("position",0);
        type = getIntent().getStringExtra("type");

        // Must be set before AdHelper.showBannerAd and before the task builds the adapter, both of
        // which use it.
        activityContext = ImagePreviewActivity.this;

        AdHelper.showBannerAd(rlAds,activityContext);
        init();
    }

    @OnClick(R.id.ivBack)
    public void back (){
        onBackPressed();
    }

    private void init(){

        svSearch.setVisibility(View.GONE);
        internalScanner = new MediaManager();
        externalScanner = new MediaManager();


        // Function to load all images

        LoadImagesTask loadImagesTask = new LoadImagesTask();
        loadImagesTask.execute();

        vpPreview.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the page at the left edge, so the title follows that
                // page until onPageSelected fires.
                currentPage = position;
                if (!type.equalsIgnoreCase("external")){
                    tvTitle.setText(internalScanner.images.get(position).getFile().getName());
                } else {
                    tvTitle.setText(externalScanner.images.get(position).getFile().getName());
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (!type.equalsIgnoreCase("external")){
                    tvTitle.setText(internalScanner.images.get(position).getFile().getName());
                } else {
                    tvTitle.setText(externalScanner.images.get(position).getFile().getName());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    class LoadImagesTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgressImage.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... strings) {
            // Runs off the UI thread; the result is always null, so onPostExecute receives null.
            if (!type.equalsIgnoreCase("external")){
                // Get SDCard Directory
                internalScanner.collectImages(Environment.getExternalStorageDirectory());
            } else {
                // Get SDCard Directory
                File sdCard = new File(findAdjacentImagePath(Environment.getExternalStorageDirectory().getPath()));
                externalScanner.collectImages(sdCard);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            // Set Adapter
            showPager(s);
        }

        /**
         * pbProgressImage is nulled when the view bindings are cleared, so after unbind no adapter
         * is installed. setCurrentItem comes after setAdapter because the pager has no pages to
         * select before that.
         */
        protected void showPager(String s){
            if (pbProgressImage != null) {
                pbProgressImage.setVisibility(View.GONE);
                if (!type.equalsIgnoreCase("external")){
                    adapter = new ImagePagerAdapter(activityContext, internalScanner.images);
                } else {
                    adapter = new ImagePagerAdapter(activityContext, externalScanner.images);
                }
                vpPreview.setAdapter(adapter);
                vpPreview.setCurrentItem(position);
            }
        }
    }


    /**
     * Derives a sibling storage root by going up two levels from the given path and returning the
     * first subdirectory that listSubdirectories keeps. For example, "/storage/emulated/0" leads
     * to "/storage"; if that holds "emulated", "self", "alpha" and "beta", the result is
     * "/storage/alpha". It returns an empty string when the path is null, doesn't exist or has no
     * parent, or when nothing is kept.
     */
    public String findAdjacentImagePath(String sdcardPath) {
        String adjacentPath = "";
        if (sdcardPath != null) {
            File sdcardDir = new File(sdcardPath);
            if (sdcardDir.exists() && sdcardDir.getParentFile() != null) {
                File parentDir = sdcardDir.getParentFile();
                if (listSubdirectories(parentDir.getParentFile()).size() != 0) {
                    listSubdirectories(parentDir.getParentFile());
                    adjacentPath = listSubdirectories(parentDir.getParentFile()).get(0).getAbsolutePath();
                }
            }
        }
        return adjacentPath;
    }

    /**
     * Returns the directories directly under parentDir whose absolute path contains none of
     * "emulated", "self" or "sdcard0", sorted by name. The test is on the full path, so if
     * parentDir's own path contains one of those words, the list is empty. A missing or
     * non-directory parentDir, or one that listFiles can't read, also gives an empty list.
     */
    public List<File> listSubdirectories(File parentDir) {
        List<File> subdirectories = new ArrayList<>();
        if (parentDir.exists() && parentDir.isDirectory()) {
            File[] files = parentDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    if (file.isDirectory() && (!file.getAbsolutePath().contains("emulated") && !file.getAbsolutePath().contains("self") && !file.getAbsolutePath().contains("sdcard0"))) {
                        subdirectories.add(file);
                    }
                }
                // Only directories are added above, so the directory checks tie and the order
                // falls to String.compareTo on names, which is case-sensitive: "Beta" sorts before
                // "alpha".
                Collections.sort(subdirectories, new Comparator<File>() {
                    @Override
                    public int compare(File file1, File file2) {
                        if (file1.isDirectory() && !file2.isDirectory()) {
                            return -1;
                        } else if (!file1.isDirectory() && file2.isDirectory()) {
                            return 1;
                        } else {
                            return file1.getName().compareTo(file2.getName());
                        }
                    }
                });
            }
        }
        return subdirectories;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


}
