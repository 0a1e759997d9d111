// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): raw audio callback (the stand-in captures no audio, so it is never called).
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoTime, boolean isEof);
}
