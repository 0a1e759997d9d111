// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): per-frame filter hook of the editor preview (the stand-in renders no frames, so onDrawFrame is not called).
package com.qiniu.pili.droid.shortvideo;

public interface PLVideoFilterListener {
    void onSurfaceCreated();

    void onSurfaceChanged(int width, int height);

    void onSurfaceDestroy();

    int onDrawFrame(int texId, int texWidth, int texHeight, long timestampNs, float[] transformMatrix);
}
