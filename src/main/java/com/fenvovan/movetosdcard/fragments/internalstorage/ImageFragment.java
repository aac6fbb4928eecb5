/*
 * Shows a list of image MediaModel items and lets the user preview, select, delete or move them. A
 * tap opens ImagePreviewActivity unless selection mode is on; in selection mode it toggles the
 * item's selected flag and keeps selectedCount in step. A long press turns selection mode on. The
 * bottom-bar buttons all go through bottomClick: select and unselect change every flag on
 * mediaList, delete passes the flagged items to AppUtils, and move sends them to
 * MoveSelectionActivity, first asking for a document tree grant when none is stored. mediaList is
 * shared with the adapter, and type decides both the host activity class and how files are
 * deleted.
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
import com.fenvovan.movetosdcard.activities.ImagePreviewActivity;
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

/**
 * setupAdapter passes this fragment to MediaAdapter, so item taps and long presses come back
 * through the MediaItemListener methods below.
 */
public class ImageFragment extends Fragment implements MediaItemListener {

    /**
     * Set only by the three-argument constructor, and AppPref and the adapter are built from it,
     * so it must be non-null before onCreateView runs.
     */
    Context context;
    @BindView(R.id.rvImage)
    CustomRecyclerView rvImage;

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
    /**
     * A value equal to "internal" in any case selects InternalStorageActivity and direct deletion;
     * any other value selects ExternalStorageActivity and deletion through the stored tree URI.
     */
    String type;
    /**
     * Set when a preview is launched and cleared in onResume, so a second tap before the preview
     * appears does not start another one.
     */
    private boolean previewOpened;
    private boolean selectionMode;
    /**
     * Counts flagged items as taps change them; when taps bring it to zero, selection mode ends
     * and the bottom bar hides.
     */
    int selectedCount = 0;
    /**
     * The full list: the adapter may show a filtered subset, but selection flags, deletion and
     * moves all work on this list.
     */
    private ArrayList<MediaModel> mediaList;
    Uri treeUri;
    DocumentFile treeDocument;
    AppPref appPref;
    /**
     * Read once in onCreateView; an empty string means no card path is stored, and Move then only
     * shows the no-card dialog.
     */
    String sdcardPath;

    /**
     * Leaves mediaList, context and type null, and the later steps use all three, so the fragment
     * only works when built with the three-argument constructor.
     */
    public ImageFragment() {

    }

