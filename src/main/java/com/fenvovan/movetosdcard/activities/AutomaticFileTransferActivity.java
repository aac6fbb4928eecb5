/*
 * Lets the user choose a watched folder and a destination folder through MoveSelectionActivity in
 * picking mode, and saves both in AppPref. The switch turns FileListenerService on or off. Every
 * change to a folder or to the switch ends in applyAutoTransfer, which reads the saved values
 * back, so the preferences, not the views, decide whether the service runs. When no tree URI is
 * saved yet, a dialog leads to the system folder picker. The picker's result is stored under
 * "treeUri" with a persistable permission.
 */
package com.fenvovan.movetosdcard.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.filetransferservice.FileListenerService;
import com.fenvovan.movetosdcard.utils.DialogUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * Sets up automatic transfer: the watched folder on internal storage ("external"), the
 * destination folder on the SD card ("internal"), and the switch ("autotransfer") that starts or
 * stops FileListenerService.
 */
public class AutomaticFileTransferActivity extends BaseActivity {
    /**
     * The three request codes must stay distinct, because onActivityResult tells the results apart
     * by these codes alone.
     */
    private static final int PICK_WATCHED = 1;
    private static final int PICK_DESTINATION = 2;
    private static final int PICK_TREE = 42;

    AppPref appPref;
    TextView tvWatchedFolder;
    TextView tvDestinationFolder;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_automatic_file_transfer;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance builds a new wrapper on each call, but every wrapper uses the same
        // preferences file, so values written here are seen by the other screens.
        appPref = AppPref.getInstance(this);
        ((TextView) findViewById(R.id.tvTitle)).setText(R.string.auto_transfer);
        tvWatchedFolder = findViewById(R.id.tvWatchedFolder);
        tvDestinationFolder = findViewById(R.id.tvDestinationFolder);
        // Fills the labels before any listener is attached; a folder that was never chosen shows
        // as empty text.
        showFolders();

        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.ivBack:
                        onBackPressed();
                        break;
                    // MoveSelectionActivity browses the storage the files go to: "external" for
                    // internal storage, "internal" for the SD card.
                    case R.id.btnWatchedFolder:
                        pickFolder("external", PICK_WATCHED);
                        break;
                    case R.id.btnDestinationFolder:
                        pickFolder("internal", PICK_DESTINATION);
                        break;
                }
            }
        };
        findViewById(R.id.ivBack).setOnClickListener(clicks);
        findViewById(R.id.btnWatchedFolder).setOnClickListener(clicks);
        findViewById(R.id.btnDestinationFolder).setOnClickListener(clicks);

        SwitchCompat swAutoTransfer = findViewById(R.id.swAutoTransfer);
        // The saved state is restored before the listener is attached, so opening the screen
        // neither writes the preference nor restarts the service.
        swAutoTransfer.setChecked(appPref.getValue("autotransfer", false));
        swAutoTransfer.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appPref.setValue("autotransfer", isChecked);
                // The value must be saved first, because applyAutoTransfer reads the switch state
                // back from preferences, not from the view.
                applyAutoTransfer();
            }
        });

        // The grant dialog opens only while no tree URI is stored; once one is saved, the screen
        // opens without it.
        if (appPref.getValue("treeUri", "").equalsIgnoreCase("")) {
            DialogUtils.showSelectSdCardPathDialog(this, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);
                    intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
                    intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The picked tree comes back to onActivityResult under PICK_TREE.
                    startActivityForResult(intent, PICK_TREE);
                }
            });
        }
    }

    private void showFolders() {
        tvWatchedFolder.setText(appPref.getValue("external", ""));
        tvDestinationFolder.setText(appPref.getValue("internal", ""));
    }

    private void pickFolder(String type, int requestCode) {
        Intent intent = new Intent(this, MoveSelectionActivity.class);
        intent.putExtra("type", type);
        // In picking mode MoveSelectionActivity never uses this empty list.
        intent.putExtra("selectedItem", new ArrayList<File>());
        // Any non-empty "auto" value makes MoveSelectionActivity return the shown folder as "path"
        // instead of moving files.
        intent.putExtra("auto", "auto");
        startActivityForResult(intent, requestCode);
    }

    /**
     * Runs the watcher only while the switch is on and both folders are chosen; the old observer
     * is stopped first, since the service replaces it without stopping it.
     */
    private void applyAutoTransfer() {
        Intent service = new Intent(this, FileListenerService.class);
        if (FileListenerService.observer != null) {
            FileListenerService.observer.stopWatching();
        }
        if (appPref.getValue("autotransfer", false) && !appPref.getValue("external", "").isEmpty()
                && !appPref.getValue("internal", "").isEmpty()) {
            startService(service);
        } else {
            stopService(service);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker changes nothing: the preferences, the labels and the service stay as
        // they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case PICK_TREE:
                Uri treeUri = data.getData();
                // The URI is stored as a string; MoveSelectionActivity later turns it back into a
                // Uri with Uri.parse.
                appPref.setValue("treeUri", String.valueOf(treeUri));
                int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
                grantUriPermission(getPackageName(), treeUri, takeFlags);
                // Taking the persistable permission keeps the grant across restarts, so the stored
                // URI still works in later sessions.
                getContentResolver().takePersistableUriPermission(treeUri, takeFlags);
                // Returns instead of breaking: a tree grant changes neither folder, so the labels
                // and the service are left alone.
                return;
            case PICK_WATCHED:
                // The value is the absolute path of the folder MoveSelectionActivity was showing
                // when the user selected it.
                appPref.setValue("external", data.getStringExtra("path"));
                break;
            case PICK_DESTINATION:
                appPref.setValue("internal", data.getStringExtra("path"));
                break;
        }
        showFolders();
        // Runs after each folder change, so the service starts as soon as both folders are set
        // while the switch is on.
        applyAutoTransfer();
    }
}
