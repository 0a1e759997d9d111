// Stand-in for Tencent's SuperPlayer demo module (com.tencent.liteav.demo.play, shipped as source,
// never published): what to play.
package com.tencent.liteav.demo.play;

public class SuperPlayerModel {
    public int appId;
    public String url = "";
    public String title = "";
}
