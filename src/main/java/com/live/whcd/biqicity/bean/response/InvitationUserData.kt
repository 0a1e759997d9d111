/*
 * Pairs a user name and picture with a list of InvitationUser entries.
 */
package com.live.whcd.biqicity.bean.response

data class InvitationUserData(var userName: String, var pic: String, var userList: List<InvitationUser>)
