// Stand-in for TUIKit's ChatProvider: the message list of the chat on screen; adding a message
// shows it at the end of the list.
package com.tencent.qcloud.tim.uikit.modules.chat.base;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.List;

public class ChatProvider {
    private final MessageListAdapter adapter;
    private final MessageLayout layout;

    public ChatProvider(MessageListAdapter adapter, MessageLayout layout) {
        this.adapter = adapter;
        this.layout = layout;
    }

    public boolean addMessageInfo(MessageInfo info) {
        if (info == null) return false;
        adapter.addItem(info);
        layout.scrollToEnd();
        return true;
    }

    public List<MessageInfo> getDataSource() {
        return adapter.getData();
    }
}
