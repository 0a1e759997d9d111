/*
 * Wraps a list of Gold entries so they travel as one object.
 */
package com.live.whcd.biqicity.bean.response

data class GoldData(
    var goldList: List<Gold>
)
