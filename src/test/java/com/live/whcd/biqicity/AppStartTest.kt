/*
 * Drives the start flow under Robolectric. AppStartActivity loads the class data into App.classfiy
 * and, after a splash delay, does one of two things: it shows the agreement dialog, or, once the
 * isFristUse preference is false, it opens MainActivity directly. Agreeing leads through
 * GuideActivity to MainActivity and clears that preference; refusing finishes the start screen
 * with nothing started. Each test first clears the class data and then starts through
 * startAndWaitForSplash, so every check sees a start screen that has just loaded it.
 */
package com.live.whcd.biqicity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.ui.activity.AppStartActivity
import com.live.whcd.biqicity.ui.activity.GuideActivity
import com.live.whcd.biqicity.ui.activity.MainActivity
import com.live.whcd.biqicity.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Before
    fun setUp() {
        // Without this, the wait in startAndWaitForSplash could pass on a value set before this
        // test began.
        App.setClassfiy(null)
    }

    private fun startAndWaitForSplash(): AppStartActivity {
        val start = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        Backend.waitUntil { App.classfiy != null }
        // Moves the main looper's clock 3 seconds ahead so the splash's delayed step runs; the
        // dialog or the next started activity exists only after this.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        return start
    }

    @Test
    fun firstUseShowsAgreementThenGuideThenMainScreen() {
        val start = startAndWaitForSplash()
        // The first class name comes from the backend's data, so this also shows the load went
        // through.
        assertEquals("颜值", App.classfiy!!.clzList[0].firstClzName)

        val dialog = ShadowDialog.getLatestDialog()
        val content = dialog.findViewById<TextView>(R.id.tvContent).text.toString()
        assertTrue(content.contains("《用户服务协议》") && content.contains("《隐私政策》"))
        // Agreeing must both start GuideActivity and finish the start screen.
        dialog.findViewById<View>(R.id.tv_agree).performClick()
        val guideIntent = shadowOf(start).nextStartedActivity
        assertEquals(GuideActivity::class.java.name, guideIntent.component!!.className)
        assertTrue(start.isFinishing)

        val guide = Robolectric.buildActivity(GuideActivity::class.java, guideIntent).setup().get()
        val enter = guide.findViewById<TextView>(R.id.layout_getin)
        assertEquals(View.GONE, enter.visibility)
        // Page index 2 is the third page; idling delivers the page change, after which the enter
        // button must be visible.
        guide.findViewById<ViewPager>(R.id.vp).currentItem = 2
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(View.VISIBLE, enter.visibility)
        enter.performClick()
        val mainIntent = shadowOf(guide).nextStartedActivity
        assertEquals(MainActivity::class.java.name, mainIntent.component!!.className)
        assertFalse(SPUtils.getInstance().get("isFristUse", true) as Boolean)

        val main = Robolectric.buildActivity(MainActivity::class.java, mainIntent).setup().get()
        assertEquals(5, main.findViewById<ViewPager>(R.id.vp).adapter!!.count)
    }

    @Test
    fun refusingTheAgreementClosesTheStartScreen() {
        val start = startAndWaitForSplash()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_refuse).performClick()
        assertTrue(start.isFinishing)
        assertNull(shadowOf(start).nextStartedActivity)
    }

    @Test
    fun laterStartGoesStraightToTheMainScreen() {
        // With first use already false, no agreement dialog is expected, and the first activity
        // the start screen starts is MainActivity.
        SPUtils.getInstance().put("isFristUse", false)
        val start = startAndWaitForSplash()
        assertEquals(MainActivity::class.java.name, shadowOf(start).nextStartedActivity.component!!.className)
    }
}
