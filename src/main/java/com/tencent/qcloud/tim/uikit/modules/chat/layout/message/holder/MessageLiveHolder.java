/*
 * Renders one chat-list row for a live-room message, in place of the default bubble. The framework
 * calls getVariableLayout to inflate the row, initVariableViews to look up its child views, and
 * layoutViews on each bind, so the fields must be looked up before the first bind. layoutViews
 * hides the base item's status views and reads the message's first element. Text that starts with
 * "{" is parsed into a LiveChatBean, given fixed content for certain event types, and passed to
 * bindInfo, which sets badges, background, name, content and the gift row. Any other text is shown
 * as the peer id plus emoji-rendered text.
 */
package com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.qcloud.tim.uikit.R;
import com.tencent.qcloud.tim.uikit.component.face.FaceManager;
import com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.tencent.qcloud.tim.uikit.utils.OtherUtil;

/**
 * 自定义消息的UI展示类
 */
public class MessageLiveHolder extends MessageEmptyHolder {
        /**
         * The base item's unread, sending-progress, read-text and status-icon views, fetched only
         * so that layoutViews can hide them on every bind.
         */
        public View mLayout1;
        public View mLayout2;
        public View mLayout3;
        public View mLayout4;

        public View mViewRoot;
        /**
         * Badge views that resetView hides and bindInfo shows again for each message, so a
         * recycled row never keeps badges from an earlier one.
         */
        public ImageView mIvNoble;
        public ImageView mIvFangguan;
        public ImageView mIvChaoguan;
        public ImageView mIvGuard;
        public TextView mTvGrade;

        public TextView mTvFansLv;
        public TextView mTvUserName;
        public TextView mTvContent;
        public ImageView mIvGift;
        public TextView mTvGiftNum;
    /**
     * 自定义消息的构造器
     */
    public MessageLiveHolder(View itemView) {
        super(itemView);
        // rootView is the view whose background color bindInfo and the plain-text branch paint, so
        // the color covers the whole row.
        rootView = itemView;
    }

    /**
     * 返回自定义消息UI的资源文件，此处替换了原有的气泡
     */
    @Override
    public int getVariableLayout() {

        // Any view looked up in initVariableViews under the live ids must exist in this layout,
        // because bindInfo uses those views without null checks.
        return R.layout.message_adapter_item_live;
    }


    /**
     * 可以在此获取到自定义消息UI组件并赋值，通过{@link RecyclerView.ViewHolder#itemView}
     */
    @Override
    public void initVariableViews() {

        // These ids belong to the base item's status widgets, not to the live layout.
        mLayout1 = itemView.findViewById(R.id.audio_unread);
        mLayout2 = itemView.findViewById(R.id.message_sending_pb);
        mLayout3 = itemView.findViewById(R.id.is_read_tv);
        mLayout4 = itemView.findViewById(R.id.message_status_iv);

        mViewRoot = itemView.findViewById(R.id.layout_root_item);
        // resetView checks most of these for null, but bindInfo calls methods on them directly, so
        // the layout has to define them.
        mIvNoble = itemView.findViewById(R.id.iv_noble);
        mIvFangguan = (ImageView) itemView.findViewById(R.id.iv_fangguan);
        mIvChaoguan = (ImageView) itemView.findViewById(R.id.iv_chaoguan);
        mIvGuard = (ImageView) itemView.findViewById(R.id.iv_guard);
        mTvGrade = (TextView) itemView.findViewById(R.id.tv_grade);
        mTvFansLv = (TextView) itemView.findViewById(R.id.tv_fans_lv);

        mTvUserName = itemView.findViewById(R.id.tv_user_name);
        mTvContent = itemView.findViewById(R.id.tv_content);

        mIvGift = itemView.findViewById(R.id.iv_gift);
        mTvGiftNum = itemView.findViewById(R.id.tv_giftnum);
    }

