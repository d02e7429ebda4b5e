/*
 * Plain mutable holder with a getter and setter per field and no checks, so until set the strings
 * stay null and the numbers stay zero.
 */
package com.talvitec.phonelive.bean;

/**
 * Technical data of a video file: duration in seconds, size in bytes.
 */
public class VideoIntro {

    private String display_aspect_ratio;
    /**
     * Fractional seconds; BaseUtil.makeReadableDuration rounds this to whole seconds for display.
     */
    private double duration;
    private String format;
    private String avg_frame_rate;
    /**
     * A long, so sizes above 2 GB fit; BaseUtil.makeReadableFileSize turns it into text.
     */
    private long size;

    public String getDisplay_aspect_ratio() {
        return display_aspect_ratio;
    }

    public void setDisplay_aspect_ratio(String display_aspect_ratio) {
        this.display_aspect_ratio = display_aspect_ratio;
    }

    public double getDuration() {
        return duration;
    }

    public void setDuration(double duration) {
        this.duration = duration;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public String getAvg_frame_rate() {
        return avg_frame_rate;
    }

    public void setAvg_frame_rate(String avg_frame_rate) {
        this.avg_frame_rate = avg_frame_rate;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }
}
