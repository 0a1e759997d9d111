/*
 * Immutable data class that pairs a name with a path string.
 */
package com.live.whcd.biqicity.bean

data class VideoGifModel(val name: String, val path: String)
