/*
 * Exercises the watch-time sign-in stages of a live room and the daily task list as user 1001. It
 * checks row labels in the UI alongside the sign and daily progress, balance and received tasks
 * recorded in the backend's store. The live test uses the main looper's virtual time to run out a
 * stage's countdown. It then claims the reward from SignActiveDialog and claims again through
 * chatFragment.getSignReward. setUp resets the store, request log and IM state before each test.
 */
package com.live.whcd.biqicity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.live.whcd.biqicity.dialog.SignActiveDialog
import com.live.whcd.biqicity.ui.activity.DailyTasksActivity
import com.live.whcd.biqicity.ui.activity.LiveActivity
import com.live.whcd.biqicity.utils.SPUtils
import com.tencent.imsdk.ImServer
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** Watch-time sign-in stages in a live room (E15) and the daily tasks screen (K4). */
@RunWith(RobolectricTestRunner::class)
class TasksTest {

    @Before
    fun setUp() {
        Backend.server.store().reset()
        Backend.server.clearRequests()
        ImServer.reset()
        // Both tests act as user 1001, whose balance starts at 5200, so each reward of ten shows
        // up as 5210.
        SPUtils.getInstance().putToken("token-user-1001")
    }

    /**
     * Returns null while the row has no view holder, so waitUntil keeps polling instead of
     * failing.
     */
    private fun status(rv: RecyclerView, i: Int) =
        rv.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<TextView>(R.id.tv_status)?.text?.toString()

    @Test
    fun aStageWatchedToItsEndIsReceivedOnceFromTheSignDialog() {
        val intent = Intent(App.context, LiveActivity::class.java).putExtra("anchorId", "2001")
        val live = Robolectric.buildActivity(LiveActivity::class.java, intent).setup().get()
        // The test waits for the sign-time task request to appear in the request log before
        // opening the dialog.
        Backend.waitUntil { Backend.server.requests().any { it.contains("signtime/signTimeTask") } }
        val chat = live.chatFragment!!
        chat.requireView().findViewById<View>(R.id.layout_sign).performClick()
        // The cast fails if any dialog other than the one opened by the layout_sign click was
        // shown last.
        val dialog = ShadowDialog.getLatestDialog() as SignActiveDialog
        val rv = dialog.findViewById<RecyclerView>(R.id.rv)
        // The test waits for four stage rows, with row 1 showing 请稍后.
        Backend.waitUntil { rv.adapter!!.itemCount == 4 && status(rv, 1) == "请稍后" }

        // stage 1 is one minute of watching: its countdown ends, the stand-in marks it finished
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62))
        Backend.waitUntil { status(rv, 0) == "领取" }
        // finished numbers stages from 1, while the rows are indexed from 0, so stage 1 is row 0.
        assertEquals(listOf(1), Backend.server.store().signProgress("1001").finished)
        rv.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.tv_status).performClick()
        // After the claim the row shows its reward, 银票*10, and the balance goes from 5200 to 5210.
        Backend.waitUntil { status(rv, 0) == "银票*10" }
        assertEquals(5210L, Backend.server.store().findUserById("1001")!!.myMoney)

        // a second claim of the same stage is refused
        chat.getSignReward(1)
        Backend.waitUntil { ShadowToast.getTextOfLatestToast() == "该阶段奖励已领取" }
        assertEquals(5210L, Backend.server.store().findUserById("1001")!!.myMoney)
    }

    @Test
    fun theDailyTasksScreenListsTheTasksAndReceivesADoneOne() {
        val screen = Robolectric.buildActivity(DailyTasksActivity::class.java).setup().get()
        val rv = screen.findViewById<RecyclerView>(R.id.rv)
        // The test waits for row 2's holder because rows are asserted up to index 2.
        Backend.waitUntil { screen.mList.size == 4 && rv.findViewHolderForAdapterPosition(2) != null }
        // row uses !!, so it is only called for positions the wait above has made visible.
        fun row(i: Int, id: Int) = rv.findViewHolderForAdapterPosition(i)!!.itemView.findViewById<TextView>(id)
        assertEquals("每日签到", row(0, R.id.tv_name).text.toString())
        assertEquals("领取", row(0, R.id.tv_get).text.toString())
        assertEquals("已领取", row(1, R.id.tv_get).text.toString())
        // Row 2 is a task in progress, two of five done, with a rose as its reward.
        assertEquals("2/5", row(2, R.id.tv_progress).text.toString())
        assertEquals("玫瑰花+1", row(2, R.id.tv_reward).text.toString())

        row(0, R.id.tv_get).performClick()
        Backend.waitUntil { row(0, R.id.tv_get).text.toString() == "已领取" }
        assertEquals(5210L, Backend.server.store().findUserById("1001")!!.myMoney)
        // Receiving row 0 adds 10 to 5200. received then lists d2, already received, followed by
        // d1.
        assertEquals(listOf("d2", "d1"), Backend.server.store().dailyProgress("1001").received)
    }
}
