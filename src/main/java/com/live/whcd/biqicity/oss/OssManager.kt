/*
 * Uploads local files to an OSS bucket and presigns read links for stored objects. init creates
 * the single client only once and must come before upload, which needs that client. Later init
 * calls change only the bucket name used for uploads. Each upload gets a unique time-based key and
 * reports progress through the listener. The upload's task is kept so that cancelTask can stop the
 * most recent one.
 */
package com.live.whcd.biqicity.oss

import android.content.Context
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.ClientException
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.ServiceException
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask
import com.alibaba.sdk.android.oss.model.PutObjectRequest
import com.alibaba.sdk.android.oss.model.PutObjectResult
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.utils.Constants
import com.live.whcd.biqicity.utils.RegexUtil
import java.util.Date
import org.jetbrains.anko.runOnUiThread

object OssManager {

    private var oss: OSS?= null
    private var bucketName: String?= null
    private var task: OSSAsyncTask<PutObjectResult> ?= null
    /**
     * The last millisecond value handed out as an object key; only nextKeyTime changes it.
     */
    private var lastKeyTime = 0L

    /**
     * Synchronized so that concurrent uploads cannot read the same lastKeyTime. If the clock has
     * not moved past the last value, it returns one more: with lastKeyTime 1700 and now 1700, it
     * returns 1701.
     */
    @Synchronized
    private fun nextKeyTime(): Long {
        val now = System.currentTimeMillis()
        lastKeyTime = if (now > lastKeyTime) now else lastKeyTime + 1
        return lastKeyTime
    }

    fun init(
        context: Context,
        endpoint: String,
        bucketName: String,
        accessKeyId: String,
        accessKeySecret: String,
        SecurityToken: String
    ) {
        // The client is built only on the first call, so any endpoint or credentials passed later
        // are ignored.
        if(oss == null) {
            // Temporary credentials carry their security token; a plain key pair signs on the device.
            val credentialProvider = if (SecurityToken.isEmpty())
                OSSConfig.newCustomSignerCredentialProvider(accessKeyId, accessKeySecret)
            else OSSStsTokenCredentialProvider(accessKeyId, accessKeySecret, SecurityToken)
            val conf = ClientConfiguration()
            // Timeouts are in milliseconds, so 15000 is 15 seconds; up to 5 requests run at once,
            // and a failed one is retried at most twice.
            conf.connectionTimeout = 15000
            conf.socketTimeout = 15000
            conf.maxConcurrentRequest = 5
            conf.maxErrorRetry = 2
            oss = OSSClient(context, endpoint, credentialProvider, conf)
        }
        this.bucketName = bucketName
    }

    fun getResourceUrl(key: String):String? {
        // Links expire ten hours ahead, since 1000*60*60*10 is 36,000,000 ms. A ClientException
        // yields null, and so does a client that was never initialised.
        val expiration = Date(Date().time + (1000 * 60 * 60 * 10).toLong())
        return try {
            oss?.presignConstrainedObjectURL(Constants.OSS.BUCKET_NAME, key, expiration.time)
        } catch (e: ClientException) {
            e.printStackTrace()
            null
        }

    }

    fun upload(filePath: String, lisenter: OnFileUploadLisenter) {
        // The key is the epoch millis plus the file ending; the millis are kept strictly
        // increasing so that two uploads never share a key.
        val dateStr = nextKeyTime().toString() + RegexUtil.getFileEnd(filePath)
        val put = PutObjectRequest(bucketName, dateStr, filePath)
        put.progressCallback =
            OSSProgressCallback { _, currentSize, totalSize ->
                lisenter.onProgress(currentSize, totalSize)
            }
        // oss!! throws if init has not run. The task field holds only the latest upload, so
        // cancelTask cannot reach an earlier one.
        task = oss!!.asyncPutObject(put,
            object : OSSCompletedCallback<PutObjectRequest, PutObjectResult> {
                override fun onSuccess(request: PutObjectRequest, result: PutObjectResult) {
                    val objectKey = request.objectKey
                    // Success and failure are posted to the UI thread; progress arrives on the SDK's
                    // callback thread.
                    App.context.runOnUiThread {
                        // The reported path is Constants.OSS.BUCKET_PREFIX joined to the generated
                        // key.
                        lisenter.onSuccess(Constants.OSS.BUCKET_PREFIX + objectKey)
                    }
                }

                override fun onFailure(
                    request: PutObjectRequest,
                    clientExcepion: ClientException?,
                    serviceException: ServiceException?
                ) {
                    if (clientExcepion != null) {
                        clientExcepion.printStackTrace()
                    }
                    App.context.runOnUiThread {
                        lisenter.onError()
                    }
                }
            })
    }

    fun cancelTask() {
        task?.cancel()
    }
}
