// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): a section recorder with no camera or
// encoder. beginSection/endSection time a section on SystemClock and keep a section record (a file naming the
// section and its duration in the cache folder, when it can be written); reaching the maximum duration ends the section and completes the
// recording; deleteLastSection drops the last one; concatSections writes the output file (the sections' bytes)
// and reports it to the save listener. Listener calls are posted to the main looper.
package com.qiniu.pili.droid.shortvideo;

import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PLShortVideoRecorder {
    /** Error code given to onSaveVideoFailed when there is nothing to save or the file cannot be written. */
    public static final int ERROR_NO_SECTION = -1;
    public static final int ERROR_IO = -2;

    /** One recorded section. */
    public static final class Section {
        private final String filePath;
        private final long durationMs;

        Section(String filePath, long durationMs) {
            this.filePath = filePath;
            this.durationMs = durationMs;
        }

        /** The section file, or null when the cache folder could not be written. */
        public String getFilePath() {
            return filePath;
        }

        public long getDurationMs() {
            return durationMs;
        }
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Section> sections = new ArrayList<>();
    private PLRecordStateListener stateListener;
    private GLSurfaceView preview;
    private PLCameraSetting cameraSetting;
    private PLRecordSetting recordSetting;
    private PLFaceBeautySetting faceBeautySetting;
    private boolean prepared;
    private boolean ready;
    private boolean recording;
    private boolean flashEnabled;
    private PLCameraSetting.CAMERA_FACING_ID cameraId = PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    private long sectionStart;
    private int sectionSerial;
    private String outputPath;
    private final Runnable maxDurationReached = new Runnable() {
        @Override
        public void run() {
            if (recording) {
                finishSection(getMaxDuration() - getRecordedDurationMs());
                post(new Runnable() {
                    @Override
                    public void run() {
                        if (stateListener != null) {
                            stateListener.onRecordCompleted();
                        }
                    }
                });
            }
        }
    };

    public PLShortVideoRecorder() {
    }

    public void setRecordStateListener(PLRecordStateListener listener) {
        stateListener = listener;
    }

    /**
     * Only the preview, camera, face beauty and record settings are kept, and only the camera ID
     * and record setting affect later calls; the microphone and both encode settings are ignored,
     * whereas the real SDK uses them to set up capture and encoding.
     */
    public void prepare(GLSurfaceView preview, PLCameraSetting cameraSetting, PLMicrophoneSetting microphoneSetting,
                        PLVideoEncodeSetting videoEncodeSetting, PLAudioEncodeSetting audioEncodeSetting,
                        PLFaceBeautySetting faceBeautySetting, PLRecordSetting recordSetting) {
        this.preview = preview;
        this.cameraSetting = cameraSetting;
        this.faceBeautySetting = faceBeautySetting;
        this.recordSetting = recordSetting != null ? recordSetting : new PLRecordSetting();
        if (cameraSetting != null && cameraSetting.getCameraId() != null) {
            cameraId = cameraSetting.getCameraId();
        }
        prepared = true;
    }

    /** Opens the (absent) camera; reports onReady. */
    public void resume() {
        if (!prepared || ready) {
            return;
        }
        ready = true;
        post(new Runnable() {
            @Override
            public void run() {
                if (ready && stateListener != null) {
                    stateListener.onReady();
                }
            }
        });
    }

    /** Ends a running section and closes the camera. */
    public void pause() {
        if (recording) {
            endSection();
        }
        ready = false;
    }

    public void destroy() {
        mainHandler.removeCallbacksAndMessages(null);
        recording = false;
        ready = false;
        prepared = false;
    }

    /** Starts a section; false when not ready, already recording or the maximum duration is used up. */
    public boolean beginSection() {
        if (!ready || recording || getRecordedDurationMs() >= getMaxDuration()) {
            return false;
        }
        recording = true;
        sectionStart = SystemClock.uptimeMillis();
        mainHandler.postDelayed(maxDurationReached, getMaxDuration() - getRecordedDurationMs());
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onRecordStarted();
                }
            }
        });
        return true;
    }

    /** Ends the running section and keeps it; false when nothing is recording. */
    public boolean endSection() {
        if (!recording) {
            return false;
        }
        long duration = SystemClock.uptimeMillis() - sectionStart;
        finishSection(Math.min(duration, getMaxDuration() - getRecordedDurationMs()));
        return true;
    }

    private void finishSection(long durationMs) {
        mainHandler.removeCallbacks(maxDurationReached);
        recording = false;
        final long duration = Math.max(0, durationMs);
        sections.add(new Section(writeSectionFile(duration), duration));
        final long total = getRecordedDurationMs();
        final int count = sections.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onRecordStopped();
                    stateListener.onSectionIncreased(duration, total, count);
                }
            }
        });
    }

    private String writeSectionFile(long durationMs) {
        sectionSerial++;
        String dir = recordSetting == null ? null : recordSetting.getVideoCacheDir();
        if (dir == null) {
            return null;
        }
        File folder = new File(dir);
        File file = new File(folder, "section_" + sectionSerial + ".mp4");
        try {
            if (!folder.isDirectory() && !folder.mkdirs()) {
                return null;
            }
            OutputStream os = new FileOutputStream(file);
            try {
                os.write(("section " + sectionSerial + ": " + durationMs + " ms\n").getBytes("UTF-8"));
            } finally {
                os.close();
            }
            return file.getPath();
        } catch (IOException | SecurityException e) {
            return null;
        }
    }

    /** Drops the last section; false when recording or there is none. */
    public boolean deleteLastSection() {
        if (recording || sections.isEmpty()) {
            return false;
        }
        Section removed = sections.remove(sections.size() - 1);
        if (removed.getFilePath() != null) {
            new File(removed.getFilePath()).delete();
        }
        final long dec = removed.getDurationMs();
        final long total = getRecordedDurationMs();
        final int count = sections.size();
        post(new Runnable() {
            @Override
            public void run() {
                if (stateListener != null) {
                    stateListener.onSectionDecreased(dec, total, count);
                }
            }
        });
        return true;
    }

    /** Writes the sections into the record setting's video file and reports its path. */
    public void concatSections(final PLVideoSaveListener listener) {
        final String path = recordSetting == null ? null : recordSetting.getVideoFilepath();
        if (recording || sections.isEmpty() || path == null) {
            postFailure(listener, ERROR_NO_SECTION);
            return;
        }
        File out = new File(path);
        try {
            File parent = out.getParentFile();
            if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            OutputStream os = new FileOutputStream(out);
            try {
                byte[] buf = new byte[8192];
                for (Section s : sections) {
                    if (s.getFilePath() == null || !new File(s.getFilePath()).isFile()) {
                        continue;
                    }
                    InputStream is = new FileInputStream(s.getFilePath());
                    try {
                        int n;
                        while ((n = is.read(buf)) != -1) {
                            os.write(buf, 0, n);
                        }
                    } finally {
                        is.close();
                    }
                }
            } finally {
                os.close();
            }
        } catch (IOException | SecurityException e) {
            postFailure(listener, ERROR_IO);
            return;
        }
        outputPath = out.getPath();
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Progress is reported once, at 1f, just before success, whereas the real SDK
                    // reports progress while it merges the sections into one video.
                    listener.onProgressUpdate(1f);
                    listener.onSaveVideoSuccess(path);
                }
            }
        });
    }

    private void postFailure(final PLVideoSaveListener listener, final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSaveVideoFailed(code);
                }
            }
        });
    }

    public void switchCamera() {
        cameraId = cameraId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT
                ? PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK
                : PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_FRONT;
        flashEnabled = false;
    }

    /** Only the back camera has a flash. */
    public boolean isFlashSupport() {
        return cameraId == PLCameraSetting.CAMERA_FACING_ID.CAMERA_FACING_BACK;
    }

    public boolean setFlashEnabled(boolean enabled) {
        if (enabled && !isFlashSupport()) {
            return false;
        }
        flashEnabled = enabled;
        return true;
    }

    // ---- what a test can read ----

    public List<Section> getSections() {
        return new ArrayList<>(sections);
    }

    public int getSectionCount() {
        return sections.size();
    }

    /** Sum of the kept sections' durations. */
    public long getRecordedDurationMs() {
        long total = 0;
        for (Section s : sections) {
            total += s.getDurationMs();
        }
        return total;
    }

    public boolean isRecording() {
        return recording;
    }

    public boolean isReady() {
        return ready;
    }

    public boolean isFlashEnabled() {
        return flashEnabled;
    }

    public PLCameraSetting.CAMERA_FACING_ID getCameraId() {
        return cameraId;
    }

    /** The file the last successful concatSections wrote, or null. */
    public String getOutputPath() {
        return outputPath;
    }

    private long getMaxDuration() {
        return recordSetting == null ? Long.MAX_VALUE / 2 : recordSetting.getMaxRecordDuration();
    }

    private void post(Runnable r) {
        mainHandler.post(r);
    }
}
