package com.live.whcd.biqicity.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaScannerConnection
import android.os.Environment
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes pictures to files: a bitmap into a folder, or a picture from a URL into the pictures
 * folder.
 */
object ImgUtil {

    /**
     * Writes the bitmap to dirPath/fileName, creating the folder, as PNG when the name ends in
     * ".png" and as JPEG otherwise, then lets the media scanner know. Returns the file, or null
     * when it could not be written.
     */
    fun saveBmp2SD(context: Context, bitmap: Bitmap, dirPath: String, fileName: String): File? {
        val dir = File(dirPath)
        if (!dir.exists() && !dir.mkdirs()) return null
        val file = File(dir, fileName)
        val format = if (fileName.endsWith(".png", true)) Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG
        return try {
            FileOutputStream(file).use { out ->
                if (!bitmap.compress(format, 100, out)) return null
                out.flush()
            }
            MediaScannerConnection.scanFile(context.applicationContext, arrayOf(file.absolutePath), null, null)
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Saves the picture at url (a web address or a local path) as fileName.jpg in the app's
     * pictures folder and shows "图片已保存" or "保存失败". Blocks while the picture loads, so it
     * must run off the main thread. Returns the file, or null on failure.
     */
    fun savePicture(context: Context, url: String, fileName: String): File? {
        val bitmap: Bitmap? = try {
            val local = File(url)
            if (local.isFile) BitmapFactory.decodeFile(local.absolutePath)
            else Glide.with(context.applicationContext).asBitmap().load(url).submit().get()
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
        val dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
            ?: File(context.filesDir, Environment.DIRECTORY_PICTURES)
        val file = if (bitmap == null) null else saveBmp2SD(context, bitmap, dir.absolutePath, "$fileName.jpg")
        if (file != null) ToastUtils.showShort("图片已保存至" + file.absolutePath)
        else ToastUtils.showShort("保存失败")
        return file
    }
}
