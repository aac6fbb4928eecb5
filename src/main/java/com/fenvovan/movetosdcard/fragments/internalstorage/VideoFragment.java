/*
 * Shows a list of video MediaModel entries and lets the user open one, or long-press to enter
 * selection mode and then select, deselect, delete or move items through a bottom bar. The same
 * mediaList instance is shared with MediaAdapter and changed in place by item taps, the two select
 * tasks and getSelectedFiles, so the adapter is given the list again with setItems after bulk
 * changes. The type string picks between internal handling and DocumentFile-based handling for
 * deletion, and picks whether the host activity is cast to InternalStorageActivity or
 * ExternalStorageActivity for closeSearch. Moving sends the selected File list to
 * MoveSelectionActivity; above KitKat a document tree must have been granted first, or the tree
 * picker is offered.
 */
package com.fenvovan.movetosdcard.fragments.internalstorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.provider.DocumentFile;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.activities.ExternalStorageActivity;
import com.fenvovan.movetosdcard.activities.InternalStorageActivity;
import com.fenvovan.movetosdcard.activities.MoveSelectionActivity;
import com.fenvovan.movetosdcard.adapter.MediaAdapter;
import com.fenvovan.movetosdcard.datalayers.model.MediaModel;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.utils.AppUtils;
import com.fenvovan.movetosdcard.utils.DialogUtils;
import com.fenvovan.movetosdcard.utils.MediaManager;
import com.fenvovan.movetosdcard.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Fragment to show the Videos of a storage, with select, delete and move actions.
 */

public class VideoFragment extends Fragment implements MediaItemListener {