    @SuppressLint("ValidFragment")
    public ImageFragment(ArrayList<MediaModel> mediaList, Context context, String type) {
        // Stores the caller's list reference rather than a copy, so flags set here also show in
        // the caller's list.
        this.mediaList = mediaList;
        this.context = context;
        this.type = type;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_image, container, false);
        ButterKnife.bind(this, view);
        // onCreateView runs before any button can be tapped, so bottomClick can rely on appPref
        // and sdcardPath being set here.
        appPref = AppPref.getInstance(context);
        sdcardPath = appPref.getValue("sdcardPath", "");
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The adapter is created only after ButterKnife has bound rvImage in onCreateView.
        setupAdapter();
    }

    /**
     * The function is used to setup adapter for images
     */
    private void setupAdapter() {
        adapter = new MediaAdapter(mediaList, context, getString(R.string.image), this);
        rvImage.setEmptyView(llEmptyViewMain);
        rvImage.setEmptyData(getString(R.string.image_not));
        rvImage.setAdapter(adapter);
    }

    @OnClick({R.id.llMove, R.id.llDelete, R.id.llSelectAll, R.id.llUnSelectAll})
    public void bottomClick(View v) {
        switch (v.getId()) {
            case R.id.llSelectAll:
                // The task flags every item before it returns, so the count matches the flags.
                new SelectAllTask().execute();
                selectedCount = mediaList.size();
                break;
            case R.id.llUnSelectAll:
                // Unlike select all, clearing every flag also ends selection mode and hides the
                // bottom bar.
                new UnselectAllTask().execute();
                selectedCount = 0;
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
                break;
            case R.id.llDelete:
                DialogUtils.showDeleteFileDialog(getActivity(), getString(R.string.delete_image), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                }, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Non-internal lists are deleted through the DocumentFile tree stored
                        // under "treeUri"; internal lists go straight to
                        // AppUtils.deleteSelectedFiles.
                        if (!type.equalsIgnoreCase("internal")) {
                            treeUri = Uri.parse(appPref.getValue("treeUri", ""));
                            // With no tree granted yet, nothing is deleted and the files stay.
                            treeDocument = treeUri.toString().isEmpty() ? null : DocumentFile.fromTreeUri(context, treeUri);
                            AppUtils.deleteSelectedFilesSdCard(mediaList, context, adapter, treeDocument);
                        } else {
                            AppUtils.deleteSelectedFiles(mediaList, context, adapter);
                        }

                        // The host must be an InternalStorageActivity for "internal" and an
                        // ExternalStorageActivity otherwise, or the cast throws
                        // ClassCastException.
                        if (type.equalsIgnoreCase("internal")) {
                            ((InternalStorageActivity) getActivity()).closeSearch();
                        } else {
                            ((ExternalStorageActivity) getActivity()).closeSearch();
                        }

                        // Selection state is reset whatever the delete helpers did, so the next
                        // tap opens a preview again.
                        selectionMode = false;
                        selectedCount = 0;
                        llBottomMain.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.llMove:
                // An empty stored card path means no SD card is known, so nothing moves and only
                // the dialog appears.
                if (!sdcardPath.equalsIgnoreCase("")) {
                    String uri = appPref.getValue("treeUri", "");
                    // Above KitKat, that is API 20 and up, the move goes through the tree grant
                    // check; on KitKat and older the move screen opens straight away.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        moveSelectedFiles(uri);
                    } else {
                        startMoveActivity();
                    }
                    // The bar hides even when moveSelectedFiles only opened the path dialog; the
                    // flags stay set until getSelectedFiles consumes them.
                    llBottomMain.setVisibility(View.GONE);
                } else {
                    DialogUtils.showSdCardNotDialog(getActivity(), getString(R.string.sd_not), getString(R.string.sd_not_message));
                }
                break;
        }
    }

    @Override
    public void onItemClick(final int position, ImageView imgSelect, String path) {
        if (!selectionMode) {
            if (!previewOpened) {
                previewOpened = true;
                if (type.equalsIgnoreCase("internal")) {
                    ((InternalStorageActivity) getActivity()).closeSearch();
                } else {
                    ((ExternalStorageActivity) getActivity()).closeSearch();
                }
                Intent intent = new Intent(getActivity(), ImagePreviewActivity.class);
                // The index comes from the path instead of position, because filterMedia can make
                // adapter positions differ from mediaList indexes; with a filter showing only the
                // sixth image, it sits at position 0 but at index 5.
                intent.putExtra("position", AppUtils.indexOfFile(mediaList,path));
                intent.putExtra("type", type);
                startActivity(intent);
            }
        } else {
            // In selection mode a tap toggles the item's flag and its check mark and moves
            // selectedCount by one.
            llBottomMain.setVisibility(View.VISIBLE);
            if (!mediaList.get(AppUtils.indexOfFile(mediaList,path)).isSelected()) {
                // updateSelectAllVisibility receives the count from before this item is added.
                AppUtils.updateSelectAllVisibility(selectedCount, llSelectAll, llUnSelectAll, mediaList);
                mediaList.get(AppUtils.indexOfFile(mediaList,path)).setSelected(true);
                imgSelect.setVisibility(View.VISIBLE);
                selectedCount++;
            } else {
                mediaList.get(AppUtils.indexOfFile(mediaList,path)).setSelected(false);
                imgSelect.setVisibility(View.GONE);
                selectedCount--;
                // Unflagging the last item leaves selection mode, so the next tap previews again.
                if (selectedCount == 0) {
                    selectionMode = false;
                    llBottomMain.setVisibility(View.GONE);
                }
            }
        }
    }


    @Override
    public void onItemLongClick(int position, ImageView imgSelect) {
        // A long press only switches selection mode on and shows the mark; it sets no flag and
        // leaves selectedCount unchanged, so later taps do the toggling.
        selectionMode = true;
        imgSelect.setVisibility(View.VISIBLE);
    }


    public void filterMedia(String query) {
        // query must not be null; an empty query restores the full list, and any other query goes
        // through the adapter's Filter, which Android runs asynchronously.
        if (query.equalsIgnoreCase("")) {
            adapter.setItems(mediaList);
        } else {
            adapter.getFilter().filter(query);
        }
    }

    /**
     * Collects the files of every flagged item and clears those flags in the same pass, then
     * pushes the list back to the adapter; both move paths call it while building the intent, so
     * the selection is used up as the move screen starts.
     */
    private ArrayList<File> getSelectedFiles() {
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);
        if (resultCode == Activity.RESULT_OK) {
            Uri treeUri = resultData.getData();
            // Kept as a string so later moves and deletes can read it back with appPref.getValue.
            appPref.setValue("treeUri", String.valueOf(treeUri));
            context.grantUriPermission(context.getPackageName(), treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                    | Intent.FLAG_GRANT_READ_URI_PERMISSION);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // takePersistableUriPermission keeps the grant across restarts, so later moves
                // find a non-empty stored URI and skip the picker.
                context.getContentResolver().takePersistableUriPermission(treeUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // The picker was opened from Move, so the move continues here with the items that
                // are still flagged.
                startMoveActivity();
            }
        }
    }

    private void moveSelectedFiles(String treeUriStr) {
        // An empty stored URI means no tree has been granted yet; the flags stay set so
        // onActivityResult can move them after the grant.
        if (!treeUriStr.equalsIgnoreCase("")) {
            Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
            intent.putExtra("type", type);
            intent.putExtra("selectedItem", getSelectedFiles());
            intent.putExtra("auto", "");
            startActivity(intent);
        } else {
            requestTreeAccess();
        }
    }

    public void requestTreeAccess() {
        // The picker opens only when the user confirms the dialog, and its answer arrives in
        // onActivityResult.
        DialogUtils.showSelectSdCardPathDialog(getActivity(), new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent;
                try {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    // If building or starting the intent with this extra throws, the catch starts
                    // the same picker without it.
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 42);
                } catch (Throwable e) {
                    intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, 42);
                }
            }
        });
    }

    private void startMoveActivity() {
        // Builds the same intent as moveSelectedFiles without checking for a tree URI; used on
        // KitKat and older and after a grant arrives.
        Intent intent = new Intent(getActivity(), MoveSelectionActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("selectedItem", getSelectedFiles());
        intent.putExtra("auto", "");
        startActivity(intent);
    }

    public void refreshAdapter() {
        // Lets the host push mediaList to the adapter again after changing it from outside.
        adapter.setItems(mediaList);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Allows a preview again once this screen is back in front, for example on return from
        // ImagePreviewActivity.
        previewOpened = false;

    }

    /**
     * All the work is in onPreExecute and doInBackground does nothing; execute() runs onPreExecute
     * on the calling thread before returning, and onPostExecute runs later on the main thread.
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
        protected String doInBackground(
                String... params) {

            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onSelectComplete(result);
        }

        protected void onSelectComplete(String result) {
            // pbProgress is null before binding and after unbind(), so the view updates are
            // skipped if the views were released before the task finished.
            if (pbProgress != null) {
                // Swaps Select All for Unselect All and redraws the items with their new flags.
                llSelectAll.setVisibility(View.GONE);
                llUnSelectAll.setVisibility(View.VISIBLE);
                adapter.setItems(mediaList);
                pbProgress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Mirrors SelectAllTask: the flags are cleared in onPreExecute, and the buttons swap back when
     * it finishes.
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
        protected String doInBackground(String... params) {
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            onUnselectComplete(result);
        }

        protected void onUnselectComplete(String result) {
            // Same null guard as onSelectComplete.
            if (pbProgress != null) {
                pbProgress.setVisibility(View.GONE);
                llSelectAll.setVisibility(View.VISIBLE);
                llUnSelectAll.setVisibility(View.GONE);
                adapter.setItems(mediaList);
            }
        }
    }
}
