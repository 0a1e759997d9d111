// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): reads a media file's duration, video size and rotation with
// MediaMetadataRetriever where it can; values it cannot read are 0 (and frames null).
package com.qiniu.pili.droid.shortvideo;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import java.io.File;

public class PLMediaFile {
    private final String filepath;
    private long durationMs;
    private int videoWidth;
    private int videoHeight;
    private int videoRotation;

    public PLMediaFile(String filepath) {
        this.filepath = filepath;
        if (filepath == null || !new File(filepath).isFile()) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filepath);
            durationMs = parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            videoWidth = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            videoHeight = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            videoRotation = (int) parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (RuntimeException e) {
            // unreadable: keep zeros
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parseLong(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Long.parseLong(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public String getFilepath() {
        return filepath;
    }

    /** Duration in ms, 0 when unknown. */
    public long getDurationMs() {
        return durationMs;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public int getVideoRotation() {
        return videoRotation;
    }

    /** The frame at the time, or null when it cannot be decoded. */
    public PLVideoFrame getVideoFrameByTime(long timeMs, boolean isKeyFrame) {
        if (filepath == null || !new File(filepath).isFile()) {
            return null;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(filepath);
            Bitmap bitmap = retriever.getFrameAtTime(timeMs * 1000,
                    isKeyFrame ? MediaMetadataRetriever.OPTION_CLOSEST_SYNC : MediaMetadataRetriever.OPTION_CLOSEST);
            return bitmap == null ? null : new PLVideoFrame(bitmap, timeMs);
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Does nothing in this stub, because each query above opens and releases its own
     * MediaMetadataRetriever. The SDK's PLMediaFile frees here the resources it keeps for the
     * file.
     */
    public void release() {
    }
}
