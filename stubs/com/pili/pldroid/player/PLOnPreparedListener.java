/* Stand-in for Qiniu PLDroidPlayer: the prepared callback. */
package com.pili.pldroid.player;

public interface PLOnPreparedListener {
    void onPrepared(int preparedTime);
}
