/*
 * Browses only subfolders, sorted, from a root chosen by "type": the saved "sdcardPath" for
 * "internal", the shared storage directory for anything else. Tapping a row goes down one level,
 * and back goes up until the root is reached. currentDir is the one piece of state the title, the
 * button and back all depend on. The button either returns currentDir or moves the selected files
 * into it. SD card moves go through the DocumentFile tree stored under "treeUri"; the other
 * direction copies by plain paths.
 */
package com.fenvovan.movetosdcard.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.provider.DocumentFile;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.adapter.FileTransferAdaper;
import com.fenvovan.movetosdcard.datalayers.storage.AppPref;
import com.fenvovan.movetosdcard.utils.AppUtils;
import com.fenvovan.movetosdcard.utils.view.CustomButton;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Browses the folders of the destination storage and moves the selected files into the folder
 * shown. "type" "internal" moves internal files to the SD card through the granted tree;
 * "external" moves SD card files to internal storage. A non-empty "auto" extra only picks the
 * folder: it comes back as the result's "path" instead of a move.
 */
public class MoveSelectionActivity extends BaseActivity implements FileTransferAdaper.OnItemClickListener {
    TextView tvTitle;
    FileTransferAdaper adapter;
    AppPref appPref;
    String type;
    String auto;
    ArrayList<File> selectedFiles;
    ArrayList<File> folders = new ArrayList<>();
    File rootDir;
    File currentDir;

    @Override
    protected Integer getLayoutId() {
        return R.layout.activity_move_selection;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appPref = AppPref.getInstance(this);
        type = getIntent().getStringExtra("type");
        auto = getIntent().getStringExtra("auto");
        // In picking mode this list arrives empty and is never read, because moveHere returns
        // before using it.
        selectedFiles = (ArrayList<File>) getIntent().getSerializableExtra("selectedItem");
        // Any type other than "internal", "external" included, starts from the shared storage
        // directory, for example /storage/emulated/0.
        rootDir = type.equalsIgnoreCase("internal") ? new File(appPref.getValue("sdcardPath", "")) : Environment.getExternalStorageDirectory();

        tvTitle = findViewById(R.id.tvTitle);
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        RecyclerView rvFolders = findViewById(R.id.rvFolders);
        rvFolders.setLayoutManager(new LinearLayoutManager(this));
        adapter = new FileTransferAdaper(this, folders, this);
        rvFolders.setAdapter(adapter);
        CustomButton btnMove = findViewById(R.id.btnMove);
        // A non-empty "auto" turns the button into a folder-select button instead of a move
        // button.
        btnMove.setText(auto.isEmpty() ? R.string.move_here : R.string.select_folder);
        btnMove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moveHere();
            }
        });
        // Showing the root first sets currentDir, which onBackPressed compares against rootDir.
        showFolder(rootDir);
    }

    private void showFolder(File dir) {
        currentDir = dir;
        tvTitle.setText(dir.getAbsolutePath());
        // A new list replaces the old one, so onItemClick indexes exactly the list that was last
        // handed to the adapter.
        folders = new ArrayList<>();
        // listFiles returns null for a folder that cannot be read; such a folder shows as an empty
        // list.
        File[] files = dir.listFiles();
        if (files != null) {
            // Files sort by path name, case-sensitively on Unix, for example DCIM, Documents,
            // Download, Movies.
            Arrays.sort(files);
            for (File file : files) {
                if (file.isDirectory()) {
                    folders.add(file);
                }
            }
        }
        adapter.setFiles(folders);
    }

    @Override
    public void onItemClick(int position) {
        showFolder(folders.get(position));
    }

    private void moveHere() {
        if (!auto.isEmpty()) {
            // Picking mode: the shown folder's absolute path goes back to the caller as "path",
            // and no files are moved.
            setResult(RESULT_OK, new Intent().putExtra("path", currentDir.getAbsolutePath()));
            finish();
            return;
        }
        if (type.equalsIgnoreCase("internal")) {
            // The SD card is reached only through the saved tree URI; AppUtils.findDocumentFile
            // resolves currentDir's absolute path against that tree.
            DocumentFile sdCard = DocumentFile.fromTreeUri(this, Uri.parse(appPref.getValue("treeUri", "")));
            DocumentFile destFolder = AppUtils.findDocumentFile(currentDir.getAbsolutePath(), sdCard);
            for (File file : selectedFiles) {
                AppUtils.moveToDocument(this, file.getParent(), file.getName(), destFolder);
            }
        } else {
            for (File file : selectedFiles) {
                // The source folder is passed with a trailing "/" and the destination without one.
                AppUtils.copyFile(file.getParent() + "/", file.getName(), currentDir.getAbsolutePath());
            }
        }
        // The screen stays open until the user presses the dialog's button, which finishes it.
        AppUtils.showTransferredDialog(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // At the root, back leaves the screen; deeper down it shows the parent, for example from
        // /storage/emulated/0/Music back to /storage/emulated/0.
        if (currentDir.equals(rootDir)) {
            super.onBackPressed();
        } else {
            showFolder(currentDir.getParentFile());
        }
    }
}
