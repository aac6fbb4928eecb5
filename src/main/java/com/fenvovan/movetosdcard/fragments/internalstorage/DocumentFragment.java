/*
 * Lists document items and lets the user open one, or select several and move them to the SD card
 * or delete them. A long press turns on selection mode. After that, each tap toggles an item's
 * selected flag and keeps selectedCount in step, while the bottom bar offers move, delete,
 * select-all and unselect-all. Move needs a stored sdcardPath. Above KitKat it also needs a tree
 * URI saved in AppPref; if none is saved, the user picks a tree, and onActivityResult stores it
 * and then starts the move. Both move paths hand MoveSelectionActivity the files gathered by
 * collectSelectedFiles, which also clears the selection.
 */
package com.fenvovan.movetosdcard.fragments.internalstorage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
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
import com.fenvovan.movetosdcard.utils.MediaManager;
import com.fenvovan.movetosdcard.utils.DialogUtils;
import com.fenvovan.movetosdcard.utils.AppUtils;
import com.fenvovan.movetosdcard.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

/**
 * Receives tap and long-press callbacks from MediaAdapter through MediaItemListener.
 */
public class DocumentFragment extends Fragment implements MediaItemListener {
    @BindView(R.id.rvDocument)
    CustomRecyclerView rvDocument;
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
    Context context;
    ArrayList<MediaModel> mediaList;
    MediaAdapter adapter;
    Uri treeUri;
    DocumentFile treeDocument;
    String storageType;
    /**
     * selectionMode decides whether a tap opens or toggles an item. opening blocks repeat opens
     * until onResume clears it.
     */
    private boolean selectionMode, opening;
    /**
     * Count of items whose selected flag this fragment has set. The selection code keeps it in
     * step with the flags.
     */
    int selectedCount = 0;
    MediaManager fileOpener;
    AppPref appPref;
    String sdcardPath;

    /**
     * Only this constructor fills mediaList, context and storageType. setupRecyclerView,
     * bottomClick and onItemClick read these fields directly.
     */
    @SuppressLint("ValidFragment")
    public DocumentFragment(ArrayList<MediaModel> mediaList, Context context, String storageType) {
        this.mediaList = mediaList;
        this.context = context;
        this.storageType = storageType;
    }

