package com.fenvovan.movetosdcard.example;

import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.provider.DocumentsContract;

import com.android.externalstorage.ExternalStorageProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import standin.StandInServer;

/**
 * The phone's part of a run: storage laid out where a phone has it (internal storage at
 * /storage/emulated/0, the SD card as the sibling volume /storage/1A2B-3C4D), the StatFs figures
 * of both, the SD card's document provider, the app's data folder and the stand-in servers.
 */
public class Phone {
    public static final File INTERNAL = new File("/storage/emulated/0");
    public static final String SD_VOLUME = "1A2B-3C4D";
    public static final File SD_CARD = new File("/storage/" + SD_VOLUME);
    public static final Uri SD_TREE = DocumentsContract.buildTreeDocumentUri(ExternalStorageProvider.AUTHORITY, SD_VOLUME + ":");
    private static StandInServer server;

    /**
     * Lays out fresh storage with a few files of each kind; the SD card only when withSdCard.
     * Internal storage: 40 of 64 GB used; SD card: 8 of 32 GB used.
     */
    public static void layOut(boolean withSdCard) throws IOException {
        delete(new File("/storage"));
        write(INTERNAL, "DCIM/Camera/beach.jpg", "Pictures/holiday.png", "Music/song.mp3", "Music/podcast.m4a",
                "Movies/clip.mp4", "Documents/notes.txt", "Documents/report.pdf", "Download/game.apk", "Download/chess.apk");
        ShadowEnvironment.setExternalStorageDirectory(INTERNAL.toPath());
        ShadowStatFs.registerStats(INTERNAL, 16777216, 6291456, 6291456);
        if (withSdCard) {
            write(SD_CARD, "Pictures/sd_photo.jpg", "Music/sd_song.mp3", "Backup/old.txt");
            ShadowStatFs.registerStats(SD_CARD, 8388608, 6291456, 6291456);
            ProviderInfo info = new ProviderInfo();
            info.authority = ExternalStorageProvider.AUTHORITY;
            info.exported = true;
            info.grantUriPermissions = true;
            Robolectric.buildContentProvider(ExternalStorageProvider.class).create(info);
        }
        delete(new File("/data/data/com.fenvovan.movetosdcard"));
        new File("/data/data/com.fenvovan.movetosdcard").mkdirs();
    }

    /**
     * The stand-in servers, started once for the whole run, with the app's settings pointed at
     * them.
     */
    public static StandInServer server() throws IOException {
        if (server == null) {
            server = new StandInServer(new File("stubs/standin"));
            server.useForApp();
        }
        return server;
    }

    /** Writes each relative path under root, its content being its own name. */
    public static void write(File root, String... paths) throws IOException {
        for (String path : paths) {
            File file = new File(root, path);
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(file.getName().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
