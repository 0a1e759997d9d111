/*
 * Response body wrapper that counts bytes as they are read and passes the running count and the
 * total to the listener's onProgress.
 */
package com.live.whcd.biqicity.http.download

import okhttp3.MediaType
import okhttp3.ResponseBody
import okio.Buffer
import okio.BufferedSource
import okio.ForwardingSource
import okio.Okio

/**
 * Wraps a download body and reports the bytes read so far, with the total, to the listener.
 */
class ProgressResponseBody(private val body: ResponseBody?, private val listener: FileDownloadListener) : ResponseBody() {
    /**
     * Built lazily on the first source() call; body must be non-null by then, as !! throws
     * otherwise.
     */
    private val source: BufferedSource by lazy {
        Okio.buffer(object : ForwardingSource(body!!.source()) {
            private var read = 0L
            override fun read(sink: Buffer, byteCount: Long): Long {
                val n = super.read(sink, byteCount)
                // -1 marks the end of the stream and is not added, so reads of 8192 and then 4000
                // bytes report 8192 and then 12192.
                if (n != -1L) {
                    read += n
                    listener.onProgress(read, contentLength())
                }
                return n
            }
        })
    }

    override fun contentType(): MediaType? = body?.contentType()

    override fun contentLength(): Long = body?.contentLength() ?: -1

    override fun source(): BufferedSource = source
}
