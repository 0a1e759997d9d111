/*
 * One user entry, holding a name, a picture string and a time string.
 */
package com.live.whcd.biqicity.bean.response

data class InvitationUser(var userName: String, var pic: String, var time: String)
