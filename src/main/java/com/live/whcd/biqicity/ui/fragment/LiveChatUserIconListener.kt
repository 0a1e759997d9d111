/*
 * Opens the fragment's user info dialog when a chat avatar is tapped. After the sender is
 * screened, the message's first element is parsed into a LiveChatBean, but only if it is text
 * holding a JSON object. The bean's fields fill the fragment's shared dialog views and rebind its
 * home, chat and follow buttons. The dialog is shown only after that parse succeeds, so a
 * plain-text or malformed body opens nothing. The buttons need the hosting activity to implement
 * OnClickUserListener.
 */
package com.live.whcd.biqicity.ui.fragment

import android.view.View
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.loadAvatar
import com.live.whcd.biqicity.ext.onClickDelay
import com.live.whcd.biqicity.ext.onLoginClickDelay
import com.live.whcd.biqicity.ext.setGone
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.TIMTextElem
import com.tencent.qcloud.tim.uikit.modules.chat.bean.LiveChatBean
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.MessageLayout
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo

class LiveChatUserIconListener(private val fragment: LiveChatFragment) : MessageLayout.OnItemClickListener {
    override fun onUserIconClick(view: View, position: Int, messageInfo: MessageInfo) {
        messageInfo.timMessage.run {
           // 过滤空发送者、管理员和自己
            if (!sender.isNullOrEmpty() && sender != "admin" && sender != App.mCurrentUser?.userId) {

                var filled = false
                // Only the first element is checked, and a message whose first element is not text
                // leaves filled false, so no dialog opens.
                if(messageInfo.timMessage.getElement(0) is TIMTextElem){
                    val ttext = messageInfo.timMessage.getElement(0) as TIMTextElem
                    // The text arrives with quotes escaped as &quot;, so they are restored before
                    // Gson parses it.
                    val text: String = ttext.text.replace(Regex("&quot;"), "\"")
                    // Only text that starts with a brace is parsed; malformed JSON after it is
                    // ignored.
                    if(text.startsWith("{")){
                        // A JsonParseException yields null, and the elvis return leaves
                        // onUserIconClick itself because run is inline, so a failed parse neither
                        // touches the views nor shows the dialog.
                        val livechatBean = try {
                            Gson().fromJson(text, LiveChatBean::class.java)
                        } catch (e: JsonParseException) {
                            null
                        } ?: return

                        fragment.tvName.text = livechatBean.userName
                        // The sex icon is reset on every tap because the dialog views are reused
                        // across users. Only sex 2 flips it back, and a value outside 0 to 2 keeps
                        // whatever image the previous user left.
                        fragment.ivSex.setGone(true)
                        when (livechatBean.sex) {
                            0 -> {
                                fragment.ivSex.setImageResource(R.mipmap.nan)
                            }
                            1 -> {
                                fragment.ivSex.setImageResource(R.mipmap.nv)
                            }
                            2 -> {
                                fragment.ivSex.setGone(false)
                            }
                        }

                        // A null or empty personality falls back to a fixed placeholder line.
                        if(livechatBean.personality.isNullOrEmpty()){
                            fragment.tvPopularity.text = "这家伙很懒，什么都没留下~"
                        }else{
                            fragment.tvPopularity.text = livechatBean.personality
                        }

                        fragment.tvFansNum.text = "粉丝：${livechatBean.fans}"
                        fragment.tvFollowNum.text = "关注：${livechatBean.follow}"
                        // For example, level 5 is shown as "Lv5".
                        fragment.tvLevel.text = "Lv${livechatBean.level}"

                        fragment.ivHead.loadAvatar(livechatBean.userIcon)

                        // Listeners are set again on every tap so each button acts on the user
                        // from this message, not one tapped earlier. The cast throws
                        // ClassCastException if the activity does not implement
                        // OnClickUserListener.
                        fragment.btnHome.onClickDelay {
                            (fragment.activity as OnClickUserListener).searchUser(livechatBean.userId)
                            fragment.userInfoDialog.dismiss()
                        }

                        //与sp里的userId比较
                        if(SPUtils.getInstance().userId == livechatBean.userId){
                            fragment.btnChat.setGone(false)
                        }else{
                            fragment.btnChat.setGone(true)
                        }
                        fragment.btnChat.onLoginClickDelay {
                            (fragment.activity as OnClickUserListener).chatUser(livechatBean.userId,livechatBean.userIcon,livechatBean.userName)
                            fragment.userInfoDialog.dismiss()
                        }

                        // A logged-out viewer takes the same setGone(false) branch as a viewer
                        // looking at their own profile. Only a logged-in viewer looking at someone
                        // else gets setGone(true).
                        if (!App.mCurrentUser?.userId.isNullOrEmpty()) {
                            if (livechatBean.userId != App.mCurrentUser?.userId){
                                fragment.btnFollow.setGone(true)
                            }else{
                                fragment.btnFollow.setGone(false)
                            }
                        }else{
                            fragment.btnFollow.setGone(false)
                        }

                        // Each click builds a fresh ChatUserActions and FollowAction for this bean
                        // and invokes it with the clicked view.
                        fragment.btnFollow.onLoginClickDelay {
                            FollowAction(ChatUserActions(fragment), livechatBean)(it)
                            fragment.userInfoDialog.dismiss()
                        }
                        filled = true
                    }
                }


                // Shown only when the fields above were refreshed for this sender.
                if (filled) fragment.userInfoDialog.show()
            }
        }
    }

    /**
     * Long presses on messages are ignored.
     */
    override fun onMessageLongClick(view: View, position: Int, messageInfo: MessageInfo) {

    }
}
