// Stand-in for TUIKit's ConversationListLayout: the list of conversations (icon, title, last
// message, time, unread count), with item clicks and the text-size / icon / unread-dot settings.
package com.tencent.qcloud.tim.uikit.modules.conversation;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean;
import com.tencent.qcloud.tim.uikit.modules.conversation.base.ConversationInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ConversationListLayout extends RecyclerView {
    public interface OnItemClickListener {
        void onItemClick(View view, int position, ConversationInfo conversationInfo);
    }

    private final List<ConversationInfo> data = new ArrayList<>();
    private OnItemClickListener onItemClickListener;
    private int topTextSize = 15;
    private int bottomTextSize = 13;
    private int dateTextSize = 11;
    private boolean roundIcon;
    private boolean unreadDotDisabled;

    public ConversationListLayout(Context context) {
        this(context, null);
    }

    public ConversationListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context));
        setAdapter(new Adapter<RowHolder>() {
            @Override
            public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RowHolder(parent.getContext());
            }

            @Override
            public void onBindViewHolder(RowHolder holder, int position) {
                holder.bind(data.get(position), position);
            }

            @Override
            public int getItemCount() {
                return data.size();
            }
        });
    }

    public void setDataSource(List<ConversationInfo> list) {
        data.clear();
        data.addAll(list);
        getAdapter().notifyDataSetChanged();
    }

    public List<ConversationInfo> getDataSource() {
        return data;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setItemTopTextSize(int size) {
        topTextSize = size;
        getAdapter().notifyDataSetChanged();
    }

    public void setItemBottomTextSize(int size) {
        bottomTextSize = size;
        getAdapter().notifyDataSetChanged();
    }

    public void setItemDateTextSize(int size) {
        dateTextSize = size;
        getAdapter().notifyDataSetChanged();
    }

    public void enableItemRoundIcon(boolean round) {
        roundIcon = round;
        getAdapter().notifyDataSetChanged();
    }

    public void disableItemUnreadDot(boolean disable) {
        unreadDotDisabled = disable;
        getAdapter().notifyDataSetChanged();
    }

    /** The text a row shows for a message: a live-chat JSON line shows its content. */
    static String summary(MessageInfo msg) {
        if (msg == null || msg.getTIMMessage() == null) return "";
        TIMElem elem = msg.getTIMMessage().getElement(0);
        if (elem instanceof TIMCustomElem) return "[自定义消息]";
        if (!(elem instanceof TIMTextElem)) return "";
        String text = ((TIMTextElem) elem).getText();
        if (text.startsWith("{")) {
            try {
                LiveChatBean bean = new Gson().fromJson(text.replaceAll("&quot;", "\""), LiveChatBean.class);
                if (bean != null && bean.getContent() != null) return bean.getContent();
            } catch (Exception ignored) {
                // plain text after all
            }
        }
        return text;
    }

    private class RowHolder extends ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView message;
        final TextView date;
        final TextView unread;

        RowHolder(Context context) {
            super(new LinearLayout(context));
            float density = context.getResources().getDisplayMetrics().density;
            int pad = (int) (12 * density);
            LinearLayout row = (LinearLayout) itemView;
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setPadding(pad, pad, pad, pad);
            row.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            icon = new ImageView(context);
            row.addView(icon, new LinearLayout.LayoutParams((int) (44 * density), (int) (44 * density)));
            LinearLayout texts = new LinearLayout(context);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(pad, 0, pad, 0);
            title = new TextView(context);
            title.setTextColor(Color.BLACK);
            title.setSingleLine(true);
            message = new TextView(context);
            message.setTextColor(Color.GRAY);
            message.setSingleLine(true);
            texts.addView(title);
            texts.addView(message);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            LinearLayout side = new LinearLayout(context);
            side.setOrientation(LinearLayout.VERTICAL);
            side.setGravity(Gravity.END);
            date = new TextView(context);
            date.setTextColor(Color.GRAY);
            unread = new TextView(context);
            unread.setTextColor(Color.WHITE);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            unread.setGravity(Gravity.CENTER);
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.RED);
            unread.setBackground(dot);
            unread.setMinWidth((int) (16 * density));
            side.addView(date);
            side.addView(unread);
            row.addView(side);
        }

        void bind(final ConversationInfo info, final int position) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(roundIcon ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            shape.setColor(info.isGroup() ? Color.parseColor("#FF4A90E2") : Color.parseColor("#FFFF5A4B"));
            icon.setImageDrawable(shape);
            title.setText(info.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, topTextSize);
            message.setText(summary(info.getLastMessage()));
            message.setTextSize(TypedValue.COMPLEX_UNIT_SP, bottomTextSize);
            date.setTextSize(TypedValue.COMPLEX_UNIT_SP, dateTextSize);
            date.setText(formatTime(info.getLastMessageTime()));
            unread.setText(String.valueOf(info.getUnRead()));
            unread.setVisibility(!unreadDotDisabled && info.getUnRead() > 0 ? VISIBLE : GONE);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onItemClick(v, position, info);
                }
            });
        }
    }

    private static String formatTime(long millis) {
        if (millis <= 0) return "";
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(millis);
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm" : "MM-dd", Locale.CHINA).format(new Date(millis));
    }
}
