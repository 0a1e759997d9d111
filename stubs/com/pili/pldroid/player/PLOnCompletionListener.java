/* Stand-in for Qiniu PLDroidPlayer: the completion callback. */
package com.pili.pldroid.player;

public interface PLOnCompletionListener {
    void onCompletion();
}
