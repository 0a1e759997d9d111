// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): an editor with no renderer. It
// records the edit (filter, GIF and image stickers, music mix), keeps a playback clock on SystemClock that
// loops over the source's duration, and save() copies the source to the destination file (or creates it when
// the source is missing) and reports the path to the save listener on the main looper.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PLShortVideoEditor {
    public static final int ERROR_NO_DEST = -1;
    public static final int ERROR_IO = -2;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final GLSurfaceView preview;
    private PLVideoEditSetting editSetting;
    private PLMediaFile sourceFile;
    private PLVideoSaveListener saveListener;
    private PLVideoFilterListener filterListener;
    private String builtinFilter;
    private final List<PLGifWatermarkSetting> gifWatermarks = new ArrayList<>();
    private final List<PLImageView> imageViews = new ArrayList<>();
    private final Map<View, long[]> viewTimelines = new IdentityHashMap<>();
    private String audioMixFile;
    private float fgVolume = 1f;
    private float bgVolume = 1f;
    private long audioMixStart;
    private long audioMixEnd;
    private boolean playing;
    private long playBase;
    private long pausedPosition;
    private String savedFilePath;

    public PLShortVideoEditor(GLSurfaceView preview) {
        this.preview = preview;
    }

    public void setVideoEditSetting(PLVideoEditSetting setting) {
        editSetting = setting;
        sourceFile = setting == null ? null : new PLMediaFile(setting.getSourceFilepath());
    }

    public PLVideoEditSetting getVideoEditSetting() {
        return editSetting;
    }

    /** Duration of the source video in ms, 0 when unknown. */
    public long getDurationMs() {
        return sourceFile == null ? 0 : sourceFile.getDurationMs();
    }

    // ---- playback ----

    public void startPlayback(final PLVideoFilterListener listener) {
        filterListener = listener;
        playing = true;
        playBase = SystemClock.uptimeMillis() - pausedPosition;
        if (listener != null) {
            final int w = preview == null ? 0 : preview.getWidth();
            final int h = preview == null ? 0 : preview.getHeight();
            // This stub posts these callbacks to the main looper, passing the preview view's
            // current size. The SDK calls them on its GL render thread.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSurfaceCreated();
                    listener.onSurfaceChanged(w, h);
                }
            });
        }
    }

    public void pausePlayback() {
        if (playing) {
            pausedPosition = getCurrentPosition();
            playing = false;
        }
    }

    public void resumePlayback() {
        if (!playing) {
            playBase = SystemClock.uptimeMillis() - pausedPosition;
            playing = true;
        }
    }

    public void stopPlayback() {
        playing = false;
        pausedPosition = 0;
        final PLVideoFilterListener listener = filterListener;
        filterListener = null;
        if (listener != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSurfaceDestroy();
                }
            });
        }
    }

    public void seekTo(int timeMs) {
        long d = getDurationMs();
        long t = Math.max(0, d > 0 ? Math.min(timeMs, d) : 0);
        pausedPosition = t;
        playBase = SystemClock.uptimeMillis() - t;
    }

    /** Playback position in ms (loops over the duration; 0 when the duration is unknown). */
    public int getCurrentPosition() {
        long d = getDurationMs();
        if (d <= 0) {
            return 0;
        }
        long pos = playing ? SystemClock.uptimeMillis() - playBase : pausedPosition;
        return (int) (pos % d);
    }

    public boolean isPlaying() {
        return playing;
    }

    // ---- filters and stickers ----

    public void setBuiltinFilter(String name) {
        builtinFilter = name;
    }

    public String getBuiltinFilter() {
        return builtinFilter;
    }

    /**
     * Filters found in the app's assets under filters/NAME/ (thumbnail filters/NAME/thumb.png); empty when
     * there are none.
     */
    public PLBuiltinFilter[] getBuiltinFilterList() {
        List<PLBuiltinFilter> list = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        Context context = preview == null ? null : preview.getContext();
        if (context != null) {
            try {
                String[] names = context.getAssets().list("filters");
                if (names != null) {
                    for (String entry : names) {
                        // Android lists the folder ("warm"); Robolectric lists the files under it ("warm/thumb.png")
                        String name = entry.split("/")[0];
                        String thumb = "filters/" + name + "/thumb.png";
                        if (!seen.add(name)) {
                            continue;
                        }
                        try {
                            context.getAssets().open(thumb).close();
                            list.add(new PLBuiltinFilter(name, thumb));
                        } catch (IOException ignored) {
                            // not a filter folder
                        }
                    }
                }
            } catch (IOException ignored) {
                // no filters folder
            }
        }
        return list.toArray(new PLBuiltinFilter[0]);
    }

    public void addGifWatermark(PLGifWatermarkSetting setting) {
        if (setting != null && !gifWatermarks.contains(setting)) {
            gifWatermarks.add(setting);
        }
    }

    public void updateGifWatermark(PLGifWatermarkSetting setting) {
        addGifWatermark(setting);
    }

    public void removeGifWatermark(PLGifWatermarkSetting setting) {
        gifWatermarks.remove(setting);
    }

    public List<PLGifWatermarkSetting> getGifWatermarks() {
        return new ArrayList<>(gifWatermarks);
    }

    public void addImageView(PLImageView view) {
        if (view != null && !imageViews.contains(view)) {
            imageViews.add(view);
        }
    }

    public void removeImageView(PLImageView view) {
        imageViews.remove(view);
        viewTimelines.remove(view);
    }

    public List<PLImageView> getImageViews() {
        return new ArrayList<>(imageViews);
    }

    /** Shows the view from startTimeMs for durationMs. */
    public void setViewTimeline(View view, long startTimeMs, long durationMs) {
        if (view != null) {
            viewTimelines.put(view, new long[]{startTimeMs, durationMs});
        }
    }

    /** {start, duration} for the view, or null. */
    public long[] getViewTimeline(View view) {
        long[] t = viewTimelines.get(view);
        return t == null ? null : t.clone();
    }

    // ---- music ----

    public void setAudioMixFile(String path) {
        audioMixFile = path;
        audioMixStart = 0;
        audioMixEnd = 0;
    }

    public String getAudioMixFile() {
        return audioMixFile;
    }

    public void setAudioMixVolume(float fgVolume, float bgVolume) {
        this.fgVolume = fgVolume;
        this.bgVolume = bgVolume;
    }

    public float getFgVolume() {
        return fgVolume;
    }

    public float getBgVolume() {
        return bgVolume;
    }

    public void setAudioMixFileRange(long beginMs, long endMs) {
        audioMixStart = beginMs;
        audioMixEnd = endMs;
    }

    /** {begin, end} in ms of the music range. */
    public long[] getAudioMixFileRange() {
        return new long[]{audioMixStart, audioMixEnd};
    }

    // ---- save ----

    public void setVideoSaveListener(PLVideoSaveListener listener) {
        saveListener = listener;
    }

    public void save() {
        final PLVideoSaveListener listener = saveListener;
        final String dest = editSetting == null ? null : editSetting.getDestFilepath();
        if (dest == null) {
            postFailure(listener, ERROR_NO_DEST);
            return;
        }
        File out = new File(dest);
        String src = editSetting.getSourceFilepath();
        try {
            File parent = out.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            if (src != null && new File(src).isFile() && !new File(src).getCanonicalPath().equals(out.getCanonicalPath())) {
                // The copy leaves out the filter, stickers and music recorded above. The SDK's
                // editor encodes those edits into the output file.
                copy(new File(src), out);
            } else if (!out.exists()) {
                new FileOutputStream(out).close();
            }
        } catch (IOException | SecurityException e) {
            postFailure(listener, ERROR_IO);
            return;
        }
        savedFilePath = dest;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onProgressUpdate(1f);
                    listener.onSaveVideoSuccess(dest);
                }
            }
        });
    }

    /** The file the last successful save() wrote, or null. */
    public String getSavedFilePath() {
        return savedFilePath;
    }

    private static void copy(File from, File to) throws IOException {
        InputStream is = new FileInputStream(from);
        try {
            OutputStream os = new FileOutputStream(to);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = is.read(buf)) != -1) {
                    os.write(buf, 0, n);
                }
            } finally {
                os.close();
            }
        } finally {
            is.close();
        }
    }

    private void postFailure(final PLVideoSaveListener listener, final int code) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSaveVideoFailed(code);
                }
            }
        });
    }
}
