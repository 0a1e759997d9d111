// Stand-in for Qiniu PLDroidMediaStreaming (com.qiniu.pili.droid.streaming): encoding settings and the publish URL.
package com.qiniu.pili.droid.streaming;

import java.net.URI;
import java.net.URISyntaxException;

/**
 * The stub only stores the settings handed to it: it does no encoding and feeds no encoder, and
 * its quality and size setters accept any int without checking it against the library's predefined
 * levels.
 */
public class StreamingProfile {
    public enum EncoderRCModes {QUALITY_PRIORITY, BITRATE_PRIORITY}

    public enum ENCODING_ORIENTATION {LAND, PORT}

    /** Figures reported to StreamStatusCallback. */
    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioBitrate;
        public int videoBitrate;
        public int audioFps;
        public int videoFps;
    }

    private int videoQuality;
    private int audioQuality;
    private int encodingSizeLevel;
    private EncoderRCModes encoderRCMode = EncoderRCModes.QUALITY_PRIORITY;
    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;
    private String publishUrl;

    public StreamingProfile() {
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public int getVideoQuality() {
        return videoQuality;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public int getAudioQuality() {
        return audioQuality;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public int getEncodingSizeLevel() {
        return encodingSizeLevel;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public EncoderRCModes getEncoderRCMode() {
        return encoderRCMode;
    }

    /** Throws URISyntaxException for a URL that does not parse or has no scheme. */
    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        if (url == null) {
            throw new URISyntaxException("null", "publish url is null");
        }
        URI uri = new URI(url.trim());
        if (uri.getScheme() == null) {
            throw new URISyntaxException(url, "publish url has no scheme");
        }
        publishUrl = url.trim();
        return this;
    }

    public String getPublishUrl() {
        return publishUrl;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }

    public ENCODING_ORIENTATION getEncodingOrientation() {
        return encodingOrientation;
    }
}
