package com.live.whcd.biqicity.http

/**
 * @desc 网络访问Url配置
 */
class ServiceConfig {
    companion object {

        const val BASE_URL: String = "https://api.example/api/"

        const val MUSIC_URL: String = "https://hifive-openapi-qa.hifiveai.com"
    }
}
