/*
 * Walks the app's first-use path as a user would: from the start screen through the agreement
 * dialog and every guide page to the screen the guide opens. launch turns each started intent into
 * a running activity and gives its network answers time to arrive. show then prints the visible
 * texts gathered by collect and renders the view tree into a PNG. shot numbers the images across
 * the run, so their file names sort in the order the screens appeared.
 */
package com.live.whcd.biqicity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.ui.activity.AppStartActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.FileOutputStream
import java.time.Duration

/**
 * The program's start, as README's start command runs it: launches the manifest's launcher
 * activity and lets the app's own flow run, printing each screen and saving a PNG of it in
 * target/screens/. Not part of the test suite (its name doesn't end in Test).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppTour {
    private var shot = 0

    @Test
    fun tour() {
        val start = Robolectric.buildActivity(AppStartActivity::class.java).setup().get()
        show(start.javaClass.simpleName, start.window.decorView)
        Backend.waitUntil { App.classfiy != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))

        val dialog = ShadowDialog.getLatestDialog()
        show("AppStartActivity: 协议对话框", dialog.window!!.decorView)
        println("> 同意")
        dialog.findViewById<View>(R.id.tv_agree).performClick()

        val guide = launch(shadowOf(start).nextStartedActivity)
        val pager = guide.findViewById<ViewPager>(R.id.vp)
        // One capture per guide page; 500 ms of looper time lets each page change settle before
        // show runs.
        for (page in 0 until pager.adapter!!.count) {
            pager.currentItem = page
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            show("${guide.javaClass.simpleName} 第${page + 1}页", guide.window.decorView)
        }
        println("> 立即进入")
        guide.findViewById<View>(R.id.layout_getin).performClick()

        launch(shadowOf(guide).nextStartedActivity)
    }

    private fun launch(intent: Intent): Activity {
        // The intent names its target only by class name, so the class is loaded by reflection; an
        // intent without a component, or one naming a class that is not an Activity, throws here.
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        // Lets the screen's first requests to the backend stand-in come back before it is shown.
        repeat(20) {
            // The real sleep gives background answers time to come back, and the idle then runs
            // their callbacks: about one second of each in total.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        show(activity.javaClass.simpleName, activity.window.decorView)
        return activity
    }

    private fun show(name: String, root: View) {
        shadowOf(Looper.getMainLooper()).idle()
        val texts = ArrayList<String>()
        collect(root, texts)
        println("== 屏幕: $name")
        println("   文字: ${texts.joinToString(" | ")}")
        val w = 720
        val h = 1280
        // The width is fixed at 720; AT_MOST lets the tree take only the height it needs, up to
        // 1280. coerceAtLeast keeps the layout and bitmap at least one pixel tall, since a bitmap
        // of zero height cannot be created.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.AT_MOST))
        root.layout(0, 0, w, root.measuredHeight.coerceAtLeast(1))
        val bitmap = Bitmap.createBitmap(w, root.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val dir = File("target/screens").apply { mkdirs() }
        // Each run of characters other than ASCII letters, digits and common CJK becomes one
        // underscore. For example, the first guide page is the fourth capture and is saved as
        // 04-GuideActivity_第1页.png.
        val file = File(dir, "%02d-%s.png".format(++shot, name.replace(Regex("[^A-Za-z0-9\\u4e00-\\u9fa5]+"), "_")))
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   图片: ${file.path}")
    }

    private fun collect(view: View, out: MutableList<String>) {
        // Views that are not visible are skipped along with their whole subtree; the rest are read
        // depth-first, keeping only non-blank texts.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
