/*
 * Mutable row model for the storage list. The scanner fills it, StorageActivity later patches its
 * title, size and text, and CategoryAdapter reads it to draw the row. Rows of type 0 are drawn
 * from usedRatio and the four share ratios. All other rows are drawn from title, description,
 * sizeText and an action button that starts the screen named by activityClassName.
 */
package com.talvivia.android.solocleaner.storage.model;

/**
 * One row of the storage overview: type 0 is the whole volume, type 1 a category.
 */
public class StorageCategory {
    /**
     * StorageActivity tests only for 0; any other value is drawn as a category row.
     */
    private int type;
    private String title;
    private String description;
    /**
     * Drawable resource passed straight to ImageView.setImageResource.
     */
    private int iconRes;
    /**
     * Text shown as it stands; fillRow sets it together with size from one byte count, so the two
     * agree after each patch.
     */
    private String sizeText;
    private long size;
    /**
     * String resource id given to Button.setText.
     */
    private int actionTextRes;
    /**
     * Fully qualified class name. fillRow finds a row by comparing it with Class.getName(), and
     * the button starts it inside this app's package.
     */
    private String activityClassName;
    /**
     * Share ratios are fractions of the whole volume, so 0.25 is shown as 25%.
     */
    private float picsRatio;
    private float appsRatio;
    private float musicsRatio;
    private float videosRatio;
    private float usedRatio;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public void setIconRes(int iconRes) {
        this.iconRes = iconRes;
    }

    public String getSizeText() {
        return sizeText;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getActionTextRes() {
        return actionTextRes;
    }

    public void setActionTextRes(int actionTextRes) {
        this.actionTextRes = actionTextRes;
    }

    public String getActivityClassName() {
        return activityClassName;
    }

    public void setActivityClassName(String activityClassName) {
        this.activityClassName = activityClassName;
    }

    public float getPicsRatio() {
        return picsRatio;
    }

    public void setPicsRatio(float picsRatio) {
        this.picsRatio = picsRatio;
    }

    public float getAppsRatio() {
        return appsRatio;
    }

    public void setAppsRatio(float appsRatio) {
        this.appsRatio = appsRatio;
    }

    public float getMusicsRatio() {
        return musicsRatio;
    }

    public void setMusicsRatio(float musicsRatio) {
        this.musicsRatio = musicsRatio;
    }

    public float getVideosRatio() {
        return videosRatio;
    }

    public void setVideosRatio(float videosRatio) {
        this.videosRatio = videosRatio;
    }

    public float getUsedRatio() {
        return usedRatio;
    }

    public void setUsedRatio(float usedRatio) {
        this.usedRatio = usedRatio;
    }
}
