/*
 * Static helpers for the app's screens: network and device queries, store and settings intents,
 * selection state of MediaModel lists, and moving or deleting files on internal storage or on an
 * SD card reached through a DocumentFile tree. File moves copy the bytes first, delete the source
 * only after the copy finishes, and then set AppConstants.filesMoved. On newer API levels, SD card
 * deletes go through findDocumentFile. That method leaves its result in the static currentDocFile,
 * which deleteSelectedFilesSdCard reads right after the call, so the two share that field.
 * updateScreenSize fills the AppConstants screen size that the dialog helpers read.
 */
package com.fenvovan.movetosdcard.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.provider.DocumentFile;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.adapter.MediaAdapter;
import com.fenvovan.movetosdcard.datalayers.model.MediaModel;
import com.fenvovan.movetosdcard.utils.strings.StringHelper;
import com.fenvovan.movetosdcard.utils.view.CustomButton;
import com.fenvovan.movetosdcard.utils.view.CustomTextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AppUtils {


    /**
     * Returns true when the device reports a live network. The application context is tried first;
     * if getting the service throws, the given context is used instead, and if that also throws
     * the manager stays null and the answer is false. From Lollipop on, only the active network is
     * checked and connecting counts as connected. Below Lollipop, every network is scanned and the
     * first one in CONNECTED state wins. Any exception during the check yields false.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager;
        try {
            connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

        } catch (Exception e) {
            e.printStackTrace();

            try {
                connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            } catch (Exception ex) {
                ex.printStackTrace();
                connectivityManager = null;
            }
        }

        try {
            if (connectivityManager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    NetworkInfo netInfo = connectivityManager.getActiveNetworkInfo();
                    return netInfo != null && netInfo.isConnectedOrConnecting();
                } else {
                    NetworkInfo[] info = connectivityManager.getAllNetworkInfo();
                    if (info != null) {

                        for (NetworkInfo anInfo : info) {
                            if (anInfo.getState() == NetworkInfo.State.CONNECTED) {
                                StringHelper.applyPair("Utils", "isConnectingToInternet: NETWORKNAME=" + anInfo.getTypeName());
                                return true;
                            }
                        }
                    }
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
    }


    /**
     * Stores the default display's size in pixels in AppConstants. Until this runs both fields
     * stay 0, and dialogs sized from screenWidth get a width of 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static void updateScreenSize(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        AppConstants.screenWidth = size.x;
        AppConstants.screenHeight = size.y;
    }

    public static JSONObject getDeviceInfo() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("ManuFacturer", Build.MANUFACTURER);
            jsonObject.put("Model", Build.MODEL);
            jsonObject.put("Brand", Build.BRAND);
            jsonObject.put("VersionCode", Build.VERSION.RELEASE);
            jsonObject.put("AppVersion", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    /**
     * Opens this app's store page through the market scheme. If no activity handles that, a plain
     * web link to the same page is opened instead.
     */
    public static void openPlayStore(Context context) {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());

        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);

        // NEW_DOCUMENT is added only from Lollipop on, the level where that flag exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        } else {
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

        }
        try {
            context.startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())));
        }
    }

    /**
     * Sends welcomeText, a blank line and the store link through the system chooser.
     */
    public static void shareApp(Context context, String welcomeText) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, welcomeText + "\n\n" + "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * A positive requestCode launches the settings page for a result, so the activity's
     * onActivityResult is called on return; zero or a negative code just starts it.
     */
    public static void openAppSettings(Activity act, int requestCode) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", act.getPackageName(), null);
        intent.setData(uri);
        if (requestCode > 0)
            act.startActivityForResult(intent, requestCode);
        else
            act.startActivity(intent);
    }

    public static String getDeviceUuid(Context context) {
        String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("device_uuid", uuid);
        return uuid;
    }

    /**
     * Both time getters return 0 when the package manager cannot find this package.
     */
    public static long getAppInstallTime(Context context) {
        long installTime = 0;
        try {
            installTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return installTime;
    }

    public static long getAppUpdateTime(Context context) {
        long lastUpdateTime = 0;
        try {
            lastUpdateTime = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).lastUpdateTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }

    public static void selectAll(ArrayList<MediaModel> files) {
        for (MediaModel m : files) {
            m.setSelected(true);
        }
    }

    public static void deselectAll(ArrayList<MediaModel> files) {
        for (MediaModel m : files) {
            if (m.isSelected())
                m.setSelected(false);
        }
    }

    /**
     * Only a count of 0 or of one below the list size changes the buttons; for a single-item list
     * the second rule wins, leaving only Unselect all showing.
     */
    public static void updateSelectAllVisibility(int selectedCount, LinearLayout selectAll, LinearLayout unselectAll, ArrayList<MediaModel> files) {
        if (selectedCount == 0) {
            selectAll.setVisibility(View.VISIBLE);
            unselectAll.setVisibility(View.GONE);
        }

        if (selectedCount == files.size()-1) {
            selectAll.setVisibility(View.GONE);
            unselectAll.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Lists the last path segment of each writable vold-mounted volume found in the output of the
     * mount command. Lines mentioning asec are skipped, and the rest must match reg. Within a kept
     * line, every token that starts with a slash and does not contain vold is taken. For example,
     * the line /dev/block/vold/1:1 /mnt/media_rw/card vfat rw yields card. If the command fails,
     * the output stays empty and so does the list.
     */
    public static ArrayList<String> getExternalMounts() {
        final ArrayList<String> out = new ArrayList<String>();
        String reg = "(?i).*vold.*(vfat|ntfs|exfat|fat32|ext3|ext4).*rw.*";
        String s = "";
        try {
            final Process process = new ProcessBuilder().command("mount").redirectErrorStream(true).start();
            process.waitFor();
            final InputStream is = process.getInputStream();
            final byte[] buffer = new byte[1024];
            int read;
            while ((read = is.read(buffer)) != -1) {
                // Only the bytes this read filled are added.
                s = s + new String(buffer, 0, read);
            }
            is.close();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        // parse output
        final String[] lines = s.split("\n");
        for (String line : lines) {
            if (!line.toLowerCase(Locale.US).contains("asec")) {
                if (!line.matches(reg)) {
                    continue;
                } else {
                    String[] parts = line.split(" ");
                    for (String part : parts) {
                        if (part.startsWith("/"))
                            if (!part.toLowerCase(Locale.US).contains("vold")) {
                                String[] pathParts = part.split("/");
                                out.add(pathParts[pathParts.length-1]);
                                StringHelper.resetPair("getExternalMounts: ", part);
                                StringHelper.resetPair("path: ", String.valueOf(out.size()));
                            }
                    }
                }
            }
        }
        return out;
    }

    /**
     * OK dismisses the dialog before running okAction; back closes it without calling okAction.
     */
    public static void showTransferredDialog(Activity activity, final View.OnClickListener okAction) {
        final Dialog d = new Dialog(activity);
        d.setContentView(R.layout.dialog_transfered);
        d.setCancelable(true);
        d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        d.getWindow().setWindowAnimations(R.style.DialogTheme);
        final CustomButton okBtn = d.findViewById(R.id.btnOk);
        final CustomTextView contentView = d.findViewById(R.id.tvContent);
        d.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
                okAction.onClick(v);
            }
        });

        d.show();
    }

    /**
     * Removes each selected item from the list through the iterator, which avoids a
     * ConcurrentModificationException. It then deletes the item's file and asks the media scanner
     * to rescan the path so the media store drops the entry. An item leaves the list whether or
     * not the delete succeeded. The adapter is handed the list after each element is visited.
     */
    public static void deleteSelectedFiles(ArrayList<MediaModel> mediaModels, Context context, MediaAdapter mediaAdapter) {
        Iterator<MediaModel> iterator = mediaModels.iterator();

        while (iterator.hasNext()) {
            MediaModel fileModel = iterator.next();
            if (fileModel.isSelected()) {
                iterator.remove();
                fileModel.getFile().delete();
                MediaScannerConnection.scanFile(context, new String[]{fileModel.getFile().getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
            mediaAdapter.setItems(mediaModels);
        }
    }

    /**
     * Moves a file: it is copied from sdCardPath + fileName into path/fileName, and then the
     * source is deleted. sdCardPath must end with a separator. On failure the streams are closed
     * and the flag is not set.
     */
    public static void copyFile(String sdCardPath, String fileName, String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                // A folder that cannot be created makes the FileOutputStream below throw, which
                // lands in a catch with the flag untouched.
                file.mkdirs();
            }
            // Example: sdCardPath /storage/card/, fileName a.jpg and path /data/moved read
            // /storage/card/a.jpg and write /data/moved/a.jpg.
            try (InputStream in = new FileInputStream(sdCardPath + fileName);
                 OutputStream out = new FileOutputStream(path + "/" + fileName)) {

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();

                // write the output file
                out.flush();
                out.close();
            }

            // delete the original file
            new File(sdCardPath + fileName).delete();
            // Reached only when the copy loop and both closes finished without throwing; the flag
            // is set whatever delete returned.
            AppConstants.filesMoved = true;
        } catch (FileNotFoundException fnfe1) {
            StringHelper.resetPair("tag", fnfe1.getMessage());
        } catch (Exception e) {
            StringHelper.resetPair("tag", e.getMessage());
        }
    }

    /**
     * For each selected item, from API 21 on, the file is deleted through the SD card tree. Its
     * path is split into folder and name, findDocumentFile walks sdCard to the folder and leaves
     * it in currentDocFile, and the child with that name is deleted. On KitKat and below,
     * File.delete is used directly. A null folder along the walk or a missing child throws, which
     * is caught per item, so the loop moves on to the next item.
     */
    public static void deleteSelectedFilesSdCard(ArrayList<MediaModel> mediaModels, Context context, MediaAdapter mediaAdapter, DocumentFile sdCard) {
        Iterator<MediaModel> iterator = mediaModels.iterator();

        while (iterator.hasNext()) {
            MediaModel fileModel = iterator.next();
            if (fileModel.isSelected()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                    try {
                        String path = fileModel.getFile().getAbsolutePath();
                        // Example: /storage/card/Music/a.mp3 gives fileName a.mp3 and, after the
                        // substring, path /storage/card/Music/.
                        String fileName = path.split("/")[path.split("/").length - 1];
                        // Only the trailing name is cut off, leaving the folder's path.
                        path = path.substring(0, path.length() - fileName.length());
                        findDocumentFile(path, sdCard);

                        if (currentDocFile != null) {
                            currentDocFile.findFile(fileName).delete();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        StringHelper.resetPair("tag",e.getMessage());
                    }
                } else {
                    fileModel.getFile().delete();
                }
                // Only a file that is gone leaves the list; one that could not be deleted stays,
                // unselected.
                if (!fileModel.getFile().exists()) {
                    iterator.remove();
                } else {
                    fileModel.setSelected(false);
                }
                MediaScannerConnection.scanFile(context, new String[]{fileModel.getFile().getAbsolutePath()}, null,
                        new MediaScannerConnection.OnScanCompletedListener() {
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
            }
            mediaAdapter.setItems(mediaModels);
        }
    }


    /**
     * Result of the latest findDocumentFile call. deleteSelectedFilesSdCard reads it right after
     * that call, and because it is static, every caller shares this one value.
     */
    public static DocumentFile currentDocFile;

    // walks the SD card tree from its root down to the folder of the given path
    public static DocumentFile findDocumentFile(String path, DocumentFile sdCard) {
        // The first three parts, the empty one before the leading slash and the next two, are
        // taken to name the SD card root itself. Example: /storage/card/Music/ splits into an
        // empty string, storage, card and Music, because split drops the trailing empty part, so
        // only Music is looked up as a child of sdCard.
        String[] paths = path.split("/");
        boolean isFirst = false;

        // Exactly three parts means the folder is the root. With fewer than three parts the loop
        // below assigns nothing, and the previous value is returned.
        if (paths.length == 3) {
            currentDocFile = sdCard;
        } else {
            for (int i = 0; i < paths.length; i++) {
                // Empty parts from doubled slashes are skipped. If a lookup returns null, the next
                // findFile call throws NullPointerException, and the last lookup may itself return
                // null.
                if (i > 2 && !paths[i].equalsIgnoreCase("")) {
                    StringHelper.resetPair("path", paths[i]);
                    if (!isFirst) {
                        currentDocFile = sdCard.findFile(paths[i]);
                        isFirst = true;
                    } else {
                        currentDocFile = currentDocFile.findFile(paths[i]);
                    }
                }

            }
        }
        return currentDocFile;
    }

    /**
     * Moves inputPath/inputFile into destFolder through the document tree: creates the file, copies
     * the bytes, and deletes the source only after the copy.
     */
    public static void moveToDocument(Context context, String inputPath, String inputFile, DocumentFile destFolder) {
        try (InputStream in = new FileInputStream(inputPath + "/" + inputFile)) {
            // createFile can return null; the following getUri then throws and is caught below,
            // with the source kept.
            DocumentFile file = destFolder.createFile(FileUtils.getMimeType(inputPath + inputFile), inputFile);
            try (OutputStream out = context.getContentResolver().openOutputStream(file.getUri())) {

                byte[] buffer = new byte[1024];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                in.close();

                StringHelper.resetPair("path", UriPathUtils.getPathFromUri(context, file.getUri()));
                out.flush();
                out.close();
            }

            // Reached only after both streams closed without an exception, so a failed copy leaves
            // the source in place.
            new File(inputPath + "/" + inputFile).delete();
            AppConstants.filesMoved = true;
        } catch (FileNotFoundException fnfe1) {
            fnfe1.printStackTrace();
            StringHelper.resetPair("tag", fnfe1.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            StringHelper.resetPair("tag", e.getMessage());
        }
    }

    /**
     * Compares absolute paths ignoring case and returns the first match. A path not in the list
     * also returns 0, the same as a match at the first position.
     */
    public static int indexOfFile(ArrayList<MediaModel> mediaModels, String path) {
        for (int i = 0; i < mediaModels.size(); i++) {
            if (mediaModels.get(i).getFile().getAbsolutePath().equalsIgnoreCase(path))
                return i;
        }
        return 0;
    }
}
