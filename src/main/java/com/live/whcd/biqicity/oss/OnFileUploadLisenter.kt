/*
 * Upload callbacks used by OssManager and QiniuOssManager for result, failure and progress.
 */
package com.live.whcd.biqicity.oss

interface OnFileUploadLisenter {
    fun onSuccess(filePath: String)
    fun onError()
    fun onProgress(currentSize: Long, totalSize: Long)
}
