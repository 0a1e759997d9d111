// Stand-in for TUIKit's MessageEmptyHolder: base of a chat row. The row (built by createItemView)
// holds a time line, the sender's avatar on the left or right and a content frame; a subclass
// names a layout (getVariableLayout) that is inflated into the content frame, finds its views
// (initVariableViews) and binds a MessageInfo (layoutViews).
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageListAdapter;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public abstract class MessageEmptyHolder extends RecyclerView.ViewHolder {
    static final String TAG_TIME = "tuikit_msg_time";
    static final String TAG_ROW = "tuikit_msg_row";
    static final String TAG_LEFT_ICON = "tuikit_msg_left_icon";
    static final String TAG_RIGHT_ICON = "tuikit_msg_right_icon";
    static final String TAG_CONTENT = "tuikit_msg_content";

    public View rootView;
    public TextView chatTimeText;
    public FrameLayout msgContentFrame;
    protected LinearLayout rowLayout;
    protected ImageView leftUserIcon;
    protected ImageView rightUserIcon;
    protected MessageLayout.OnItemClickListener onItemClickListener;
    protected MessageListAdapter adapter;

    public MessageEmptyHolder(View itemView) {
        super(itemView);
        rootView = itemView;
        chatTimeText = itemView.findViewWithTag(TAG_TIME);
        rowLayout = itemView.findViewWithTag(TAG_ROW);
        leftUserIcon = itemView.findViewWithTag(TAG_LEFT_ICON);
        rightUserIcon = itemView.findViewWithTag(TAG_RIGHT_ICON);
        msgContentFrame = itemView.findViewWithTag(TAG_CONTENT);
        int layout = getVariableLayout();
        if (layout != 0 && msgContentFrame != null) {
            LayoutInflater.from(itemView.getContext()).inflate(layout, msgContentFrame, true);
        }
        initVariableViews();
    }

    /** The layout inflated into the content frame, or 0. */
    public abstract int getVariableLayout();

    public abstract void initVariableViews();

    /** Shows the time line above a message that comes 5 minutes or more after the one before. */
    public void layoutViews(MessageInfo msg, int position) {
        if (chatTimeText == null) return;
        MessageInfo prev = adapter != null && position > 0 ? adapter.getItem(position - 1) : null;
        if (prev == null || msg.getMsgTime() - prev.getMsgTime() >= 5 * 60 * 1000L) {
            chatTimeText.setVisibility(View.VISIBLE);
            chatTimeText.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date(msg.getMsgTime())));
        } else {
            chatTimeText.setVisibility(View.GONE);
        }
    }

    public void setOnItemClickListener(MessageLayout.OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setAdapter(MessageListAdapter adapter) {
        this.adapter = adapter;
    }

    /** The row view handed to a holder; withAvatars false leaves out the avatar columns. */
    public static View createItemView(Context context, boolean withAvatars) {
        float density = context.getResources().getDisplayMetrics().density;
        int pad = (int) (6 * density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad * 2, pad / 2, pad * 2, pad / 2);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setTag(TAG_TIME);
        time.setGravity(Gravity.CENTER);
        time.setTextColor(Color.GRAY);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        time.setVisibility(View.GONE);
        root.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout row = new LinearLayout(context);
        row.setTag(TAG_ROW);
        row.setOrientation(LinearLayout.HORIZONTAL);
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int iconSize = (int) (40 * density);
        ImageView left = new ImageView(context);
        ImageView right = new ImageView(context);
        if (withAvatars) {
            left.setTag(TAG_LEFT_ICON);
            right.setTag(TAG_RIGHT_ICON);
            for (ImageView icon : new ImageView[]{left, right}) {
                GradientDrawable placeholder = new GradientDrawable();
                placeholder.setShape(GradientDrawable.OVAL);
                placeholder.setColor(Color.parseColor("#FFBDBDBD"));
                icon.setImageDrawable(placeholder);
                icon.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
        }
        FrameLayout content = new FrameLayout(context);
        content.setTag(TAG_CONTENT);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (withAvatars) {
            row.addView(left, new LinearLayout.LayoutParams(iconSize, iconSize));
            contentParams.leftMargin = pad;
            contentParams.rightMargin = pad;
            row.addView(content, contentParams);
            row.addView(right, new LinearLayout.LayoutParams(iconSize, iconSize));
        } else {
            row.addView(content, contentParams);
        }
        return root;
    }
}
