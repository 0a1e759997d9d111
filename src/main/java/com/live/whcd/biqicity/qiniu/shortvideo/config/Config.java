package com.live.whcd.biqicity.qiniu.shortvideo.config;

import android.content.Context;

import com.live.whcd.biqicity.App;

import java.io.File;

/**
 * Where the short-video screens keep their files: the record cache and result, the edited video,
 * the GIF stickers copied from the assets and the saved preview pictures. All live under
 * "ShortVideo/" in the app's external files folder (its internal files folder when there is no
 * external storage). Directory names end with "/". The GIF folder is left to the editor to
 * create, because it copies the assets only when it creates that folder.
 */
public final class Config {

    private Config() {
    }

    public static final String VIDEO_STORAGE_DIR = baseDir();
    public static final String RECORD_FILE_PATH = VIDEO_STORAGE_DIR + "record.mp4";
    public static final String EDITED_FILE_PATH = VIDEO_STORAGE_DIR + "edited.mp4";
    public static final String GIF_STICKER_DIR = VIDEO_STORAGE_DIR + "gif/";
    public static final String IMG_STICKER_DIR = VIDEO_STORAGE_DIR + "img/";

    private static String baseDir() {
        File root = null;
        try {
            Context context = App.Companion.getContext();
            root = context.getExternalFilesDir(null);
            if (root == null) {
                root = context.getFilesDir();
            }
        } catch (RuntimeException e) {
            // The application has not started yet: fall back to the temporary folder.
        }
        if (root == null) {
            root = new File(System.getProperty("java.io.tmpdir"));
        }
        File dir = new File(root, "ShortVideo");
        //noinspection ResultOfMethodCallIgnored
        dir.mkdirs();
        return dir.getAbsolutePath() + File.separator;
    }
}
