/*
 * Sorts the files in a directory tree into five public lists (images, audio, video, documents and
 * APKs) by walking the tree and testing each path, and opens chosen files in other apps through
 * ACTION_VIEW intents. The lists belong to the instance and are only ever appended to, so scanning
 * the same tree twice with one instance lists each file twice. collectImages fills only the images
 * list. setTabIcons needs a TabLayout with at least five tabs.
 */
package com.fenvovan.movetosdcard.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.design.widget.TabLayout;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.fenvovan.movetosdcard.R;
import com.fenvovan.movetosdcard.datalayers.model.MediaModel;

import java.io.File;
import java.util.ArrayList;

public class MediaManager {

    /**
     * Each list holds one MediaModel per matching file, in the order the depth-first walk met
     * them.
     */
    public ArrayList<MediaModel> images = new ArrayList<>();
    public ArrayList<MediaModel> audios = new ArrayList<>();
    public ArrayList<MediaModel> videos = new ArrayList<>();
    public ArrayList<MediaModel> documents = new ArrayList<>();
    public ArrayList<MediaModel> apks = new ArrayList<>();

    public void collectMediaFiles(File dir) {

        Log.d("Directory: ", dir.getAbsolutePath() + "\n");
        // listFiles returns null for a path that is not a directory or cannot be read, and the
        // null check then makes that an empty scan.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file != null) {

                    // Each subdirectory is scanned in full before the loop moves to the next
                    // sibling, so deep trees mean deep recursion.
                    if (file.isDirectory()) {
                        collectMediaFiles(file);
                        Log.d("directory: ", String.valueOf(file));
                    } else {
                        // Tests use contains on the whole absolute path, are case-sensitive, and
                        // run in this order, with the first match winning. So /x/photo.jpg.bak
                        // counts as an image, a .txt file inside a folder named /a.png/ also
                        // counts as an image, and photo.JPG matches nothing.
                        if (file.getAbsolutePath().contains(".jpg") || file.getAbsolutePath().contains(".png")) {
                            Log.d("Images: ", file.getAbsolutePath() + "\n");
                            MediaModel media = new MediaModel();
                            media.setFile(file);
                            images.add(media);
                        } else if (file.getAbsolutePath().contains(".mp3") ||
                                file.getAbsolutePath().contains(".ogg")
                                || file.getAbsolutePath().contains(".wav")
                                || file.getAbsolutePath().contains(".m4a")
                                ||  file.getAbsolutePath().contains(".mid")
                                        || file.getAbsolutePath().contains(".aac")
                                        || file.getAbsolutePath().contains(".flac")) {
                            Log.d("Audio: ", file.getAbsolutePath() + "\n");
                            MediaModel media = new MediaModel();
                            media.setFile(file);
                            audios.add(media);
                        } else if (file.getAbsolutePath().contains(".mp4") || file.getAbsolutePath().contains(".3gp")
                                || file.getAbsolutePath().contains(".mkv") || file.getAbsolutePath().contains(".avi")
                                || file.getAbsolutePath().contains(".webm")) {

                            Log.d("Video: ", file.getAbsolutePath() + "\n");
                            MediaModel media = new MediaModel();
                            media.setFile(file);
                            videos.add(media);
                        } else if (file.getAbsolutePath().contains(".doc") || file.getAbsolutePath().contains(".odt")
                                || file.getAbsolutePath().contains(".pdf") || file.getAbsolutePath().contains(".rtf")
                                || file.getAbsolutePath().contains(".tex") || file.getAbsolutePath().contains(".txt") ||
                                file.getAbsolutePath().contains(".wks") || file.getAbsolutePath().contains(".wpd")) {
                            // Because the match is on substrings, '.doc' also catches .docx and
                            // '.tex' also catches .text.
                            Log.d("Document: ", file.getAbsolutePath() + "\n");
                            MediaModel media = new MediaModel();
                            media.setFile(file);
                            documents.add(media);
                        } else if (file.getAbsolutePath().contains(".apk")) {
                            Log.d("Apk: ", file.getAbsolutePath() + "\n");
                            MediaModel media = new MediaModel();
                            media.setFile(file);
                            apks.add(media);
                        }
                    }
                }
            }
        }
    }

    /**
     * Same walk and matching as collectMediaFiles, but only .jpg and .png paths are added, to
     * images; the other lists are left untouched.
     */
    public void collectImages(File dir) {

        Log.d("Directory: ", dir.getAbsolutePath() + "\n");
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file != null) {
                    if (file.isDirectory()) {
                        collectImages(file);
                        Log.d("directory: ", String.valueOf(file));
                    } else {
                        if (file.getAbsolutePath().contains(".jpg") || file.getAbsolutePath().contains(".png")) {
                            Log.d("Images: ", file.getAbsolutePath() + "\n");
                            MediaModel media = new MediaModel();
                            media.setFile(file);
                            images.add(media);
                        }
                    }
                }
            }
        }
    }

    /**
     * getTabAt returns null for a missing index, so a TabLayout with fewer than five tabs throws a
     * NullPointerException here.
     */
    public void setTabIcons(TabLayout tabLayout) {

        tabLayout.getTabAt(0).setIcon(R.drawable.ic_image);
        tabLayout.getTabAt(1).setIcon(R.drawable.ic_song_white);
        tabLayout.getTabAt(2).setIcon(R.drawable.ic_video_white);
        tabLayout.getTabAt(3).setIcon(R.drawable.ic_doc_white);
        tabLayout.getTabAt(4).setIcon(R.drawable.ic_apk_white);
    }

    public void openAudio(Context context, String audioFile) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Intent objIntent = new Intent(Intent.ACTION_VIEW);
            // FLAG_ACTIVITY_NEW_TASK lets this start an activity from a Context that is not an
            // activity.
            objIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                    | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            String type = "audio/*";

            objIntent.setDataAndType(FileProvider.getUriForFile(context,"com.fenvovan.movetosdcard.provider",new File(audioFile)), type);
            objIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            context.startActivity(objIntent);
        } else {
            Intent objIntent = new Intent();
            objIntent.setAction(Intent.ACTION_VIEW);
            objIntent.setDataAndType(Uri.fromFile(new File(audioFile)), "audio/*");
            context.startActivity(objIntent);
        }
    }

    public void openVideo(Context context, String videoFile) {
        Intent videoIntent = new Intent(Intent.ACTION_VIEW);
        // The path is parsed directly rather than converted with Uri.fromFile, so unless videoFile
        // already carries a scheme, the viewer gets a Uri without one.
        videoIntent.setDataAndType(Uri.parse(videoFile), "video/*");
        context.startActivity(videoIntent);
    }

    public void openDocument(Context context, String docPath) {

        Intent intent = null;
        String type = getFileExtension(docPath);
        if (type != null && !type.equalsIgnoreCase("")) {
            String extension = getFileExtension(docPath);
            if (extension.equalsIgnoreCase("pdf")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(docPath), "application/pdf");
                context.startActivity(intent);
            } else if (extension.equalsIgnoreCase("xls") || extension.equalsIgnoreCase("xlsx")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(docPath), "application/vnd.ms-excel");
                context.startActivity(intent);
            } else if (extension.equalsIgnoreCase("ppt") || extension.equalsIgnoreCase("pptx")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(docPath), "application/vnd.ms-powerpoint");
                context.startActivity(intent);
            } else if (extension.equalsIgnoreCase("doc") || extension.equalsIgnoreCase("docx")) {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(docPath), "application/msword");
                context.startActivity(intent);
            } else {
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.parse(docPath), "text/*");
                context.startActivity(intent);
            }
        } else {
            // Reached when there is no usable extension, such as a path with no dot after its
            // first character, or one ending in a dot, which gives an empty string.
            intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(Uri.parse(docPath), "text/*");
            context.startActivity(intent);
        }
    }

    /**
     * Returns everything after the last dot in the whole path. It returns null when there is no
     * dot or the only dot is the first character: 'a.tar.gz' gives 'gz', '.hidden' gives null,
     * 'file.' gives an empty string, and '/x.y/file' gives 'y/file'.
     */
    public String getFileExtension(String filePath) {
        String extension = null;
        int lastIndexOfDot = filePath.lastIndexOf('.');
        if (lastIndexOfDot > 0) {
            extension = filePath.substring(lastIndexOfDot + 1);
        }
        return extension;
    }
}
