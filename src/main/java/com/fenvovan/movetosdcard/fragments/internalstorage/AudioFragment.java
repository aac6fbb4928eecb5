/*
 * Lists audio files and lets the user open one with a tap, or long-press to enter a selection mode
 * in which taps toggle items and a bottom bar offers move, delete, select all and deselect all.
 * The selection lives in the selected flags of mediaList, together with selectionMode and
 * selectedCount, which the tap handlers, the two bulk tasks and collectSelectedFiles keep in step.
 * A move hands the flagged files to MoveSelectionActivity. Above KitKat it first needs a stored
 * storage-tree grant, which it gets through the system picker and onActivityResult.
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
 * Receives item taps and long presses from MediaAdapter, which is given this fragment as its
 * MediaItemListener.
 */
public class AudioFragment extends Fragment implements MediaItemListener {

    @BindView(R.id.rvAudio)
    CustomRecyclerView rvAudio;

    /**
     * The full list passed to the adapter; each item's selected flag is the selection itself.
     */
    private ArrayList<MediaModel> mediaList;

    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    MediaAdapter adapter;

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
    Context context;
    String storageType;

    /**
     * Turned on by a long press; while it is set, taps toggle selection instead of opening a file.
     * It is turned off when selectedCount reaches zero, after a delete, and after files are
     * collected for a move.
     */
    private boolean selectionMode;
    /**
     * This fragment's own count of flagged items; bottomClick and onItemClick adjust it alongside
     * the flags.
     */
    int selectedCount = 0;

    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;

    DocumentFile documentFile;

    MediaManager fileOpener;
    /**
     * Set when a tap opens a file and cleared in onResume, so later taps do nothing until the
     * fragment resumes.
     */
    private boolean clickLocked;

    AppPref appPref;

    Uri treeUri;
    String sdcardPath;

    public AudioFragment() {
    }

    /**
     * mediaList, context and storageType are set only here and are read throughout the class.
     * storageType is compared case-insensitively to internal to choose between the internal and SD
     * card paths and the host activity type.
     */
    @SuppressLint("ValidFragment")
    public AudioFragment(ArrayList<MediaModel> mediaList, Context context, String storageType) {
        this.mediaList = mediaList;
        this.context = context;
        this.storageType = storageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);
        ButterKnife.bind(this, view);

        appPref = AppPref.getInstance(context);

        // An empty value means no SD card path is stored, and the move button then shows the
        // not-found dialog instead.
        sdcardPath = appPref.getValue("sdcardPath", "");

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    private void setupRecyclerView() {
        fileOpener = new MediaManager();
        adapter = new MediaAdapter(mediaList, context, getString(R.string.audio), this);
        rvAudio.setEmptyView(llEmptyViewMain);
        rvAudio.setEmptyData(getString(R.string.audio_not));
        rvAudio.setAdapter(adapter);
    }

