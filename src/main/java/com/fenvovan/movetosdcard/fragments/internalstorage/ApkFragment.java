/*
 * Lists APK files from internal or SD-card storage and lets the user open, select, delete or move
 * them. A tap opens the package installer unless selectionMode is on; then it toggles the item's
 * selected flag and keeps selectedCount in step, and a long press turns the mode on. The bottom
 * bar selects or clears all items, deletes the selection or hands it to MoveSelectionActivity.
 * Above KitKat a move needs a stored tree URI; without one the user picks a folder, and
 * onActivityResult saves it and starts the move. The host must be InternalStorageActivity or
 * ExternalStorageActivity to match storageType.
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
import android.support.v4.content.FileProvider;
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
import com.fenvovan.movetosdcard.utils.view.CustomRecyclerView;

import java.io.File;
import java.util.ArrayList;

public class ApkFragment extends Fragment implements MediaItemListener {
    @BindView(R.id.rvApk)
    CustomRecyclerView rvApk;
    @BindView(R.id.llEmptyViewMain)
    LinearLayout llEmptyViewMain;
    @BindView(R.id.pbProgress)
    ProgressBar pbProgress;
    @BindView(R.id.llSelectAll)
    LinearLayout llSelectAll;
    @BindView(R.id.llUnSelectAll)
    LinearLayout llUnSelectAll;
    @BindView(R.id.llBottomMain)
    LinearLayout llBottomMain;
    @BindView(R.id.llDelete)
    LinearLayout llDelete;
    @BindView(R.id.llMove)
    LinearLayout llMove;
    @BindView(R.id.tvEmptyTitle)
    TextView tvEmptyTitle;

    /**
     * When true, a tap toggles selection instead of opening the file.
     */
    private boolean selectionMode;
    /**
     * Counts selected items; tapping the last one off ends selection mode.
     */
    int selectedCount = 0;
    String storageType, sdcardPath;
    private ArrayList<MediaModel> mediaList;
    MediaAdapter adapter;
    Context context;
    AppPref prefs;
    Uri treeUri;
    DocumentFile treeDocument;
    /**
     * Set when a viewer is started so repeated taps start only one; onResume clears it.
     */
    private boolean opening;

    /**
     * Required so the framework can re-create the fragment; that path leaves mediaList, context
     * and storageType null.
     */
    public ApkFragment() {
    }

    /**
     * The arguments are kept in fields, not in a Bundle, so they are not restored when the system
     * re-creates the fragment.
     */
    @SuppressLint("ValidFragment")
    public ApkFragment(ArrayList<MediaModel> mediaList, Context context, String storageType) {
        this.mediaList = mediaList;
        this.context = context;
        this.storageType = storageType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_apk, container, false);
        ButterKnife.bind(this, view);
        prefs = AppPref.getInstance(context);
        // An empty value means no SD card path is stored, and Move then shows the no-card dialog.
        sdcardPath = prefs.getValue("sdcardPath", "");
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupRecycler();
    }

    private void setupRecycler() {
        adapter = new MediaAdapter(mediaList, context, getString(R.string.apk), this);
        rvApk.setEmptyView(llEmptyViewMain);
        rvApk.setEmptyData(getString(R.string.apk_not));
        rvApk.setAdapter(adapter);
    }

    /**
     * The item is found in mediaList by its path rather than by position.
     */
    @Override
    public void onItemClick(int position, final ImageView view, String path) {
        if (!selectionMode) {
            Intent intent;
            if (!opening) {
                opening = true;
                // The cast must match the host: any type other than "internal" expects
                // ExternalStorageActivity.
                if (storageType.equalsIgnoreCase("internal")) {
                    ((InternalStorageActivity) getActivity()).closeSearch();
                } else {
                    ((ExternalStorageActivity) getActivity()).closeSearch();
                }
                intent = new Intent(Intent.ACTION_VIEW);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    intent.setDataAndType(FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", new File(path)), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
                }
                startActivity(intent);
            }
        } else {
            llBottomMain.setVisibility(View.VISIBLE);
            if (!mediaList.get(AppUtils.indexOfFile(mediaList, path)).isSelected()) {
                // This is called with the count from before the current item is added.
                AppUtils.updateSelectAllVisibility(selectedCount, llSelectAll, llUnSelectAll, mediaList);
                mediaList.get(AppUtils.indexOfFile(mediaList, path)).setSelected(true);
                view.setVisibility(View.VISIBLE);
                selectedCount++;
            } else {
                mediaList.get(AppUtils.indexOfFile(mediaList, path)).setSelected(false);
                view.setVisibility(View.GONE);
                selectedCount--;
                // Tapping off the last selected item leaves selection mode and hides the bottom
                // bar.
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onItemLongClick(int position, ImageView view) {
        // Only the mode and the mark change here; the model's selected flag and selectedCount stay
        // as they were.
        selectionMode = true;
        view.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.llSelectAll, R.id.llUnSelectAll, R.id.llDelete, R.id.llMove})
    public void bottomClick(View view) {
        switch (view.getId()) {
            case R.id.llSelectAll:
                new SelectAllTask().execute();
                // The task sets the flags before it returns, so the count matches them.
                selectedCount = mediaList.size();
                break;

            case R.id.llUnSelectAll:
                // deselectAll runs in onPreExecute, so the flags are already clear when execute
                // returns and the count can be zeroed at once.
                new UnselectAllTask().execute();
                selectedCount = 0;
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
                break;

            case R.id.llDelete:
                // The first listener does nothing; the second performs the delete and resets the
                // selection state.
                DialogUtils.showDeleteFileDialog(getActivity(), getString(R.string.delete_apk), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // SD-card files are deleted through the document tree stored as "treeUri";
                        // internal ones go through AppUtils.deleteSelectedFiles.
                        if (!storageType.equalsIgnoreCase("internal")) {
                            treeUri = Uri.parse(prefs.getValue("treeUri", ""));
                            // With no tree granted yet, nothing is deleted and the files stay.
                            treeDocument = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
                            AppUtils.deleteSelectedFilesSdCard(mediaList, context, adapter, treeDocument);
                        } else {
                            AppUtils.deleteSelectedFiles(mediaList, context, adapter);
                        }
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

            case R.id.llMove:
                // Without a stored SD card path the move is refused with a dialog.
                if (!sdcardPath.equalsIgnoreCase("")) {
                    String treeUri = prefs.getValue("treeUri", "");
                    // Above KitKat, writing to the card needs a granted tree; KitKat and older
                    // skip that check.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        moveSelected(treeUri);
                    } else {
                        moveSelectedItems();
                    }
                    // The bar is hidden even when the folder picker is shown instead; the
                    // selection flags stay set until the pick returns and moveSelectedItems
                    // collects them.
                    llBottomMain.setVisibility(View.GONE);
                } else {
                    DialogUtils.showSdCardNotDialog(getActivity(), getString(R.string.sd_not), getString(R.string.sd_not_message));
                }
                break;
        }
    }

    public void filterList(String query) {
        // An empty query puts back the full list instead of running the filter.
        if (query.equalsIgnoreCase("")) {
            adapter.setItems(mediaList);
        } else {
            adapter.getFilter().filter(query);
        }
    }

    /**
     * Clears each selected flag while collecting it, so the list leaves with no selection.
     * ArrayList and File are Serializable, which lets the result travel as an intent extra.
     */
    private ArrayList<File> collectSelected() {
        ArrayList<File> selectedFiles = new ArrayList<>();
        for (MediaModel model : mediaList) {
            if (model.isSelected()) {
                selectedFiles.add(model.getFile());
                model.setSelected(false);
            }
        }
        adapter.setItems(mediaList);
        // The selection is used up, so the next tap opens a file again.
        selectionMode = false;
        selectedCount = 0;
        return selectedFiles;
    }

    private void moveSelected(String treeUri) {
        // An empty string means no tree has been granted yet, so the user is asked to pick one
        // first.
        if (!treeUri.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
            intent.putExtra("type", storageType);
            intent.putExtra("selectedItem", collectSelected());
            intent.putExtra("auto", "");
            startActivity(intent);
        } else {
            pickTreeFolder();
        }
    }

    /**
     * Same as moveSelected without the tree check; used on KitKat and older and after a tree is
     * granted.
     */
    private void moveSelectedItems() {
        Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
        intent.putExtra("type", storageType);
        intent.putExtra("selectedItem", collectSelected());
        intent.putExtra("auto", "");
        startActivity(intent);
    }

    public void pickTreeFolder() {
        DialogUtils.showSelectSdCardPathDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // This extra asks the document picker to list every storage root, including
                    // the SD card; if starting the intent throws, it is retried without the extra.
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 42);
                } catch (Throwable e) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 42);
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        Uri treeUri;
        // requestCode is not checked, so any OK result reaching this fragment is handled as a tree
        // pick; on cancel nothing happens and the selection remains.
        if (resultCode == Activity.RESULT_OK) {
            // Get Uri from Storage Access Framework.
            treeUri = intentData.getData();
            // The URI is stored as text; FileListenerService and the delete path read it back from
            // "treeUri".
            prefs.setValue("treeUri", String.valueOf(treeUri));
            context.grantUriPermission(context.getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                final ContentResolver contentResolver = context.getContentResolver();
                // Persist access permissions.
                contentResolver.takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                // The selection still pending from moveSelected is then sent to
                // MoveSelectionActivity.
                moveSelectedItems();
            }
        }
    }

    public void refreshList() {
        // Hands the full mediaList back to the adapter, the same as an empty query in filterList.
        adapter.setItems(mediaList);
    }

    /**
     * The work is a small loop over the list run on the main thread.
     */
    class SelectAllTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // No work happens here: selectAll returns null, and that null is what onPostExecute
            // receives.
            return selectAll(params);
        }

        @Override
        protected void onPostExecute(String result) {
            updateSelectUi(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            // The flags change on the main thread, where taps and the adapter read them.
            AppUtils.selectAll(mediaList);
        }

        protected String selectAll(String... params) {
            return null;
        }

        protected void updateSelectUi(String output) {
            // The views are touched only while the bindings are set.
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                llSelectAll.setVisibility(View.GONE);
                // After selecting all, the bar offers Unselect All in place of Select All.
                llUnSelectAll.setVisibility(View.VISIBLE);
                adapter.setItems(mediaList);
            }
        }
    }

    class UnselectAllTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // As in SelectAllTask, nothing runs in the background and the result is null.
            return unselectAll(params);
        }

        @Override
        protected void onPostExecute(String result) {
            updateUnselectUi(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pbProgress.setVisibility(View.VISIBLE);
            // The flags change on the main thread, where taps and the adapter read them.
            AppUtils.deselectAll(mediaList);
        }

        protected String unselectAll(String... params) {
            return null;
        }

        protected void updateUnselectUi(String output) {
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                // The buttons swap back so Select All is offered again.
                llSelectAll.setVisibility(View.VISIBLE);
                llUnSelectAll.setVisibility(View.GONE);
                adapter.setItems(mediaList);
            }
        }
    }

    @Override
    public void onResume() {
        // Cleared on return, for example from the installer, so the next tap can open a file
        // again.
        opening = false;
        super.onResume();
    }
}
