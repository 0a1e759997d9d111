package com.live.whcd.biqicity.http

/**
 * @desc 网络访问Url配置
 */
class ServiceConfig {
    companion object {

        const val BASE_URL: String = "https://api.example/api/"

        const val MUSIC_URL: String = "https://hifive-openapi-qa.hifiveai.com"

        /**
         * The system property "biqicity.api.host" (for example http://127.0.0.1:8080), when set,
         * replaces the scheme and host of a backend base URL; the path is kept.
         */
        fun host(url: String): String {
            val host = System.getProperty("biqicity.api.host") ?: return url
            return url.replaceFirst(Regex("^https?://[^/]+"), host)
        }
    }
}
