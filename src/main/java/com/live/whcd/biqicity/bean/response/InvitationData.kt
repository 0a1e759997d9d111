/*
 * Wraps a reassignable reference to a list of InvitationDetails records.
 */
package com.live.whcd.biqicity.bean.response

data class InvitationData(var detList: List<InvitationDetails>)
