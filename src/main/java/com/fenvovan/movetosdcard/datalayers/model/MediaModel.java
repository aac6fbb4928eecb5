package com.fenvovan.movetosdcard.datalayers.model;

import java.io.File;

/**
 * One file of a media list, with its selection flag.
 */
public class MediaModel {
    private File file;
    private boolean selected;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