    @BindView(R.id.rvVideo)
    CustomRecyclerView rvVideo;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.llBottomMain)
    LinearLayout llBottomMain;
    @BindView(R.id.llMove)
    LinearLayout llMove;
    @BindView(R.id.llSelectAll)
    LinearLayout llSelectAll;
    @BindView(R.id.llDelete)
    LinearLayout llDelete;
    @BindView(R.id.llUnSelectAll)
    LinearLayout llUnSelectAll;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;

    MediaAdapter adapter;
    MediaManager fileOpener;
    AppPref appPref;
    /**
     * Read in onCreateView from the sdcardPath preference; an empty value makes the move button
     * show the not-available dialog instead of moving.
     */
    String sdCardPath;
    private ArrayList<MediaModel> mediaList;
    /**
     * Set by a long press; while true, item taps toggle selection instead of opening the file.
     * Cleared after delete, deselect-all, or when selectedCount falls to zero.
     */
    private boolean selectionMode;
    /**
     * Kept by hand rather than recounted from mediaList: taps add or subtract one, select-all sets
     * it to the list size and deselect-all to zero.
     */
    int selectedCount = 0;
    String type;
    DocumentFile documentFile;
    Uri treeUri;

    /**
     * Blocks a second open from repeated taps; set when a file is opened and reset in onResume.
     */
    private boolean opening;
    Context context;

    public VideoFragment() {
    }

    /**
     * Only this constructor sets mediaList, context and type, which every later method reads; type
     * is compared to internal ignoring case.
     */
    @SuppressLint("ValidFragment")
    public VideoFragment(ArrayList<MediaModel> mediaList, Context context, String type) {
        this.mediaList = mediaList;
        this.context = context;
        this.type = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video, group, false);

        ButterKnife.bind(this, view);
        // Preferences are read each time the view is created, so sdCardPath follows the stored
        // value at that moment.
        appPref = AppPref.getInstance(context);
        sdCardPath = appPref.getValue("sdcardPath", "");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupList();
    }

    private void setupList() {

        fileOpener = new MediaManager();
        // The fragment registers itself as the adapter's MediaItemListener, so taps and long
        // presses come back to onItemClick and onItemLongClick.
        adapter = new MediaAdapter(mediaList, context, getString(R.string.video), this);
        rvVideo.setEmptyView(llEmptyViewMain);
        rvVideo.setEmptyData(getString(R.string.videos_not));
        rvVideo.setAdapter(adapter);
    }

    /**
     * One handler for the four bottom-bar buttons, chosen by the clicked view's id.
     */
    @OnClick({R.id.llDelete, R.id.llMove, R.id.llSelectAll, R.id.llUnSelectAll})
    public void bottomClick(View view) {
        switch (view.getId()) {
            case R.id.llDelete:
                // The first listener passed is empty; all deletion work happens in the second.
                DialogUtils.showDeleteFileDialog(getActivity(),getString(R.string.delete_video), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-internal files are deleted through a DocumentFile tree rebuilt from
                        // the stored treeUri preference; internal files go through
                        // AppUtils.deleteSelectedFiles with the same list and adapter.
                        if (!type.equalsIgnoreCase("internal")) {
                            treeUri = Uri.parse(appPref.getValue("treeUri", ""));
                            // With no tree granted yet, nothing is deleted and the files stay.
                            documentFile = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
                            AppUtils.deleteSelectedFilesSdCard(mediaList, context, adapter, documentFile);
                        } else {
                            AppUtils.deleteSelectedFiles(mediaList, context, adapter);
                        }
                        if (type.equalsIgnoreCase("internal")) {
                            ((InternalStorageActivity) getActivity()).closeSearch();
                        } else {
                            ((ExternalStorageActivity) getActivity()).closeSearch();
                        }
                        // Selection state and the bar are reset so the next tap opens a file
                        // again.
                        selectionMode = false;
                        selectedCount = 0;
                        llBottomMain.setVisibility(View.GONE);
                    }
                });

                break;
            case R.id.llMove:
                // An empty stored sdcardPath means no card path is known, so the move is refused
                // with a dialog.
                if (!sdCardPath.equalsIgnoreCase("")) {
                    String treeUri = appPref.getValue("treeUri", "");
                    // Above KitKat, startMove first requires a stored treeUri; on KitKat and below
                    // the selection goes straight to MoveSelectionActivity.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        startMove(treeUri);
                    } else {
                        startMoveSelection();
                    }
                    llBottomMain.setVisibility(View.GONE);
                } else {
                    DialogUtils.showSdCardNotDialog(getActivity(),getString(R.string.sd_not),getString(R.string.sd_not_message));
                }
                break;
            case R.id.llSelectAll:
                // The task marks every item before it returns, so with 12 videos selectedCount
                // becomes 12 along with the flags.
                new SelectAllTask().execute();
                selectedCount = mediaList.size();
                break;
            case R.id.llUnSelectAll:
                // The count is zeroed at once, so the check below always passes and selection mode
                // ends immediately.
                new DeselectAllTask().execute();
                selectedCount = 0;
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(int position, ImageView imgSelect, String path) {

        if (!selectionMode) {
            if (!opening) {
                opening = true;
                // The host activity closes its search before the file is handed to
                // MediaManager.openVideo.
                if (type.equalsIgnoreCase("internal")) {
                    ((InternalStorageActivity) getActivity()).closeSearch();
                } else {
                    ((ExternalStorageActivity) getActivity()).closeSearch();
                }

                fileOpener.openVideo(context, path);
            }
        } else {
            llBottomMain.setVisibility(View.VISIBLE);

            if (!mediaList.get(AppUtils.indexOfFile(mediaList, path)).isSelected()) {
                // Receives the count before this item is added, e.g. 0 when the first item is
                // selected.
                AppUtils.updateSelectAllVisibility(selectedCount, llSelectAll, llUnSelectAll, mediaList);
                mediaList.get(AppUtils.indexOfFile(mediaList, path)).setSelected(true);
                imgSelect.setVisibility(View.VISIBLE);

                selectedCount++;
            } else {
                mediaList.get(AppUtils.indexOfFile(mediaList, path)).setSelected(false);
                imgSelect.setVisibility(View.GONE);
                selectedCount--;
                // Deselecting the last item (count 1 to 0) leaves selection mode and hides the
                // bar.
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
            }


        }

    }

    @Override
    public void onItemLongClick(int position, ImageView imgSelect) {
        selectionMode = true;
        imgSelect.setVisibility(View.VISIBLE);

    }

    /**
     * Empty text restores the full mediaList; other text goes to the adapter's Filter, whose
     * filtering finishes asynchronously.
     */
    public void filterList(String text) {
        if (text.equalsIgnoreCase("")) {
            adapter.setItems(mediaList);
        } else {
            adapter.getFilter().filter(text);
        }
    }

    /**
     * Collects the files of selected models and clears their flags in the same pass, so a second
     * call returns an empty list; the adapter is then given the cleared list.
     */
    private ArrayList<File> getSelectedFiles() {
        ArrayList<File> files = new ArrayList<>();
        for (MediaModel model : mediaList) {
            if (model.isSelected()) {
                files.add(model.getFile());
                model.setSelected(false);
            }
        }
        adapter.setItems(mediaList);
        // The selection is used up, so the next tap opens a file again.
        selectionMode = false;
        selectedCount = 0;

        return files;
    }

    /**
     * treeUri is the stored tree URI; empty means no document tree has been granted yet, so the
     * picker dialog is shown instead of moving.
     */
    private void startMove(String treeUri) {
        if (!treeUri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
            intent.putExtra("type", type);
            // The ArrayList of File is serializable, so it travels as an intent extra.
            intent.putExtra("selectedItem", getSelectedFiles());
            intent.putExtra("auto", "");
            startActivity(intent);
        } else {
            requestTreeAccess();
        }

    }

    /**
     * Shows an explanation dialog whose button launches the system document-tree picker with read
     * and write grant flags.
     */
    public void requestTreeAccess() {

        DialogUtils.showSelectSdCardPathDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The chosen tree comes back through onActivityResult.
                    startActivityForResult(intent, 42);
                } catch (Throwable e) {
                    // Retry without the advanced-storage extra
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 42);
                }
            }
        });

    }

    private void startMoveSelection() {
        Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("selectedItem", getSelectedFiles());
        intent.putExtra("auto", "");
        startActivity(intent);
    }

    /**
     * Any RESULT_OK result is treated as a tree pick: the returned URI is stored as treeUri, read
     * and write access is granted, and on KitKat and later the access is persisted before the move
     * continues.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();

            appPref.setValue("treeUri", String.valueOf(treeUri));
            context.grantUriPermission(context.getPackageName(), treeUri,
                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION |
                            Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                context.getContentResolver()
                        .takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                                | Intent.FLAG_GRANT_READ_URI_PERMISSION);

                // The move continues only inside this branch, with the items still selected in
                // mediaList.
                startMoveSelection();
            }
        }
    }

    /**
     * Gives the adapter the current mediaList again after outside changes.
     */
    public void refreshList() {

        adapter.setItems(mediaList);
    }


    /**
     * Marks every item through AppUtils.selectAll on the UI thread with pbProgress showing, then
     * swaps select-all for unselect-all and refreshes the adapter.
     */
    class SelectAllTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            pbProgress.setVisibility(View.VISIBLE);
            // The flags change on the main thread, where taps and the adapter read them.
            AppUtils.selectAll(mediaList);
        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {

            // pbProgress becomes null when unbind clears the bindings; the check skips the UI
            // update in that case.
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                llSelectAll.setVisibility(View.GONE);
                llUnSelectAll.setVisibility(View.VISIBLE);

                adapter.setItems(mediaList);
            }
        }
    }

    /**
     * Mirror of SelectAllTask: clears every flag through AppUtils.deselectAll, then shows
     * select-all again and refreshes the adapter.
     */
    class DeselectAllTask extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            // The flags change on the main thread, where taps and the adapter read them.
            AppUtils.deselectAll(mediaList);

        }

        @Override
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                llSelectAll.setVisibility(View.VISIBLE);
                llUnSelectAll.setVisibility(View.GONE);
                adapter.setItems(mediaList);
            }
        }
    }

    @Override
    public void onResume() {
        // Reset on return, e.g. after the viewer opened by onItemClick closes, so the next tap can
        // open a file.
        opening = false;
        super.onResume();
    }
}
