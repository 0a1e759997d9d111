/*
 * Data class that pairs a url with an integer loop value.
 */
package com.live.whcd.biqicity.bean

data class SvgInfo(var loop:Int,var url:String)
