package com.talvitec.phonelive.bean;

/**
 * A video file on the device, read from MediaStore. duration is in milliseconds, size in bytes;
 * selected is list state only.
 */
public class LocalVideo {

    private long id;
    private String path;
    private long duration;
    private long size;
    private boolean selected;

    public LocalVideo(long id, String path, long duration, long size) {
        this.id = id;
        this.path = path;
        this.duration = duration;
        this.size = size;
    }

    public long getId() {
        return id;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public long getSize() {
        return size;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
