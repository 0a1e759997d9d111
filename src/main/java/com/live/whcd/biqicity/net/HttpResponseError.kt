/*
 * Declares a Throwable that carries only a message string.
 */
package com.live.whcd.biqicity.net

class HttpResponseError(msg: String): Throwable(msg)
