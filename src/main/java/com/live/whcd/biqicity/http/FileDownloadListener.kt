package com.live.whcd.biqicity.http

/**
 * 下载回调
 */
interface FileDownloadListener {
   // 下载进度
   fun  onProgress(progress: Long, total: Long)
   // 下载完成
   fun  onComplete(success: Boolean, filePath: String?)
}
