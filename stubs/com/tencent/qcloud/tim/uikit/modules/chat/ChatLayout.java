// Stand-in for the project's customised TUIKit ChatLayout: a chat screen part with a title bar,
// the message list and the input bar, for the conversation named by its ChatInfo. It lists the
// conversation's stored messages, sends through the IM stand-in (adding each sent message to the
// list) and adds the messages that arrive in that conversation. In a live room
// (MessageListAdapter.setLiveChat(true)) each arriving group message is also posted on EventBus
// as its MessageInfo, gift and live-state lines (LiveChatBean types 2, 3, 4, 12) also as the
// LiveChatBean, and a violation notice (custom type 5) as ImMessageEvent.ANCHOR_LIVE_FORBIDDEN.
package com.tencent.qcloud.tim.uikit.modules.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.event.ImMessageEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatProvider;
import com.tencent.qcloud.tim.uikit.modules.chat.bean.BaseCustomMsg;
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.input.InputLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class ChatLayout extends LinearLayout {
    private final TitleBarLayout titleBar;
    private final MessageLayout messageLayout;
    private final InputLayout inputLayout;
    private MessageListAdapter adapter;
    private ChatProvider provider;
    private ChatInfo chatInfo;
    private boolean listening;

    private final TIMMessageListener messageListener = new TIMMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            for (TIMMessage msg : msgs) onMessage(msg);
            return false;
        }
    };

    public ChatLayout(Context context) {
        this(context, null);
    }

    public ChatLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        titleBar = new TitleBarLayout(context);
        addView(titleBar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        messageLayout = new MessageLayout(context);
        addView(messageLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        inputLayout = new InputLayout(context);
        addView(inputLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Sets up the message list and the input bar's sending. */
    public void initDefault() {
        if (adapter != null) return;
        adapter = new MessageListAdapter();
        messageLayout.setAdapter(adapter);
        provider = new ChatProvider(adapter, messageLayout);
        inputLayout.setMessageHandler(new InputLayout.MessageHandler() {
            @Override
            public void sendMessage(MessageInfo msg) {
                ChatLayout.this.sendMessage(msg);
            }
        });
    }

    public ChatInfo getChatInfo() {
        return chatInfo;
    }

    /** Shows the conversation of chatInfo: its title and stored messages, then new ones. */
    public void setChatInfo(ChatInfo chatInfo) {
        initDefault();
        this.chatInfo = chatInfo;
        if (chatInfo == null) return;
        titleBar.setTitle(chatInfo.getChatName());
        if (chatInfo.getType() == TIMConversationType.Group) {
            GroupChatManagerKit.getInstance().mCurrentProvider = provider;
        }
        TIMConversation conversation = conversation();
        // Stored messages are read once here and put ahead of anything already listed, unlike
        // TUIKit's ChatLayout, which loads history page by page and fetches older pages when the
        // list is pulled down; this stub has no paging.
        conversation.getLocalMessage(0, null, new TIMValueCallBack<List<TIMMessage>>() {
            @Override
            public void onError(int code, String desc) {
            }

            @Override
            public void onSuccess(List<TIMMessage> msgs) {
                List<MessageInfo> items = new ArrayList<>();
                for (TIMMessage m : msgs) items.add(MessageInfoUtil.fromTIMMessage(m));
                items.addAll(adapter.getData());
                adapter.setItems(items);
                messageLayout.scrollToEnd();
            }
        });
        conversation.setReadMessage(null, null);
        if (isAttachedToWindow()) startListening();
    }

    public TitleBarLayout getTitleBar() {
        return titleBar;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public InputLayout getInputLayout() {
        return inputLayout;
    }

    /** Sends msg to this conversation; once sent it is added to the list. */
    public void sendMessage(final MessageInfo msg) {
        if (chatInfo == null || msg == null || msg.getTIMMessage() == null) return;
        // The message joins the list only after the send succeeds, with its time and sender taken
        // from the sent TIMMessage; TUIKit's chat manager instead adds it at once with a sending
        // status and updates it when the result comes.
        conversation().sendMessage(msg.getTIMMessage(), new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                // A failed send only shows a toast and the message never appears, whereas TUIKit
                // keeps it in the list marked as failed.
                ToastUtil.toastShortMessage("发送失败(" + code + "): " + desc);
            }

            @Override
            public void onSuccess(TIMMessage timMessage) {
                msg.setMsgTime(timMessage.timestamp() * 1000);
                msg.setFromUser(timMessage.getSender());
                provider.addMessageInfo(msg);
            }
        });
    }

    private TIMConversation conversation() {
        return TIMManager.getInstance().getConversation(chatInfo.getType(), chatInfo.getId());
    }

    private void onMessage(TIMMessage msg) {
        if (chatInfo == null || msg.getConversation() == null) return;
        if (msg.getConversation().getType() != chatInfo.getType()
                || !msg.getConversation().getPeer().equals(chatInfo.getId())) {
            return;
        }
        MessageInfo info = MessageInfoUtil.fromTIMMessage(msg);
        provider.addMessageInfo(info);
        msg.getConversation().setReadMessage(msg, null);
        if (adapter.isLiveChat() && chatInfo.getType() == TIMConversationType.Group) {
            EventBus.getDefault().post(info);
            postLiveEvents(msg);
        }
    }

    private void postLiveEvents(TIMMessage msg) {
        TIMElem elem = msg.getElement(0);
        Gson gson = new Gson();
        try {
            if (elem instanceof TIMTextElem) {
                String text = ((TIMTextElem) elem).getText().replaceAll("&quot;", "\"");
                if (!text.startsWith("{")) return;
                LiveChatBean bean = gson.fromJson(text, LiveChatBean.class);
                if (bean != null && (bean.isGift() || bean.getType() == 12)) EventBus.getDefault().post(bean);
            } else if (elem instanceof TIMCustomElem) {
                String json = new String(((TIMCustomElem) elem).getData(), Charset.forName("UTF-8"));
                BaseCustomMsg custom = gson.fromJson(json, BaseCustomMsg.class);
                if (custom != null && custom.getType() == 5) {
                    EventBus.getDefault().post(new ImMessageEvent(ImMessageEvent.ANCHOR_LIVE_FORBIDDEN, custom.getData()));
                }
            }
        } catch (Exception ignored) {
            // not a payload of this app
        }
    }

    private void startListening() {
        if (!listening) {
            TIMManager.getInstance().addMessageListener(messageListener);
            listening = true;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (chatInfo != null) {
            if (chatInfo.getType() == TIMConversationType.Group) {
                GroupChatManagerKit.getInstance().mCurrentProvider = provider;
            }
            startListening();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        TIMManager.getInstance().removeMessageListener(messageListener);
        listening = false;
        if (GroupChatManagerKit.getInstance().mCurrentProvider == provider) {
            GroupChatManagerKit.getInstance().mCurrentProvider = null;
        }
    }
}
