// Stand-in for TUIKit's GroupChatManagerKit: knows the provider of the group chat on screen.
package com.tencent.qcloud.tim.uikit.modules.chat;

import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;

public class GroupChatManagerKit {
    private static final GroupChatManagerKit INSTANCE = new GroupChatManagerKit();

    /** The message list of the group ChatLayout on screen, or null. */
    public ChatProvider mCurrentProvider;

    public static GroupChatManagerKit getInstance() {
        return INSTANCE;
    }
}
