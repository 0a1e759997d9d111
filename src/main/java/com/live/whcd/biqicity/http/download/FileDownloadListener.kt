/*
 * Callbacks for download progress and the final result.
 */
package com.live.whcd.biqicity.http.download

/**
 * @desc 文件下载
 */
interface FileDownloadListener {
    fun onProgress(progress: Long, total: Long)
    fun onComplete(success: Boolean, filePath: String?)
}
