/*
 * Collects the files found directly in one folder and derives two things from them: the folder's
 * total size and a three-way check state. setChecked pushes one state down to every file.
 */
package com.talvivia.android.solocleaner.storage.model;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The files of one folder.
 */
public class CategoryGroup {
    private final String path;
    private final List<CategoryFile> files = new ArrayList<>();

    public CategoryGroup(String path) {
        this.path = path;
    }

    public String getName() {
        // Last path segment only, so "/storage/emulated/0/DCIM/Camera" shows as "Camera".
        return new File(path).getName();
    }

    public String getPath() {
        return path;
    }

    public List<CategoryFile> getFiles() {
        // Returns the live list, not a copy; queryGroups fills groups by adding to it.
        return files;
    }

    public long getSize() {
        long size = 0;
        for (CategoryFile file : files) {
            size += file.getSize();
        }
        return size;
    }

    /**
     * TRUE when all files are checked, FALSE when none is, null when some are.
     */
    public Boolean getState() {
        int checked = 0;
        for (CategoryFile file : files) {
            checked += file.isChecked() ? 1 : 0;
        }
        // The zero test comes first, so an empty group reports FALSE, not TRUE.
        return checked == 0 ? Boolean.FALSE : checked == files.size() ? Boolean.TRUE : null;
    }

    public void setChecked(Boolean checked) {
        for (CategoryFile file : files) {
            // Both FALSE and null (the mixed state) clear every file; only TRUE checks them all.
            file.setChecked(Boolean.TRUE.equals(checked));
        }
    }
}
