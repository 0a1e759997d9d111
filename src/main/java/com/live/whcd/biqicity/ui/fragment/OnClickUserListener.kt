package com.live.whcd.biqicity.ui.fragment

/**
 * Implemented by the activity hosting LiveChatFragment, which handles the buttons of the chat
 * user card.
 */
interface OnClickUserListener {
    /** Opens the home page of the user [userId]. */
    fun searchUser(userId: String)

    /** Opens a private chat with the user. */
    fun chatUser(userId: String, icon: String?, name: String?)
}
