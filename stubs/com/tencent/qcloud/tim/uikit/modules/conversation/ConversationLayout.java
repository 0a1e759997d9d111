// Stand-in for TUIKit's ConversationLayout: a title bar (id conversation_title) over the list of
// the logged-in identity's conversations from the IM stand-in (id conversation_list), kept up to
// date as messages arrive.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;

import java.util.ArrayList;
import java.util.List;

public class ConversationLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final ConversationListLayout conversationList;
    private boolean initialised;

    private final TIMMessageListener refresher = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            loadConversations();
            return false;
        }
    };

    public ConversationLayout(Context context) {
        this(context, null);
    }

    public ConversationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.tuikit_conversation_layout, this, true);
        titleBar = findViewById(R.id.conversation_title);
        conversationList = findViewById(R.id.conversation_list);
    }

    /** Titles the screen and lists the conversations. */
    public void initDefault() {
        titleBar.setTitle("会话");
        titleBar.getLeftIcon().setVisibility(View.GONE);
        initialised = true;
        loadConversations();
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public ConversationListLayout getConversationList() {
        return conversationList;
    }

    private void loadConversations() {
        List<ConversationInfo> list = new ArrayList<>();
        for (TIMConversation c : TIMManager.getInstance().getConversationList()) {
            ConversationInfo info = new ConversationInfo();
            info.setId(c.getPeer());
            info.setTitle(c.getPeer());
            info.setGroup(c.getType() == TIMConversationType.Group);
            info.setUnRead((int) c.getUnreadMessageNum());
            TIMMessage last = c.getLastMsg();
            if (last != null) {
                MessageInfo lastInfo = MessageInfoUtil.fromTIMMessage(last);
                info.setLastMessage(lastInfo);
                info.setLastMessageTime(lastInfo.getMsgTime());
            }
            list.add(info);
        }
        conversationList.setDataSource(list);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        TIMManager.getInstance().addMessageListener(refresher);
        if (initialised) loadConversations();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TIMManager.getInstance().removeMessageListener(refresher);
    }
}