    @OnClick({R.id.llDelete, R.id.llMove, R.id.llSelectAll, R.id.llUnSelectAll})
    public void bottomClick(View v) {
        switch (v.getId()) {
            case R.id.llDelete:
                // The first listener does nothing; the second one deletes, then closes search and
                // leaves selection mode.
                DialogUtils.showDeleteFileDialog(getActivity(), getString(R.string.delete_audio), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(!storageType.equalsIgnoreCase("internal")) {
                            treeUri = Uri.parse(appPref.getValue("treeUri", ""));

                            // With no tree granted yet, nothing is deleted and the files stay.
                            documentFile = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);

                            AppUtils.deleteSelectedFilesSdCard(mediaList, context, adapter, documentFile);
                        }else {
                            AppUtils.deleteSelectedFiles(mediaList, context, adapter);
                        }

                        // The cast requires the host to match storageType: InternalStorageActivity
                        // for internal, ExternalStorageActivity otherwise; any other host throws
                        // ClassCastException.
                        if (storageType.equalsIgnoreCase("internal"))
                            ((InternalStorageActivity) getActivity()).closeSearch();
                        else
                            ((ExternalStorageActivity) getActivity()).closeSearch();

                        selectionMode = false;
                        selectedCount = 0;
                        llBottomMain.setVisibility(View.GONE);
                    }
                });

                break;
            case R.id.llMove:
                // A move needs a stored SD card path. Above KitKat it also needs a tree grant,
                // which startMove requests if there is none; KitKat and older go straight to the
                // move screen.
                if (!sdcardPath.equalsIgnoreCase("")) {
                    String treeUri = appPref.getValue("treeUri", "");

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        startMove(treeUri);
                    } else {
                        launchMoveSelection();
                    }

                   // The bar is hidden even when startMove only opened the access dialog; in that
                   // case the flags stay set until files are collected.
                   llBottomMain.setVisibility(View.GONE);
                } else {
                    DialogUtils.showSdCardNotDialog(getActivity(), getString(R.string.sd_not), getString(R.string.sd_not_message));
                }
                break;
            case R.id.llSelectAll:
                // The task flags every item before it returns, so selectedCount is the full size.
                new SelectAllTask().execute();
                selectedCount = mediaList.size();
                break;

            // Deselecting everything also leaves selection mode and hides the bar.
            case R.id.llUnSelectAll:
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
    public void onItemClick(int position, ImageView imageSelect, String strPath) {
        // Outside selection mode a tap opens the file, and clickLocked stops a quick second tap
        // from opening it again.
        if (!selectionMode) {
            if (!clickLocked) {
                clickLocked = true;

                if (storageType.equalsIgnoreCase("internal"))
                    ((InternalStorageActivity) getActivity()).closeSearch();
                else
                    ((ExternalStorageActivity) getActivity()).closeSearch();

                fileOpener.openAudio(context, strPath);
            }
        } else {
            llBottomMain.setVisibility(View.VISIBLE);

            // Items are found by their path in the full mediaList, not by the position argument.
            if (!mediaList.get(AppUtils.indexOfFile(mediaList, strPath)).isSelected()) {
                // The select-all state is updated with the count from before this item is added,
                // e.g. 2 selected, then becoming 3.
                AppUtils.updateSelectAllVisibility(selectedCount, llSelectAll, llUnSelectAll,mediaList);

                mediaList.get(AppUtils.indexOfFile(mediaList, strPath)).setSelected(true);
                imageSelect.setVisibility(View.VISIBLE);
                selectedCount = selectedCount + 1;
            } else {
                mediaList.get(AppUtils.indexOfFile(mediaList, strPath)).setSelected(false);
                imageSelect.setVisibility(View.GONE);
                selectedCount = selectedCount - 1;

                // Example: with 1 item selected, untapping it brings selectedCount to 0, which
                // leaves selection mode and hides the bar.
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position, ImageView imageSelect) {
        selectionMode = true;
        imageSelect.setVisibility(View.VISIBLE);
    }

    public void filterList(String text) {
        if (text.equalsIgnoreCase("")) {
            adapter.setItems(mediaList);
        } else {
            adapter.getFilter().filter(text);
        }
    }

    /**
     * Gathers the File of each flagged item, clears each flag as it goes, then rebinds the
     * adapter. For example, 5 items with 2 flagged give a 2-element list and leave all 5
     * unflagged.
     */
    private ArrayList<File> collectSelectedFiles() {
        ArrayList<File> selectedFiles = new ArrayList<>();

        for (MediaModel item : mediaList) {
            if (item.isSelected()) {
                selectedFiles.add(item.getFile());
                item.setSelected(false);
            }
        }

        adapter.setItems(mediaList);
        // The selection is used up, so the next tap opens a file again.
        selectionMode = false;
        selectedCount = 0;

        return selectedFiles;
    }


    /**
     * An empty stored tree URI means no grant yet, so the picker is requested and the selection is
     * kept for onActivityResult to collect.
     */
    private void startMove(String treeUri) {
        if (!treeUri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
            intent.putExtra("type", storageType);
            // An ArrayList of File is Serializable, so it travels as a serializable extra;
            // collecting the files also ends selection mode.
            intent.putExtra("selectedItem", collectSelectedFiles());
            intent.putExtra("auto", "");
            startActivity(intent);

        } else {
            requestTreeAccess();
        }
    }

    /**
     * Shows an explanation dialog first; its button opens the system tree picker with read and
     * write grant flags. The extra asks the picker to show advanced storage roots. If that first
     * attempt throws, the same request is sent again without the extra.
     */
    public void requestTreeAccess() {
        DialogUtils.showSelectSdCardPathDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 42);
                } catch (Throwable th) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 42);
                }
            }
        });
    }

    private void launchMoveSelection() {
        Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
        intent.putExtra("type", storageType);
        intent.putExtra("selectedItem", collectSelectedFiles());
        intent.putExtra("auto", "");
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        // Any OK result is treated as the tree picker's reply. A cancelled picker changes nothing,
        // and the selection stays flagged.
        if (resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();

            // Stored as a string under treeUri, which bottomClick and startMove read to decide
            // whether a grant exists.
            appPref.setValue("treeUri", String.valueOf(treeUri));

            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            context.grantUriPermission(context.getPackageName(), treeUri, takeFlags);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Persisting the grant keeps access across restarts. The move starts only on this
                // branch, after the grant is saved.
                context.getContentResolver().takePersistableUriPermission(treeUri, takeFlags);

                launchMoveSelection();
            }
        }
    }

    public void refreshList() {
        adapter.setItems(mediaList);
    }

    @Override
    public void onResume() {
        // Allows a tap to open a file again once the fragment is resumed.
        clickLocked = false;
        super.onResume();
    }

    /**
     * The selecting happens in onPreExecute on the main thread. doInBackground does no work and
     * returns null, and onPostExecute swaps the select-all button for deselect-all and rebinds the
     * list.
     */
    class SelectAllTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            // The flags change on the main thread, where taps and the adapter read them.
            AppUtils.selectAll(mediaList);
        }

        @Override
        protected String doInBackground(String... params) {
            return selectAllItems(params);
        }


        @Override
        protected void onPostExecute(String result) {
            updateSelectUi(result);
        }


        protected String selectAllItems(String... params) {
            return null;
        }

        protected void updateSelectUi(String result) {
            // When pbProgress is null, the whole UI update is skipped, buttons and list included.
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                llSelectAll.setVisibility(View.GONE);
                llUnSelectAll.setVisibility(View.VISIBLE);
                adapter.setItems(mediaList);
            }
        }
    }

    /**
     * Works like SelectAllTask in reverse: it clears every flag up front, then shows select-all,
     * hides deselect-all and rebinds the list.
     */
    class DeselectAllTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            // The flags change on the main thread, where taps and the adapter read them.
            AppUtils.deselectAll(mediaList);
        }

        @Override
        protected String doInBackground(String... params) {
            return deselectAllItems(params);
        }


        @Override
        protected void onPostExecute(String result) {
            updateDeselectUi(result);
        }


        protected String deselectAllItems(String... params) {
            return null;
        }

        protected void updateDeselectUi(String result) {
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                llSelectAll.setVisibility(View.VISIBLE);
                llUnSelectAll.setVisibility(View.GONE);
                adapter.setItems(mediaList);
            }
        }
    }
}