    /**
     * Leaves mediaList, context and storageType null.
     */
    public DocumentFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_document, container, false);
        ButterKnife.bind(this, view);
        appPref = AppPref.getInstance(context);
        // An empty sdcardPath means no SD card is recorded, so Move shows the "SD card not found"
        // dialog instead of moving.
        sdcardPath = appPref.getValue("sdcardPath", "");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecyclerView();
    }

    /**
     * The adapter is built on this same mediaList, so selection flags set here are what it draws.
     * When the list has no items, the recycler shows llEmptyViewMain with the doc_not text.
     */
    private void setupRecyclerView() {
        fileOpener = new MediaManager();
        adapter = new MediaAdapter(mediaList, context, getString(R.string.document), this);
        rvDocument.setEmptyView(llEmptyViewMain);
        rvDocument.setEmptyData(getString(R.string.doc_not));
        rvDocument.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Returning from the document viewer resets the flag, so the next tap can open a file
        // again.
        opening = false;
        super.onResume();

    }

    @OnClick({R.id.llMove, R.id.llSelectAll, R.id.llDelete, R.id.llUnSelectAll})
    public void bottomClick(View view) {
        switch (view.getId()) {
            case R.id.llMove:
                if (!sdcardPath.equalsIgnoreCase("")) {
                    String treeUri = appPref.getValue("treeUri", "");
                    // On KitKat and below the move starts at once without a tree URI. Newer
                    // versions go through moveSelected, which may ask for one first.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        moveSelected(treeUri);
                    } else {
                        startMoveSelection();
                    }
                    // The bar hides right after the move or the access request starts, whatever
                    // the outcome.
                    llBottomMain.setVisibility(View.GONE);
                } else {
                    DialogUtils.showSdCardNotDialog(getActivity(), getString(R.string.sd_not), getString(R.string.sd_not_message));
                }
                break;
            case R.id.llSelectAll:
                // The task marks every item before it returns, so selectedCount is the full list
                // size.
                new SelectAllTask().execute();
                selectedCount = mediaList.size();
                break;
            case R.id.llDelete:
                DialogUtils.showDeleteFileDialog(getActivity(), getString(R.string.delete_doc), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // SD card files are deleted through the stored tree URI.
                        if (!storageType.equalsIgnoreCase("internal")) {
                            treeUri = Uri.parse(appPref.getValue("treeUri", ""));
                            // With no tree granted yet, nothing is deleted and the files stay.
                            treeDocument = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
                            AppUtils.deleteSelectedFilesSdCard(mediaList, context, adapter, treeDocument);
                        } else {
                            AppUtils.deleteSelectedFiles(mediaList, context, adapter);
                        }
                        // The host is cast by storageType: "internal" means
                        // InternalStorageActivity, and anything else means
                        // ExternalStorageActivity. The fragment must sit in the matching activity.
                        if (storageType.equalsIgnoreCase("internal")) {
                            ((InternalStorageActivity) getActivity()).closeSearch();
                        } else {
                            ((ExternalStorageActivity) getActivity()).closeSearch();
                        }
                        selectionMode = false;
                        selectedCount = 0;
                        llBottomMain.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.llUnSelectAll:
                // The flags are cleared in the task's onPreExecute, which runs during execute(),
                // before the count is reset here.
                new UnselectAllTask().execute();
                selectedCount = 0;
                // The count was just set to zero, so this branch runs and selection mode ends.
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onItemClick(int pos, ImageView ivCheck, String path) {
        // Outside selection mode a tap opens the document. The opening flag drops further taps
        // until onResume.
        if (!selectionMode) {
            if (!opening) {
                opening = true;
                if (storageType.equalsIgnoreCase("internal")) {
                    ((InternalStorageActivity) getActivity()).closeSearch();
                } else {
                    ((ExternalStorageActivity) getActivity()).closeSearch();
                }
                fileOpener.openDocument(context, path);
            }
        } else {
            llBottomMain.setVisibility(View.VISIBLE);
            // The item is found in mediaList by its path, not by pos. Example: with selectedCount
            // 2, tapping an unselected item makes it 3. Tapping a selected one makes it 1 from 2,
            // and reaching 0 ends selection mode and hides the bar.
            if (!mediaList.get(AppUtils.indexOfFile(mediaList, path)).isSelected()) {
                // This runs with the count from before the increment, so the select/unselect-all
                // buttons reflect the earlier selection size.
                AppUtils.updateSelectAllVisibility(selectedCount, llSelectAll, llUnSelectAll, mediaList);
                mediaList.get(AppUtils.indexOfFile(mediaList, path)).setSelected(true);
                ivCheck.setVisibility(View.VISIBLE);
                selectedCount++;
            } else {
                mediaList.get(AppUtils.indexOfFile(mediaList, path)).setSelected(false);
                ivCheck.setVisibility(View.GONE);
                selectedCount--;
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int pos, ImageView ivCheck) {
        // Only enters selection mode and shows the check mark. The item's selected flag and
        // selectedCount stay unchanged until a later tap toggles it.
        selectionMode = true;
        ivCheck.setVisibility(View.VISIBLE);
    }

    public void filterMedia(String query) {
        // An empty query puts the full list back in the adapter. Any other query goes to the
        // adapter's filter.
        if (query.equalsIgnoreCase("")) {
            adapter.setItems(mediaList);
        } else {
            adapter.getFilter().filter(query);
        }
    }

    // Gathers the selected files and clears their selection
    private ArrayList<File> collectSelectedFiles()
    {
        ArrayList<File> selectedFiles = new ArrayList<>();
        for (MediaModel item : mediaList) {
            if (item.isSelected()) {
                selectedFiles.add(item.getFile());
                item.setSelected(false);
            }
        }
        // Refreshing with the now-cleared flags removes the check marks from the list.
        adapter.setItems(mediaList);
        // The selection is used up, so the next tap opens a file again.
        selectionMode = false;
        selectedCount = 0;
        return selectedFiles;
    }

    private void moveSelected(String treeUri) {
        // With no stored tree, the user is asked to pick one. The move then starts from
        // onActivityResult instead of here.
        if (!treeUri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
            intent.putExtra("type", storageType);
            intent.putExtra("selectedItem", collectSelectedFiles());
            intent.putExtra("auto", "");
            startActivity(intent);
        } else {
            requestTreeAccess();
        }
    }

    /**
     * Shows a dialog whose confirm button opens the system folder-tree picker, asking for read and
     * write grants.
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
                    // onActivityResult does not check this request code. It treats any RESULT_OK
                    // result as the picked tree.
                    startActivityForResult(intent, 42);
                } catch (Throwable throwable) {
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
        intent.putExtra("type", storageType);
        intent.putExtra("selectedItem", collectSelectedFiles());
        intent.putExtra("auto", "");
        startActivity(intent);
    }

    /**
     * A cancelled picker stores nothing and starts no move.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            // Remember the chosen tree and keep read/write access to it
            Uri treeUri = resultData.getData();
            // Saved as a string under "treeUri", which delete and move read back later. The delete
            // path re-parses it with Uri.parse.
            appPref.setValue("treeUri", String.valueOf(treeUri));
            context.grantUriPermission(context.getPackageName(), treeUri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final ContentResolver resolver = context.getContentResolver();
                // Taking a persistable grant keeps access to the tree after the app restarts, so
                // the picker is not needed again.
                resolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startMoveSelection();
            }
        }
    }

    /**
     * Pushes the current mediaList, with its flags, to the adapter.
     */
    public void refreshAdapter() {
        adapter.setItems(mediaList);
    }

    /**
     * The work happens in onPreExecute on the main thread. doInBackground does nothing and
     * onPostExecute only updates the views, so the progress bar shows only between those two
     * callbacks.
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
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onSelectAllDone(s);
        }

        protected void onSelectAllDone(String s) {
            // pbProgress is null once the view bindings are cleared, and then the view updates are
            // skipped.
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                llSelectAll.setVisibility(View.GONE);
                // Swaps the buttons so only Unselect All is offered while everything is selected.
                llUnSelectAll.setVisibility(View.VISIBLE);
                adapter.setItems(mediaList);
            }
        }

    }

    /**
     * Mirrors SelectAllTask. It clears every flag before execute() returns, then restores the
     * Select All button.
     */
    class UnselectAllTask extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            // The flags change on the main thread, where taps and the adapter read them.
            AppUtils.deselectAll(mediaList);
        }

        @Override
        protected String doInBackground(String... strings) {
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            onUnselectAllDone(s);
        }

        protected void onUnselectAllDone(String s) {
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                // Swaps the buttons so only Select All is offered after clearing.
                llSelectAll.setVisibility(View.VISIBLE);
                llUnSelectAll.setVisibility(View.GONE);
                adapter.setItems(mediaList);
            }
        }

    }
}
