// Stand-in for the project's customised TUIKit MessageListAdapter: binds a chat's MessageInfos.
// Custom messages go to the MessageLayout's custom drawer; text goes to an ordinary bubble row,
// or, once setLiveChat(true), to the live-room row MessageLiveHolder.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageContentHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageEmptyHolder;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.MessageLiveHolder;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.util.ArrayList;
import java.util.List;

public class MessageListAdapter extends RecyclerView.Adapter<MessageEmptyHolder> {
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_CUSTOM = 1;
    private static final int TYPE_LIVE = 2;

    private final List<MessageInfo> data = new ArrayList<>();
    private MessageLayout.OnItemClickListener onItemClickListener;
    private boolean liveChat;
    private MessageLayout messageLayout;

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        this.onItemClickListener = listener;
        notifyDataSetChanged();
    }

    public MessageLayout.OnItemClickListener getOnItemClickListener() {
        return onItemClickListener;
    }

    /** Live-room chat: rows drawn by MessageLiveHolder. */
    public void setLiveChat(boolean liveChat) {
        this.liveChat = liveChat;
        notifyDataSetChanged();
    }

    public boolean isLiveChat() {
        return liveChat;
    }

    public MessageLayout getMessageLayout() {
        return messageLayout;
    }

    public MessageInfo getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public List<MessageInfo> getData() {
        return data;
    }

    public void addItem(MessageInfo info) {
        data.add(info);
        notifyItemInserted(data.size() - 1);
    }

    public void setItems(List<MessageInfo> items) {
        data.clear();
        data.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (recyclerView instanceof MessageLayout) messageLayout = (MessageLayout) recyclerView;
    }

    @Override
    public int getItemViewType(int position) {
        MessageInfo info = data.get(position);
        if (info.getTIMMessage() != null && info.getTIMMessage().getElement(0) instanceof TIMCustomElem) {
            return TYPE_CUSTOM;
        }
        return liveChat ? TYPE_LIVE : TYPE_TEXT;
    }

    @Override
    public MessageEmptyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LIVE) {
            return new MessageLiveHolder(MessageEmptyHolder.createItemView(parent.getContext(), false));
        }
        boolean avatars = !(viewType == TYPE_CUSTOM && liveChat);
        return new MessageContentHolder(MessageEmptyHolder.createItemView(parent.getContext(), avatars));
    }

    @Override
    public void onBindViewHolder(MessageEmptyHolder holder, int position) {
        holder.setAdapter(this);
        holder.setOnItemClickListener(onItemClickListener);
        holder.layoutViews(data.get(position), position);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
