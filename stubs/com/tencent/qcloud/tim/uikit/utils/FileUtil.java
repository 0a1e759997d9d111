// Stand-in for TUIKit's FileUtil: saves a bitmap as a JPEG file and returns its path.
package com.tencent.qcloud.tim.uikit.utils;

import android.graphics.Bitmap;

import com.tencent.qcloud.tim.uikit.TUIKit;

import java.io.File;
import java.io.FileOutputStream;

public class FileUtil {
    /**
     * Writes b to dir (the app cache's "tuikit/picture" folder when dir is empty) as
     * picture_<time>.jpg; returns the file path, or "" when it could not be written.
     */
    public static String saveBitmap(String dir, Bitmap b) {
        if (b == null) return "";
        File folder;
        if (dir == null || dir.isEmpty()) {
            File base = TUIKit.getAppContext() != null ? TUIKit.getAppContext().getCacheDir()
                    : new File(System.getProperty("java.io.tmpdir"));
            folder = new File(base, "tuikit/picture");
        } else {
            folder = new File(dir);
        }
        if (!folder.exists() && !folder.mkdirs()) return "";
        File file = new File(folder, "picture_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.flush();
            return file.getAbsolutePath();
        } catch (Exception e) {
            return "";
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