    /**
     * 在此方法中实现自定义消息的UI定制
     *
     * @param position     整个消息列表中的位置索引
     */
    @Override
    public void layoutViews(MessageInfo info, final int position) {
        resetView();
        // Setting the background resource to 0 removes the bubble background, so only rootView's
        // color shows behind the row.
        chatTimeText.setVisibility(View.GONE);
        mLayout1.setVisibility(View.GONE);
        mLayout2.setVisibility(View.GONE);
        mLayout3.setVisibility(View.GONE);
        mLayout4.setVisibility(View.GONE);
        msgContentFrame.setBackgroundResource(0);
        // 获取当前item数据实体
        resetView();
        final TIMMessage timMsg = info.getTIMMessage();
        try {
            // Only the first element is checked; for a non-text message the views stay hidden
            // after resetView.
            if (timMsg.getElement(0) instanceof TIMTextElem) {
                TIMTextElem element = (TIMTextElem) timMsg.getElement(0);

                // Escaped quotes are restored so the text parses as JSON, e.g.
                // {&quot;type&quot;:1} becomes {"type":1}.
                String s = element.getText().replaceAll("&quot;", "\"");
                if (s.startsWith("{")) {// json

                    LiveChatBean bean = new Gson().fromJson(s, LiveChatBean.class);
                    // Types 1, 11 and 12 replace content with fixed text; for any other type,
                    // content is left as parsed from the JSON. For type 5 the text is built from
                    // the guard duration and the guard name, e.g. open code "2" gives "开通了 <time>
                    // 亲王 守护".
                    if (bean.getType() == 1) {// 进入直播间
                        bean.setContent("进入直播间");
                    } else if (bean.getType() == 5) {// 开通了守护
                        bean.setContent("开通了 " + bean.openGuardTime + " " + OtherUtil.getGuardIdName(bean.getOpenGuardCode()) + " 守护");
                    } else if (bean.getType() == 11) {// 成为粉丝
                        bean.setContent("成为了粉丝");
                    } else if (bean.getType() == 12) {// 开播/关播
                        // Forcing userId to "admin" makes bindInfo show the red "系统消息" label. A
                        // state other than "1" or "0" keeps the parsed content.
                        bean.setUserId("admin");
                        if (bean.state.equals("1")) {
                            bean.setContent("主播开播啦");
                        } else if (bean.state.equals("0")) {
                            bean.setContent("主播关播啦");
                        }
                    }
                    bindInfo(bean);
                } else {
                    // Plain text: the background is cleared, the conversation's peer id is shown
                    // as the name, and the raw text is rendered with emoji.
                    rootView.setBackgroundColor(0);
                    mTvUserName.setVisibility(View.VISIBLE);
                    mTvContent.setVisibility(View.VISIBLE);
                    mTvUserName.setText(timMsg.getConversation().getPeer().toString());
                    FaceManager.handlerEmojiText(mTvContent, element.getText(), false);
                }
                // The listener is replaced on every bind. It wraps only the TIMMessage in a fresh
                // MessageInfo and reports it with this row's position.
                mTvUserName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            MessageInfo msg = new MessageInfo();
                            msg.setTIMMessage(timMsg);
                            onItemClickListener.onUserIconClick(mTvUserName, position, msg);
                        }
                    }
                });

            }
        } catch (Exception e) {
            // A parse or binding failure is only printed, so the row keeps whatever views were set
            // before the exception.
            e.printStackTrace();
        }

    }

    /**
     * Hides every optional view. Only the name and content views are dereferenced without a null
     * check.
     */
    private void resetView() {
        if (mIvNoble != null)
            mIvNoble.setVisibility(View.GONE);
        if (mIvGuard != null)
            mIvGuard.setVisibility(View.GONE);
        if (mTvGrade != null)
            mTvGrade.setVisibility(View.GONE);
        if (mTvFansLv != null)
            mTvFansLv.setVisibility(View.GONE);
        if (mIvFangguan != null)
            mIvFangguan.setVisibility(View.GONE);
        if (mIvChaoguan != null)
            mIvChaoguan.setVisibility(View.GONE);
        mTvUserName.setVisibility(View.GONE);
        mTvContent.setVisibility(View.GONE);
        if (mIvGift != null)
            mIvGift.setVisibility(View.GONE);
        if (mTvGiftNum != null)
            mTvGiftNum.setVisibility(View.GONE);

    }

    private void bindInfo(LiveChatBean bean) {

        mIvNoble.setVisibility(bean.getIsNoble() == 1 ? View.VISIBLE : View.GONE);
        int bgColor = 0;
        // Guard codes "1" to "3" show an icon and pick a fixed background color. "" hides the
        // icon. Any other code leaves the icon hidden from resetView and bgColor at 0.
        switch (bean.getGuardCode()) {
            case "1":
                mIvGuard.setVisibility(View.VISIBLE);
                bgColor = Color.parseColor("#FFDFF3FF");
                mIvGuard.setImageResource(R.drawable.icon_junwang);
                break;
            case "2":
                mIvGuard.setVisibility(View.VISIBLE);
                bgColor = Color.parseColor("#FFFFE7DF");
                mIvGuard.setImageResource(R.drawable.icon_qinwang);
                break;
            case "3":
                mIvGuard.setVisibility(View.VISIBLE);
                bgColor = Color.parseColor("#FFFFF3DF");
                mIvGuard.setImageResource(R.drawable.icon_guowang);
                break;
            case "":
                mIvGuard.setVisibility(View.GONE);

                break;
            default:
                break;
        }

        // Type 11 overrides any guard color.
        if (bean.getType() == 11) {
            bgColor = Color.parseColor("#FFFFDFF2");
        }

        // bgColor 0 is fully transparent, so rows without a guard or type 11 have no tint.
        rootView.setBackgroundColor(bgColor);

        OtherUtil.setLevelToTextView(false, bean.getLevel(), mTvGrade);
        mIvChaoguan.setVisibility(bean.getIsSuperManager() ? View.VISIBLE : View.GONE);
        mIvFangguan.setVisibility(bean.isRoomManage() ? View.VISIBLE : View.GONE);
        OtherUtil.setFansLv(mTvFansLv, bean.getFansName(), bean.getFansLv());

        // "admin" labels the row as a system message in red, "gone" hides the name, and any other
        // id shows the user name in a fixed color.
        if (bean.getUserId() != null && bean.getUserId().equals("admin")) {
            mTvUserName.setVisibility(View.VISIBLE);
            mTvUserName.setTextColor(Color.RED);
            mTvUserName.setText("系统消息");
        } else if (bean.getUserId() != null && bean.getUserId().equals("gone")) {
            mTvUserName.setVisibility(View.GONE);
        } else {
            mTvUserName.setVisibility(View.VISIBLE);
            mTvUserName.setTextColor(Color.parseColor("#FFFFA800"));
            mTvUserName.setText(bean.getUserName());
        }

        String s = "";
        mTvContent.setText("");
        // Gift types 2 to 4 show "送给主播 " plus the gift name, types 5 and 11 show content, both in
        // red. Other types use the sender's danmu color.
        if (isGiftMsg(bean.getType())) {
            s = "送给主播 " + bean.getGiftName();
            mTvContent.setTextColor(Color.RED);
        } else if (bean.getType() == 5 || bean.getType() == 11) {
            s = bean.getContent();
            mTvContent.setTextColor(Color.RED);

        } else {
            String danmuColor = bean.getDanmuColor();

            // Only a six-character value gets an opaque alpha prefix, e.g. "ff8800" becomes
            // "#FFFF8800". parseColor throws on non-hex text, and the catch in layoutViews absorbs
            // it.
            if (danmuColor != null && danmuColor.length() == 6) {

                mTvContent.setTextColor(Color.parseColor("#FF" + danmuColor.toUpperCase()));
            } else {
                mTvContent.setTextColor(Color.BLACK);
            }
            s = bean.getContent();
        }

        // Empty text hides the content view rather than leaving a blank line.
        if (s.isEmpty()) {
            mTvContent.setVisibility(View.GONE);
            mTvContent.setText("");
        } else {
            mTvContent.setVisibility(View.VISIBLE);

            FaceManager.handlerEmojiText(mTvContent, s, false);
        }

        if (isGiftMsg(bean.getType())) {
            mIvGift.setVisibility(View.VISIBLE);

            // The animated picture is preferred when it is non-empty; otherwise the static picture
            // is loaded.
            GlideEngine.loadGif(mIvGift, bean.getGiftDyPic().isEmpty() ? bean.getGiftPic() : bean.getGiftDyPic());
            mTvGiftNum.setVisibility(View.VISIBLE);

            // giftNum 5 with comboNum 3 gives " x 5 x 3"; a comboNum of 1 or less gives " x 5".
            mTvGiftNum.setText(" x " + bean.getGiftNum() + (bean.getComboNum() > 1 ? (" x " + bean.getComboNum()) : ""));
        } else {
            mIvGift.setVisibility(View.GONE);
            mTvGiftNum.setVisibility(View.GONE);
        }
    }

    /**
     * Types 2, 3 and 4 are the gift messages; both the content text and the gift row in bindInfo
     * depend on this test.
     */
    private boolean isGiftMsg(int type) {
        return (type == 2 || type == 3 || type == 4);
    }

}
