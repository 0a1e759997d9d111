/*
 * Pairs a local item of any type with a url, empty by default, and a video flag.
 */
package com.live.whcd.biqicity.bean

data class UploadModel(var local: Any, var url: String = "", var isVideo:Boolean = false)
