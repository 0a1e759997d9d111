/* Stand-in for Qiniu PLDroidPlayer: the info callback (what, extra). */
package com.pili.pldroid.player;

public interface PLOnInfoListener {
    void onInfo(int what, int extra);
}
