/*
 * Shows a list of image URLs full-screen in a swipeable pager, starting at a given index. The URLs
 * come from the intent extra "datas" and the starting index from "position". Each page is a
 * zoomable PhotoView built when the pager asks for it and removed when the pager drops it. The
 * title always shows the current page as "current/total", both at start and after every swipe.
 */
package com.live.whcd.biqicity.ui.activity

import android.graphics.Matrix
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.loadUrl
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.tencent.qcloud.tim.uikit.component.photoview.PhotoView

class PreviewPhotoActivity : BaseActivity() {
    val mDatas: ArrayList<String> by lazy { arrayListOf<String>() }
    override fun getLayoutId(): Int = R.layout.activity_preview_photo

    /**
     * One LayoutParams instance is shared by every page view, and its gravity is set again each
     * time a page is built.
     */
    val layoutParams: FrameLayout.LayoutParams by lazy {
        FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun initData(savedInstanceState: Bundle?) {
        mDatas.clear()
        val imgs = intent.getStringArrayListExtra("datas")
        val position = intent.getIntExtra("position", 0)
        mDatas.addAll(imgs)
        // Positions are 0-based but the title is 1-based; for example, a start position of 0 with
        // 5 images shows "1/5".
        setTitleText((position + 1).toString() + "/" + mDatas.size)
        val viewPager: ViewPager = findViewById(R.id.viewPager)
        viewPager.adapter = object : PagerAdapter() {
            override fun getCount(): Int = mDatas.size

            // Each page's view is also its key object, which is why isViewFromObject compares by
            // identity.
            override fun instantiateItem(container: ViewGroup, position: Int): Any {
                val iv = PhotoView(this@PreviewPhotoActivity)
                layoutParams.gravity = Gravity.CENTER
                iv.layoutParams = layoutParams
                val matrix = Matrix()
                iv.scaleType = ImageView.ScaleType.CENTER
                iv.displayMatrix = matrix
                iv.loadUrl(mDatas[position])
                container.addView(iv)
                return iv
            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                (container as ViewPager).removeView(`object` as View)
            }

            // Returning POSITION_NONE makes the pager rebuild every page whenever the adapter
            // reports a data change.
            override fun getItemPosition(`object`: Any): Int = PagerAdapter.POSITION_NONE

            override fun isViewFromObject(view: View, `object`: Any): Boolean = view === `object`
        }
        // This is set after the adapter is attached so the pager can jump straight to the
        // requested image.
        viewPager.currentItem = position
        findViewById<ViewPager>(R.id.viewPager).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                setTitleText((position + 1).toString() + "/" + mDatas.size)
            }

            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }
        })
    }

    override fun onReceive(data: BaseResponse) {

    }

    override fun onReceive(data: BaseResponse, type: Int) {

    }
}
