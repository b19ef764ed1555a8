/*
 * Holds one listed file's name, its modification time in milliseconds and its size in bytes, plus
 * a checked flag that is the only value that can change after construction.
 */
package com.talvivia.android.solocleaner.storage.model;

/**
 * One media file of a category screen.
 */
public class CategoryFile {
    private final String name;
    private final long lastModified;
    private final long size;
    /**
     * Starts false; CategoryGroup.setChecked sets it for every file in the group at once.
     */
    private boolean checked;

    public CategoryFile(String name, long lastModified, long size) {
        this.name = name;
        this.lastModified = lastModified;
        this.size = size;
    }

    public String getName() {
        return name;
    }

    public long getLastModified() {
        return lastModified;
    }

    public long getSize() {
        return size;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
