/*
 * Wraps a list of Guard entries so they travel as one object.
 */
package com.live.whcd.biqicity.bean.response

data class GuardData(
    var guardList: List<Guard>
)
