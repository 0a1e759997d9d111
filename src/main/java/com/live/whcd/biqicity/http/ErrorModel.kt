/*
 * Holds a numeric status code with its display message, as built by NetErrorType.
 */
package com.live.whcd.biqicity.http

data class ErrorModel(var status: Int,var message: String) {
}
