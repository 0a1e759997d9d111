/*
 * Checks that each entry of the "me" tab starts the expected activity, both for an ordinary user
 * and for an anchor. A saved token makes MainActivity load that user. The tests wait for
 * UserHelper.getUserInfo before clicking, because the anchor entry's label and target depend on
 * the loaded user. Each started intent is read from the Robolectric shadow of MainActivity and
 * compared by class name. In the first test the page is then built from that intent, given half a
 * second and finished.
 */
package com.live.whcd.biqicity.account

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.live.whcd.biqicity.Backend
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.helper.UserHelper
import com.live.whcd.biqicity.ui.activity.AnchorCenterActivity
import com.live.whcd.biqicity.ui.activity.AnchorCertificationActivity
import com.live.whcd.biqicity.ui.activity.DailyTasksActivity
import com.live.whcd.biqicity.ui.activity.FansListActivity
import com.live.whcd.biqicity.ui.activity.FocusActivity
import com.live.whcd.biqicity.ui.activity.MyAccountActivity
import com.live.whcd.biqicity.ui.activity.MyCollectionListActivity
import com.live.whcd.biqicity.ui.activity.MyDaojuActivity
import com.live.whcd.biqicity.ui.activity.MyGuard2Activity
import com.live.whcd.biqicity.ui.activity.MyInvitationActivity
import com.live.whcd.biqicity.ui.activity.PointMissionActivity
import com.live.whcd.biqicity.ui.activity.SettingActivity
import com.live.whcd.biqicity.ui.activity.TaohuangManageActivity
import com.live.whcd.biqicity.ui.activity.VideoUrlManageActivity
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The "me" tab: each entry opens its own page (the anchor entry by isAnchor). */
@RunWith(RobolectricTestRunner::class)
class MeTabTest {

    /**
     * Entry view ids paired with the activity each must start, checked in this order. The last
     * pair holds for a non-anchor user only.
     */
    private val entries = listOf(
        R.id.layout_account to MyAccountActivity::class.java,
        R.id.layout_focus to FocusActivity::class.java,
        R.id.layout_fans to FansListActivity::class.java,
        R.id.layout_collection to MyCollectionListActivity::class.java,
        R.id.layout_daily_task to DailyTasksActivity::class.java,
        R.id.layout_point to PointMissionActivity::class.java,
        R.id.layout_invitation to MyInvitationActivity::class.java,
        R.id.layout_guard to MyGuard2Activity::class.java,
        R.id.layout_daoju to MyDaojuActivity::class.java,
        R.id.layout_taohuang to TaohuangManageActivity::class.java,
        R.id.layout_video_url to VideoUrlManageActivity::class.java,
        R.id.layout_setting to SettingActivity::class.java,
        R.id.layout_anchor to AnchorCertificationActivity::class.java
    )

    @Test
    fun everyEntryOpensItsPage() {
        // The token of user 1007 is saved before the main screen is built, so the screen loads
        // that user.
        SPUtils.getInstance().putToken("token-user-1007")
        val main = Screens.meTab()
        Backend.waitUntil { UserHelper.getUserInfo() != null }
        val me = Screens.me(main)
        // This user is not an anchor, so the entry carries the certification label and starts
        // AnchorCertificationActivity.
        assertEquals("主播认证", me.findViewById<TextView>(R.id.layout_anchor).text.toString())
        for ((id, cls) in entries) {
            me.findViewById<View>(id).performClick()
            // nextStartedActivity removes the intent it returns, so each pass of the loop reads
            // the intent of its own click.
            val intent = shadowOf(main).nextStartedActivity
            assertEquals(cls.name, intent.component!!.className)
            // The page opens and takes its first answers from the stand-in without failing.
            val screen = Robolectric.buildActivity(cls as Class<out Activity>, intent).setup().get()
            // Backend.waitUntil is used here as a 500 ms pause, letting the page's first requests
            // come back before it is finished.
            val end = System.currentTimeMillis() + 500
            Backend.waitUntil { System.currentTimeMillis() > end }
            // Finishing each page keeps it from staying alive while the loop goes on.
            screen.finish()
        }
    }

    @Test
    fun anAnchorGetsTheAnchorCentre() {
        // The token of anchor user 1002.
        SPUtils.getInstance().putToken("token-anchor-1002")
        val main = Screens.meTab()
        Backend.waitUntil { UserHelper.getUserInfo() != null }
        val entry = Screens.me(main).findViewById<TextView>(R.id.layout_anchor)
        // For an anchor the same entry changes its label and starts AnchorCenterActivity instead.
        assertEquals("主播中心", entry.text.toString())
        entry.performClick()
        assertEquals(AnchorCenterActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
    }
}
