// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, JitPack only): playback callbacks.
package com.opensource.svgaplayer;

public interface SVGACallback {
    void onPause();

    void onFinished();

    void onRepeat();

    void onStep(int frame, double percentage);
}
