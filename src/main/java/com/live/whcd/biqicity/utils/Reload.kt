package com.live.whcd.biqicity.utils

/**
 * A page that loads its list again for a new filter value (for example a class id; "" for none).
 */
interface Reload {
    fun reload(params: String)
}
