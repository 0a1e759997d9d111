/*
 * Wraps the list of HomeLiveTab entries, each a name and id pair.
 */
package com.live.whcd.biqicity.bean.response

data class HomeLiveItem(
    val tabs: List<HomeLiveTab>
)
