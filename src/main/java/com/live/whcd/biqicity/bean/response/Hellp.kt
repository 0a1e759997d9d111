/*
 * Name and text pair, used as an element of HellpCenterData.link.
 */
package com.live.whcd.biqicity.bean.response

data class Hellp(var name:String,
        var context:String) {
}
