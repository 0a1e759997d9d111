/*
 * Wraps the list of Hellp entries held under the link field.
 */
package com.live.whcd.biqicity.bean.response

data class HellpCenterData(var link: List<Hellp>) {
}
