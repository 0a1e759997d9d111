/*
 * Opens the app's screens from one place. Each function builds an explicit Intent for one
 * activity, packs its arguments as extras under fixed key strings such as "id", "params" and
 * "position", and calls startActivity on the given context. The key strings are the only link to
 * the receiving screen, so renaming one here means renaming it where it is read. Some functions
 * add FLAG_ACTIVITY_NEW_TASK, always or when newTask is true, which Android requires when starting
 * from a non-activity context. Only the live room path looks at current state, reusing an open
 * LiveActivity through EventBus.
 */
package com.live.whcd.biqicity.ui

import android.content.Context
import android.content.Intent
import android.os.Parcelable

import com.live.whcd.biqicity.App
import com.live.whcd.biqicity.bean.ReportInfo
import com.live.whcd.biqicity.eventbus.MessageEvent
import com.live.whcd.biqicity.ui.activity.Chat2Activity
import com.live.whcd.biqicity.ui.activity.FullPlayActivity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.ui.activity.MultiPicActivity
import com.live.whcd.biqicity.ui.activity.OpenGuardActivity
import com.live.whcd.biqicity.ui.activity.ReportActivity
import com.live.whcd.biqicity.ui.activity.ShortVideoDetailActivity
import com.live.whcd.biqicity.ui.activity.TopicDetailActivity
import com.live.whcd.biqicity.ui.activity.UserDetailActivity
import com.live.whcd.biqicity.ui.activity.WanbaTrendDetailActivity
import com.live.whcd.biqicity.ui.activity.WebActivity

import java.io.Serializable
import java.util.ArrayList

import org.greenrobot.eventbus.EventBus

object ActivityBuilder {
    fun startLiveActivity(context: Context, anchorId: String?) {
        // A null or empty anchorId returns silently, so no room is opened and no event is posted.
        if (anchorId.isNullOrEmpty()) {
            return
        }
        // When a LiveActivity is already on top, no second instance is stacked; a
        // RESTART_LIVE_ACTIVITY event carrying anchorId is posted on the default EventBus for its
        // subscribers to switch rooms.
        if (App.topActivity is LiveActivity) {
            //开启新直播间
            EventBus.getDefault()
                    .post(MessageEvent(MessageEvent.RESTART_LIVE_ACTIVITY, anchorId))
        } else {
            val intent = Intent(context, LiveActivity::class.java)
            intent.putExtra("anchorId", anchorId)
            // Assigning flags replaces any flags already set, unlike addFlags.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        }
    }

    fun startUserInfoActivity(context: Context, userId: String) {
        // Forwards with userName left empty and the first tab selected, position 0.
        startUserDetailActivity(context, userId)
    }

    fun startOpenGuardActivity(
        context: Context,
        anchorId: String,
        userName: String?,
        pic: String?
    ) {
        val intent = Intent(context, OpenGuardActivity::class.java)
        intent.putExtra("anchorId", anchorId)
        intent.putExtra("userName", userName)
        intent.putExtra("pic", pic)
        context.startActivity(intent)

    }

    fun startChatC2CActivity(context: Context, id: String, name: String) {
        val intent = Intent(context, Chat2Activity::class.java)
        intent.putExtra("id", id)
        intent.putExtra("name", name)
        // addFlags keeps any other flags, so NEW_TASK is added on top of them.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun startWebActivity(context: Context, type: Int, title: String, content: String) {
        val intent = Intent(context, WebActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("type", type)
        intent.putExtra("params", content)
        context.startActivity(intent)
    }

    fun startBigPicActivity(context: Context, photos: ArrayList<Any?>, position: Int = 0) {
        val intent = Intent(context, MultiPicActivity::class.java)
        // The cast picks the Serializable overload of putExtra, so every element of photos must be
        // serializable for the Intent to be marshalled.
        intent.putExtra("params", photos as Serializable)
        intent.putExtra("position", position)
        context.startActivity(intent)

    }

    fun startReportActivity(context: Context, type: Int, reportInfo: ReportInfo) {
        val intent = Intent(context, ReportActivity::class.java)
        intent.putExtra("type", type)
        // The cast selects the Parcelable overload; it throws ClassCastException if ReportInfo
        // does not implement Parcelable.
        intent.putExtra("params", reportInfo as Parcelable)
        context.startActivity(intent)
    }

    fun startWanbaDetailActivity(context: Context, id: String, newTask: Boolean = false) {
        val intent = Intent(context, WanbaTrendDetailActivity::class.java)
        intent.putExtra("id", id)
        // Here flags is replaced, while startShortVideoDetailActivity uses addFlags for the same
        // option.
        if (newTask) intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(intent)
    }

    fun startTopicDetailActivity(context: Context, topicName: String) {
        val intent = Intent(context, TopicDetailActivity::class.java)
        intent.putExtra("params", topicName)
        context.startActivity(intent)
    }

    /**
     * All arguments after context have defaults: empty id and name and selectItem 0, which is sent
     * under the key "position".
     */
    fun startUserDetailActivity(
        context: Context,
        userId: String = "",
        userName: String = "",
        selectItem: Int = 0
    ) {
        val intent = Intent(context, UserDetailActivity::class.java)
        intent.putExtra("id", userId)
        intent.putExtra("name", userName)
        intent.putExtra("position", selectItem)
        context.startActivity(intent)
    }

    fun startShortVideoDetailActivity(context: Context, id: String, newTask: Boolean = false) {
        val intent = Intent(context, ShortVideoDetailActivity::class.java)
        intent.putExtra("id", id)
        if (newTask) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun starFullPlayActivity(context: Context, url: String, position: Long) {
        val intent = Intent(context, FullPlayActivity::class.java)
        intent.putExtra("params", url)
        // position is a Long, so it is stored as a long extra and must be read back as one.
        intent.putExtra("position", position)
        context.startActivity(intent)
    }
}
