package com.live.whcd.biqicity.ui.fragment

/**
 * Owner of the chat user-card actions (ChatC2CAction, FollowAction, ShowUserDetailAction): gives
 * them the chat fragment whose card and presenter they use.
 */
class ChatUserActions(val fragment: LiveChatFragment)
