package com.live.whcd.biqicity.http

/**
 * The body of a file fetched through Api.downloadFile2.
 */
class DownloadResponseBody
