/*
 * Holds the fixed API base address plus the H5 page and share addresses.
 */
package com.live.whcd.biqicity.net

class Urls {
    companion object {
        const val BASE_URL = "https://api.example/beachCity/api/"
        const val H5_URL = "https://m.site.example/"
        const val SHARE_URL = "https://www.site.example"

    }
}
