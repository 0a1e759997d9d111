// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): source and destination of an edit.
package com.qiniu.pili.droid.shortvideo;

public class PLVideoEditSetting {
    private String sourceFilepath;
    private String destFilepath;
    private boolean gifPreviewEnabled = true;

    public PLVideoEditSetting() {
    }

    public PLVideoEditSetting setSourceFilepath(String path) {
        sourceFilepath = path;
        return this;
    }

    public String getSourceFilepath() {
        return sourceFilepath;
    }

    public PLVideoEditSetting setDestFilepath(String path) {
        destFilepath = path;
        return this;
    }

    public String getDestFilepath() {
        return destFilepath;
    }

    public PLVideoEditSetting setGifPreviewEnabled(boolean enabled) {
        gifPreviewEnabled = enabled;
        return this;
    }

    public boolean isGifPreviewEnabled() {
        return gifPreviewEnabled;
    }
}
