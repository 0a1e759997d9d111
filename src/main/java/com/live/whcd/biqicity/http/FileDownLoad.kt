/*
 * Downloads files, mainly update APKs, to local storage and reports progress and outcome through a
 * FileDownloadListener. downloadApk builds a per-version path in the downloads directory and
 * starts a download only when that file is missing. download first requests storage permissions
 * from the top activity, then streams the HTTP body into a .tmp file and renames it onto the
 * target path on success. onProgress fires inside the mapping step, and onComplete carries the
 * path only when the download succeeded.
 */
package com.live.whcd.biqicity.http

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.live.whcd.biqicity.bean.VersionBean
import com.tbruyelle.rxpermissions2.RxPermissions
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

object FileDownLoad {

   fun downloadApk(versionBean:VersionBean,listener: FileDownloadListener) {
      // For versionName 1.2 and versionCode 12 this gives <downloads>/1.2-12.apk, so each version
      // has its own file.
      val path = "${PathUtils.getExternalDownloadsPath()}/${versionBean.versionName}-${versionBean.versionCode}.apk"
      if(FileUtils.isFileExists(path)){
         listener.onComplete(true, path)
      }else{
         download(versionBean.downloadUrl,path,listener)
      }
   }
   // 基本下载方法
   fun download(url: String, filePath: String, listener: FileDownloadListener) {
      // RxPermissions needs a FragmentActivity, and this cast throws if the top activity is of
      // another type.
      val topActivity = ActivityUtils.getTopActivity() as FragmentActivity
      RxPermissions(topActivity).request( WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE).subscribe{granted->
         if (granted) {
            NetClient.api.downloadFile(url).map({ response ->
               var success = false
               if (response.isSuccessful) {
                  response.body()?.run {
                     var input: InputStream? = null
                     var output: OutputStream? = null
                     // This is the length the body reports, which can be -1 when the server sends
                     // none.
                     val totalSize = contentLength()
                     var progress: Long = 0
                     val helpFile = File(filePath)
                     // Writing to a .tmp sibling keeps a half-written file from sitting at
                     // filePath, where downloadApk would treat it as complete.
                     val tempFile = File("$filePath.tmp")
                     input = byteStream()
                     FileUtils.createOrExistsFile(tempFile)
                     try {
                        // Passing false for append truncates any .tmp left over from an earlier
                        // attempt.
                        output = BufferedOutputStream(FileOutputStream(tempFile, false))
                        // Each read takes up to 524288 bytes, and onProgress fires once per read
                        // that returns data.
                        val buffer = ByteArray(512 * 1024)
                        var bytesRead = input.read(buffer)
                        while (bytesRead != -1) {
                           output.write(buffer, 0, bytesRead)
                           progress += bytesRead.toLong()
                           listener.onProgress(progress, totalSize)
                           bytesRead = input.read(buffer)
                        }
                        output.flush()
                        success = true
                     } catch (e: IOException) {
                        success = false
                        e.printStackTrace()
                     } finally {
                        try {
                           input.close()
                        } catch (e: IOException) {
                           e.printStackTrace()
                        }
                        // 关闭输出流
                        try {
                           output?.close()
                        } catch (e: IOException) {
                           e.printStackTrace()
                        }
                     }
                     // Only a fully copied stream is moved to filePath, and a failed rename also
                     // counts as failure.
                     if (success) success = tempFile.renameTo(helpFile)
                  }
               }
               // A non-2xx response or a missing body leaves success false.
               success
            }).compose(NetworkScheduler.compose()).subscribe({ success ->
               listener.onComplete(success, if (success) filePath else null)
            }, {
               listener.onComplete(false, null)
            })
         }
      }
   }
   fun download2(url: String, filePath: String, listener: FileDownloadListener) {
      val topActivity = ActivityUtils.getTopActivity() as FragmentActivity
      RxPermissions(topActivity).request(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE).subscribe {
         if (it) {
            NetClient.api.downloadFile2(url).map({
            }).compose(NetworkScheduler.compose()).subscribe {
               listener.onComplete(true, filePath)
            }
         }
      }
   }
}
