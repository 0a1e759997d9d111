/*
 * Supplies empty OnFileUploadLisenter callbacks so a subclass overrides only the ones it needs.
 */
package com.live.whcd.biqicity.oss

open class SimpleOnFileUploadListener : OnFileUploadLisenter {

    override fun onProgress(currentSize: Long, totalSize: Long) {

    }

    override fun onError() {

    }

    override fun onSuccess(filePath: String) {

    }


}
