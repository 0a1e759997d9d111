// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): result of concatenating or saving a video.
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoSaveListener {
    void onSaveVideoSuccess(String filePath);

    void onSaveVideoFailed(int errorCode);

    void onSaveVideoCanceled();

    void onProgressUpdate(float percentage);
}
