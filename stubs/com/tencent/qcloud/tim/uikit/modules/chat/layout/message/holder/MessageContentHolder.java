// Stand-in for TUIKit: the row of an ordinary chat (text in a bubble beside the sender's avatar,
// own messages on the right) and of custom messages, which the MessageLayout's
// IOnCustomMessageDrawListener draws into the content frame.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

public class MessageContentHolder extends MessageEmptyHolder implements ICustomMessageViewGroup {
    private TextView textView;

    public MessageContentHolder(View itemView) {
        super(itemView);
    }

    @Override
    public int getVariableLayout() {
        return 0;
    }

    @Override
    public void initVariableViews() {
        textView = new TextView(itemView.getContext());
        int pad = (int) (10 * itemView.getResources().getDisplayMetrics().density);
        textView.setPadding(pad, pad / 2 + 2, pad, pad / 2 + 2);
    }

    @Override
    public void addMessageContentView(View view) {
        if (view.getParent() instanceof ViewGroup) ((ViewGroup) view.getParent()).removeView(view);
        msgContentFrame.addView(view);
    }

    @Override
    public void layoutViews(final MessageInfo msg, final int position) {
        super.layoutViews(msg, position);
        MessageLayout layout = adapter != null ? adapter.getMessageLayout() : null;
        boolean self = msg.isSelf();
        if (rowLayout != null) rowLayout.setGravity(self ? Gravity.END : Gravity.START);
        if (leftUserIcon != null) {
            leftUserIcon.setVisibility(self ? View.GONE : View.VISIBLE);
            rightUserIcon.setVisibility(self ? View.VISIBLE : View.GONE);
            if (self && TUIKit.userIcon != null && !TUIKit.userIcon.isEmpty()) {
                RequestOptions options = layout != null && layout.getAvatarRadius() > 0
                        ? RequestOptions.circleCropTransform() : new RequestOptions();
                Glide.with(itemView.getContext()).load(TUIKit.userIcon).apply(options).into(rightUserIcon);
            }
            View.OnClickListener iconClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) onItemClickListener.onUserIconClick(v, position, msg);
                }
            };
            leftUserIcon.setOnClickListener(iconClick);
            rightUserIcon.setOnClickListener(iconClick);
        }
        msgContentFrame.removeAllViews();
        msgContentFrame.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (onItemClickListener != null) onItemClickListener.onMessageLongClick(v, position, msg);
                return true;
            }
        });
        if (msg.getTIMMessage() != null && msg.getTIMMessage().getElement(0) instanceof TIMCustomElem) {
            msgContentFrame.setBackground(null);
            IOnCustomMessageDrawListener drawer = layout != null ? layout.getOnCustomMessageDrawListener() : null;
            if (drawer != null) {
                drawer.onDraw(this, msg);
                return;
            }
        }
        Drawable bubble = layout == null ? null : self ? layout.getRightBubble() : layout.getLeftBubble();
        if (bubble == null) {
            GradientDrawable d = new GradientDrawable();
            d.setCornerRadius(8 * itemView.getResources().getDisplayMetrics().density);
            d.setColor(self ? Color.parseColor("#FFFF5A4B") : Color.parseColor("#FFEEEEEE"));
            bubble = d;
        }
        msgContentFrame.setBackground(bubble);
        if (layout != null) {
            textView.setTextColor(self ? layout.getRightChatContentFontColor() : layout.getLeftChatContentFontColor());
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, layout.getChatContextFontSize());
        }
        FaceManager.handlerEmojiText(textView, String.valueOf(msg.getExtra()), false);
        msgContentFrame.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }
}
