// Stand-in for SVGAPlayer (com.github.yyued:SVGAPlayer-Android, JitPack only): the parsed
// animation. The stand-in does not decode the SVGA format; it keeps where the file came from and
// its size, and plays a fixed number of frames at a fixed rate.
package com.opensource.svgaplayer;

import java.net.URL;

public class SVGAVideoEntity {

    /** Frames per loop and frame rate of every stand-in animation (one second per loop). */
    public static final int FRAMES = 20;
    public static final int FPS = 20;

    private final URL source;
    private final int byteCount;

    public SVGAVideoEntity(URL source, int byteCount) {
        this.source = source;
        this.byteCount = byteCount;
    }

    public URL getSource() {
        return source;
    }

    public int getByteCount() {
        return byteCount;
    }

    public int getFrames() {
        return FRAMES;
    }

    public int getFPS() {
        return FPS;
    }
}
