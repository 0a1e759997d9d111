/*
 * Holds a response's dynamics entries as one replaceable list of Dynamics items.
 */
package com.live.whcd.biqicity.bean.response

data class DynamicData(
    var dynamicsList: List<Dynamics>
)
