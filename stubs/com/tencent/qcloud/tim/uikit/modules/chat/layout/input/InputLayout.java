// Stand-in for the project's customised TUIKit InputLayout: the chat input bar. A text field and
// a send button hand a message to the MessageHandler (the ChatLayout). In a live room (chatBean
// set) a typed line goes out as the chatBean JSON with the text as content; a guest (chatBean
// without userId) gets a ToLogin event instead, and text with a word from TUIKit.sensitives is
// refused. Extra parts of the live input: the fans badge, the coloured-danmaku switch (mIvCai)
// with its colour list (mLayoutDanmu/mRvColors), the horn button (mIvLaba) and the "more" button
// that replaceMoreInput takes over. Emoji, voice, photo, file and video input are not offered.
package com.tencent.qcloud.tim.uikit.modules.chat.layout.input;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.tencent.qcloud.tim.uikit.TUIKit;
import com.tencent.qcloud.tim.uikit.component.event.ImMessageEvent;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ToLogin;
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfoUtil;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class InputLayout extends LinearLayout {
    public LinearLayout mLayoutDanmu;
    public RecyclerView mRvColors;
    public ImageView mIvCai;
    public TextView mTvFansName;
    public EditText mTextInput;
    public ImageView mIvLaba;
    public ImageView mMoreInputButton;
    private final Button sendButton;

    private MessageHandler messageHandler;
    private LiveChatBean chatBean;

    public interface MessageHandler {
        void sendMessage(MessageInfo msg);
    }

    public InputLayout(Context context) {
        this(context, null);
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.parseColor("#FFF6F6F6"));
        int pad = dp(6);

        mLayoutDanmu = new LinearLayout(context);
        mLayoutDanmu.setVisibility(GONE);
        mRvColors = new RecyclerView(context);
        mRvColors.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        mLayoutDanmu.addView(mRvColors, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(36)));
        addView(mLayoutDanmu, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setPadding(pad, pad, pad, pad);
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mIvCai = new ImageView(context);
        GradientDrawable cai = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{Color.RED, Color.YELLOW, Color.GREEN, Color.BLUE});
        cai.setShape(GradientDrawable.OVAL);
        mIvCai.setImageDrawable(cai);
        mIvCai.setContentDescription("彩色弹幕");
        mIvCai.setVisibility(GONE);
        bar.addView(mIvCai, new LayoutParams(dp(28), dp(28)));

        mTvFansName = new TextView(context);
        mTvFansName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        mTvFansName.setTextColor(Color.parseColor("#FFFF5A4B"));
        mTvFansName.setPadding(pad, 0, pad, 0);
        bar.addView(mTvFansName, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTextInput = new EditText(context);
        mTextInput.setHint("说点什么吧");
        mTextInput.setSingleLine(true);
        mTextInput.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        bar.addView(mTextInput, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mIvLaba = new ImageView(context);
        GradientDrawable laba = new GradientDrawable();
        laba.setShape(GradientDrawable.OVAL);
        laba.setColor(Color.parseColor("#FFF59A23"));
        mIvLaba.setImageDrawable(laba);
        mIvLaba.setContentDescription("喇叭");
        mIvLaba.setVisibility(GONE);
        bar.addView(mIvLaba, new LayoutParams(dp(28), dp(28)));

        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setVisibility(GONE);
        bar.addView(sendButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mMoreInputButton = new ImageView(context);
        mMoreInputButton.setContentDescription("更多");
        mMoreInputButton.setVisibility(GONE);
        bar.addView(mMoreInputButton, new LayoutParams(dp(32), dp(32)));

        mTextInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                sendButton.setVisibility(s.toString().trim().isEmpty() ? GONE : VISIBLE);
            }
        });
        sendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendTypedText();
            }
        });
    }

    private int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density + 0.5f);
    }

    private void sendTypedText() {
        String text = mTextInput.getText().toString();
        if (text.trim().isEmpty() || messageHandler == null) return;
        if (chatBean == null) {
            mTextInput.setText("");
            messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(text));
            return;
        }
        if (chatBean.getUserId() == null || chatBean.getUserId().isEmpty()) {
            EventBus.getDefault().post(new ToLogin());
            return;
        }
        for (String word : TUIKit.sensitives) {
            if (word != null && !word.isEmpty() && text.contains(word)) {
                ToastUtil.toastShortMessage("发送内容中包含敏感词");
                return;
            }
        }
        Gson gson = new Gson();
        LiveChatBean line = gson.fromJson(gson.toJson(chatBean), LiveChatBean.class);
        line.setType(0);
        line.setContent(text);
        String json = gson.toJson(line);
        mTextInput.setText("");
        messageHandler.sendMessage(MessageInfoUtil.buildTextMessage(json));
        EventBus.getDefault().post(new ImMessageEvent(ImMessageEvent.SEND_DANMU, json));
    }

    public MessageHandler getMessageHandler() {
        return messageHandler;
    }

    public void setMessageHandler(MessageHandler handler) {
        this.messageHandler = handler;
    }

    /** The live-room sender profile that typed lines are sent with (null outside live rooms). */
    public LiveChatBean getChatBean() {
        return chatBean;
    }

    public void setChatBean(LiveChatBean chatBean) {
        this.chatBean = chatBean;
    }

    /** Shows or hides the coloured-danmaku switch. */
    public void showCai(boolean show) {
        mIvCai.setVisibility(show ? VISIBLE : GONE);
    }

    /** The "more" button is shown and runs listener. */
    public void replaceMoreInput(OnClickListener listener) {
        mMoreInputButton.setVisibility(VISIBLE);
        mMoreInputButton.setOnClickListener(listener);
    }

    /** Nothing to switch off: the stand-in bar has no such input. */
    public void disableAudioInput(boolean disable) {
    }

    /** Nothing to switch off: the stand-in bar has no such input. */
    public void disableEmojiInput(boolean disable) {
    }

    /** Nothing to switch off: the stand-in bar has no such input. */
    public void disableCaptureAction(boolean disable) {
    }

    /** Nothing to switch off: the stand-in bar has no such input. */
    public void disableSendFileAction(boolean disable) {
    }

    /** Nothing to switch off: the stand-in bar has no such input. */
    public void disableVideoRecordAction(boolean disable) {
    }
}
