/*
 * Shows a full-screen, swipeable gallery of images passed in through the launching intent, with a
 * dot indicator and a back button that closes the screen. initView reads the "params" list and the
 * "position" index, falls back to one default image when no usable list arrives, wraps each entry
 * in a BigPicFragment and feeds them to a ViewPager through a FragmentPagerAdapter. The status bar
 * is drawn transparently over the content with light text.
 */
package com.live.whcd.biqicity.ui.activity

import android.os.Bundle
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.net.BaseResponse
import com.live.whcd.biqicity.ui.base.BaseActivity
import com.live.whcd.biqicity.ui.fragment.BigPicFragment
import me.relex.circleindicator.CircleIndicator
import androidx.fragment.app.FragmentPagerAdapter

class MultiPicActivity : BaseActivity() {
    val mPhotos = ArrayList<Any>()

    override fun needFallInStatusBar(): Boolean {
        return true
    }

    override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun statusBarTextIsBlack(): Boolean {
        return false
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_multi_pic
    }

    override fun initData(savedInstanceState: Bundle?) {
        showToolBar(false)
        initView()
    }

    override fun onReceive(data: BaseResponse) {

    }

    private fun initView() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        intent.getSerializableExtra("params")?.apply {
            try {
                // The cast is unchecked; an extra that is not an ArrayList throws, the exception
                // is swallowed, and mPhotos stays empty so the placeholder is shown.
                mPhotos.addAll(this as ArrayList<Any>)
            } catch (ex: Exception) {

            }

        }
        // Defaults to the first page; for example, position 2 with three photos opens the third.
        val position = intent.getIntExtra("position", 0)
        // Show a placeholder image when no photos were passed in
        if (mPhotos.isEmpty()) {
            mPhotos.add(R.mipmap.ic_default_img)
        }
        val list = ArrayList<BigPicFragment>()
        mPhotos.forEach {
            list.add(BigPicFragment(it))
        }
        val adapter = object : FragmentPagerAdapter(supportFragmentManager, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            override fun getItem(position: Int): Fragment {
                return list[position]
            }

            override fun getCount(): Int {
                return list.size
            }
        }
        val vp = findViewById<ViewPager>(R.id.vp)
        val ci = findViewById<CircleIndicator>(R.id.ci)
        // A limit equal to the page count keeps every page's fragment alive, so swiping back does
        // not rebuild them.
        vp.offscreenPageLimit = list.size
        vp.adapter = adapter
        // The page is selected only after the adapter is attached, so the pager has pages to
        // select from.
        vp.currentItem = position
        ci.setViewPager(vp)
        // Registering the indicator's observer keeps its dots in step if the adapter's page count
        // changes.
        adapter.registerDataSetObserver(ci.dataSetObserver)
    }

    override fun onReceive(data: BaseResponse, type: Int) {
    }
}
