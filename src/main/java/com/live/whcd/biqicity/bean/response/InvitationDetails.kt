/*
 * One invitation record: a user name, a gold amount and a time string.
 */
package com.live.whcd.biqicity.bean.response

data class InvitationDetails(var userName: String, var gold: Int, var time: String)
