// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): a GIF sticker's file, time span, position, size (fractions of the preview), rotation and alpha.
package com.qiniu.pili.droid.shortvideo;

public class PLGifWatermarkSetting {
    private String filePath;
    private long displayStart;
    private long displayDuration;
    private float x;
    private float y;
    private float width;
    private float height;
    private int rotation;
    private int alpha = 255;

    public PLGifWatermarkSetting() {
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setDisplayPeriod(long startTimeMs, long durationMs) {
        displayStart = startTimeMs;
        displayDuration = durationMs;
    }

    public long getDisplayStart() {
        return displayStart;
    }

    public long getDisplayDuration() {
        return displayDuration;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public void setSize(float width, float height) {
        this.width = width;
        this.height = height;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public int getAlpha() {
        return alpha;
    }
}
