/*
 * Uploads files to Qiniu storage using an upload token fetched from the backend. init must run
 * before upload because it creates the lateinit upload manager; it fetches a token only when a
 * user is logged in. Uploads use a time-based key and the cached token, which stays empty until a
 * fetch succeeds.
 */
package com.live.whcd.biqicity.oss

import com.live.whcd.biqicity.ext.judgeNull
import com.live.whcd.biqicity.ext.toast
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.http.ErrorModel
import com.live.whcd.biqicity.http.NetClient
import com.live.whcd.biqicity.http.NetResponse
import com.live.whcd.biqicity.http.NetworkScheduler
import com.live.whcd.biqicity.http.RestResult
import com.live.whcd.biqicity.utils.RegexUtil
import com.qiniu.android.storage.Configuration
import com.qiniu.android.storage.UpCancellationSignal
import com.qiniu.android.storage.UpCompletionHandler
import com.qiniu.android.storage.UpProgressHandler
import com.qiniu.android.storage.UploadManager
import com.qiniu.android.storage.UploadOptions
import kotlin.math.roundToLong

object QiniuOssManager {
    private lateinit var mUploadManager: UploadManager
    private var mToken = ""
    /**
     * One flag shared by all uploads: the cancellation signal polls it, upload resets it and
     * cancelTask sets it.
     */
    private var isCancelled = false
    fun init() {
        val config = Configuration.Builder()
            .useHttps(true)
            .responseTimeout(60)
            .build()
        mUploadManager = UploadManager(config, 3)
        if (UserHelper.checkLogin()) loadToken()
    }


    /**
     * Replaces mToken when the response succeeds. On a failed result or a failed request it shows
     * the message as a toast and keeps the old token.
     */
    fun loadToken() {
        NetClient.api.getQiniuUploadToken()
            .compose(NetworkScheduler.compose())
            .subscribe(object : NetResponse<RestResult<String>>(showDialog = false) {
                override fun success(data: RestResult<String>) {
                    if (data.isSuccess()) {
                        mToken = data.data.judgeNull()
                    } else {
                        data.msg.toast()
                    }
                }

                override fun failure(statusCode: Int, errorModel: ErrorModel) {
                    errorModel.message.toast()
                }
            })
    }

    /**
     * 上传
     */
    fun upload(filePath: String, lisenter: OnFileUploadLisenter) {
        isCancelled = false
        // The key is the current epoch millis followed by the file ending from
        // RegexUtil.getFileEnd.
        val dateStr = System.currentTimeMillis().toString() + RegexUtil.getFileEnd(filePath)
        val completionHandler =
            UpCompletionHandler { key, info, res ->
                if (info != null && info.isOK) {
                    lisenter.onSuccess(key)
                } else {
                    // Status -4 or -5 triggers a fresh token fetch and a retry prompt. The
                    // listener still gets onError, so the caller must start the upload again.
                    if (info.statusCode == -4 || info.statusCode == -5) {
                        loadToken()
                        "上传失败,请重试".toast()
                    }
                    lisenter.onError()
                    println("文件上传失败----->${info.error}")
                }
            }
        val upOptions = UploadOptions(
            null, null, false,
            UpProgressHandler { key, percent ->
                lisenter.onProgress((percent * 100).roundToLong(), 100)
                println("qiniu$key: $percent")
            },
            UpCancellationSignal { isCancelled }
        )
//        朝上传管理器中，添加上传任务即可
        mUploadManager.put(filePath, dateStr, mToken, completionHandler, upOptions)


    }

    fun cancelTask() {
        isCancelled = true
    }
}
