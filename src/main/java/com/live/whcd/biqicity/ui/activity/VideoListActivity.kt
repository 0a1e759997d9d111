/*
 * Shows a single video list fragment on a black screen. initView recolours the inherited status
 * bar, title bar and back icon for a dark background and hides the divider. It then adds the list
 * fragment into the frame container of the shared frame layout.
 */
package com.live.whcd.biqicity.ui.activity

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.FragmentUtils
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseTitleActivity
import com.live.whcd.biqicity.ui.fragment.VideoListFragment

class VideoListActivity : BaseTitleActivity() {


    override fun initView() {
        BarUtils.setStatusBarColor(this, Color.BLACK)
        findViewById<TextView>(R.id.tv_title).setTextColor(Color.WHITE)
        findViewById<Toolbar>(R.id.toolbar).setBackgroundColor(Color.BLACK)
        val backImage = findViewById<ImageView>(R.id.iv_back)
        backImage.setImageResource(R.mipmap.ic_back_white)
        val line = findViewById<View>(R.id.line)
        line.visibility  = View.GONE
        FragmentUtils.add(
            supportFragmentManager,
            VideoListFragment.newInstance(1),
            R.id.frame_layout
        )
    }

    override fun initData() {

    }

    /**
     * Returns false so the base class uses light status bar text, which suits the black bar set in
     * initView.
     */
    override fun statusTextBlack(): Boolean {
        return false
    }

    override fun statusColorResId(): Int {
        return super.statusColorResId()
    }

    override fun getContentId(): Int {
        return R.layout.activity_framelayout
    }
}
