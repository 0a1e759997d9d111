// Stand-in for Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play, shipped as source,
// never published): a VOD file id.
package com.tencent.liteav.demo.play.v3;

public class SuperPlayerVideoId {
    public String fileId;
}
