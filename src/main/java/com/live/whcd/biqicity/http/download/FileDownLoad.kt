/*
 * Downloads files with Retrofit, writes them to storage and reports the result through
 * FileDownloadListener. downloadApk builds an APK path and either reports an existing file at once
 * or calls download. download asks for storage permissions, then uses a dedicated Retrofit
 * instance whose OkHttp client can report progress. It streams the body into a ".tmp" file on an
 * IO thread and renames it to the target path. Success or failure is delivered on the main thread.
 */
package com.live.whcd.biqicity.http.download

import android.Manifest
import androidx.fragment.app.FragmentActivity
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.PathUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.bean.VersionBean
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.http.Api
import com.live.whcd.biqicity.http.DownloadResponseBody
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.ServiceConfig
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object FileDownLoad {

    /**
     * A new Retrofit and OkHttp client is built for each call, so the progress listener is tied to
     * this one download.
     */
    internal fun getDownloadRetrofit(listener: FileDownloadListener?): Api {
        val retrofit = Retrofit.Builder()
            .baseUrl(ServiceConfig.host(ServiceConfig.BASE_URL))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .client(getOkHttpDownloadClientBuilder(listener).build())
            .build()
        return retrofit.create(Api::class.java)
    }

    private fun getOkHttpDownloadClientBuilder(progressListener: FileDownloadListener?): OkHttpClient.Builder {
        val builder = OkHttpClient.Builder()
        builder.connectTimeout(30, TimeUnit.SECONDS)
        builder.writeTimeout(30, TimeUnit.SECONDS)
        // The read timeout is in minutes, not seconds, so a long body stream is not cut off
        // partway.
        builder.readTimeout(30, TimeUnit.MINUTES)

        builder.addInterceptor(object : Interceptor {
            @Throws(IOException::class)
            override fun intercept(chain: Interceptor.Chain): Response {
                // Without a listener the response passes through unwrapped. Otherwise its body is
                // replaced by a ProgressResponseBody that is given the listener.
                if (progressListener == null){
                    return chain.proceed(chain.request())
                }
                val response = chain.proceed(chain.request())
                return response.newBuilder()
                    .body(ProgressResponseBody(response.body(), progressListener))
                    .build()
            }
        })

        return builder
    }

    fun downloadApk(versionBean: VersionBean, listener: FileDownloadListener) {
        // For example, versionName "1.2.0" and versionCode 12 give "<downloads>/1.2.0-12.apk".
        val filePath = PathUtils.getExternalDownloadsPath() + "/" + versionBean.versionName + "-" + versionBean.versionCode + ".apk"
        // An existing file at this path counts as a finished download. This is safe because
        // download only creates the final name by renaming a fully written temp file.
        if (FileUtils.isFileExists(filePath)){
            listener.onComplete(true, filePath)
        } else {
            download(versionBean.downloadUrl, filePath, listener)
        }
    }

    fun download(url: String, filePath: String, listener: FileDownloadListener) {
        // RxPermissions needs a FragmentActivity, so the top activity must be one, or the cast
        // throws.
        val rxPermission = RxPermissions(ActivityUtils.getTopActivity() as FragmentActivity)
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(aBoolean: Boolean?) {
                    if (aBoolean!!) {

                        val tempPath = "$filePath.tmp"
                        // This clears any leftover temp file from an earlier attempt before
                        // writing starts.
                        FileUtils.createFileByDeleteOldFile(tempPath)
                        // Because of NetworkScheduler.compose, this map runs on the IO thread
                        // while both subscribe consumers run on the main thread. That is why the
                        // toast and listener calls are made there.
                        getDownloadRetrofit(listener).downloadFile(url)
                            .map(Function<retrofit2.Response<ResponseBody>, Unit> { response ->
                                if (response.isSuccessful) {
                                    val body: ResponseBody? = response.body()
                                    if (body != null) {
                                        val saveFile = File(tempPath)

                                        val inputStream = body.byteStream()
                                        var fos: OutputStream? = null
                                        FileUtils.createOrExistsFile(tempPath)
                                        try {
                                            fos = BufferedOutputStream(FileOutputStream(saveFile, false))
                                            // The body is copied in 512 KB chunks until read
                                            // returns -1.
                                            val bytes2 = ByteArray(1024 * 512)
                                            var len2 = 0
                                            while (inputStream.read(bytes2).also { len2 = it } != -1) {
                                                fos.write(bytes2, 0, len2)
                                            }
                                            fos.flush()
                                        } catch (e: IOException) {
                                            e.printStackTrace()
                                            // The exception is rethrown after logging so the
                                            // Throwable consumer deletes the temp file and reports
                                            // failure.
                                            throw e
                                        } finally {
                                            // Each stream is closed in its own try, so a failure
                                            // closing the input does not stop the output from
                                            // being closed.
                                            try {
                                                inputStream.close()
                                            } catch (e: IOException) {
                                                e.printStackTrace()
                                            }

                                            fos?.let {
                                                try {
                                                    it.close()
                                                } catch (e: IOException) {
                                                    e.printStackTrace()
                                                }
                                            }
                                        }
                                        // The rename happens only after the output is flushed and
                                        // closed, so a partial download never appears under
                                        // filePath.
                                        if (!saveFile.renameTo(File(filePath))) {
                                            throw IOException("rename failed: $filePath")
                                        }
                                    }
                                } else {
                                    // A non-2xx status becomes an IOException, which takes the
                                    // same failure path as a write error.
                                    throw IOException("HTTP " + response.code())
                                }
                            })
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : Consumer<Unit> {
                                override fun accept(t: Unit?) {
                                    listener.onComplete(true, filePath)
                                }
                            }, Consumer<Throwable> { e ->
                                e.printStackTrace()
                                // Any failure, whether HTTP, I/O or rename, removes the temp file,
                                // shows the download_fail toast and reports false with a null
                                // path.
                                File(tempPath).delete()
                                R.string.download_fail.toast()
                                listener.onComplete(false, null)
                            })
                    } else {
                        // If permission is denied, the listener is told of failure without any
                        // request being made.
                        listener.onComplete(false, null)
                    }
                }
            })
    }

    fun download2(url: String, filePath: String, listener: FileDownloadListener) {
        val rxPermission = RxPermissions(ActivityUtils.getTopActivity() as FragmentActivity)
        rxPermission.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe(object : Consumer<Boolean> {
                override fun accept(aBoolean: Boolean?) {
                    if (aBoolean!!) {
                        NetClient.api.downloadFile2(url)
                            .map(Function<DownloadResponseBody, Unit> {
                            })
                            .compose(NetworkScheduler.compose())
                            .subscribe(object : Consumer<Unit> {
                                override fun accept(t: Unit?) {
                                    listener.onComplete(true, filePath)
                                }
                            })
                    }
                }
            })
    }
}
