/*
 * Holds one tab entry as a name string and an id string.
 */
package com.live.whcd.biqicity.bean.response

data class HomeLiveTab(
    val name: String,
    val id: String
)
