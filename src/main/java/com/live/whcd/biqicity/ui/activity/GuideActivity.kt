/*
 * Runs the first-launch guide: a pager of three image fragments with a circle indicator. The enter
 * button appears only on the last page. Tapping it stores isFristUse as false, closes the guide
 * and opens MainActivity. Storage permissions are requested on open, and the result is ignored.
 */
package com.live.whcd.biqicity.ui.activity

import android.Manifest
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseActivity2
import com.live.whcd.biqicity.ui.fragment.GuideFragment
import com.live.whcd.biqicity.utils.SPUtils
import com.tbruyelle.rxpermissions2.RxPermissions
import me.relex.circleindicator.CircleIndicator
import org.jetbrains.anko.startActivity

class GuideActivity : BaseActivity2() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_guide)
        initView()
    }

    private fun initView() {
        val fragments:ArrayList<GuideFragment> = arrayListOf()
        arrayListOf(R.mipmap.img_guide_1,R.mipmap.img_guide_2,R.mipmap.img_guide_3).forEach {
            fragments.add(GuideFragment(it))
        }
        // With this behaviour only the visible page's fragment reaches RESUMED; the others stop at
        // STARTED.
        val adapter:FragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager,FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT){
            override fun getItem(position: Int): Fragment {
                // The prebuilt fragment instances are returned, so each position always maps to
                // the same fragment.
                return fragments[position]
            }

            override fun getCount(): Int {
                return fragments.size
            }
        }

        findViewById<ViewPager>(R.id.vp).addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener(){
            override fun onPageSelected(position: Int) {
                // The last index is size - 1, which is 2 for three images. onPageSelected does not
                // fire for the first page, so the button's starting visibility comes from the
                // layout.
                if (position == fragments.size - 1){
                    findViewById<TextView>(R.id.layout_getin).visibility = View.VISIBLE
                }else{
                    findViewById<TextView>(R.id.layout_getin).visibility = View.GONE
                }
            }
        })

        // A limit equal to the page count keeps every guide page created while swiping.
        findViewById<ViewPager>(R.id.vp).offscreenPageLimit = fragments.size
        findViewById<ViewPager>(R.id.vp).adapter = adapter
        findViewById<CircleIndicator>(R.id.ci).setViewPager(findViewById<ViewPager>(R.id.vp))
        // The indicator redraws its dots if the adapter ever reports a change in its count.
        adapter.registerDataSetObserver(findViewById<CircleIndicator>(R.id.ci).dataSetObserver)

        findViewById<TextView>(R.id.layout_getin).setOnClickListener {
            finish()
            // This key, spelled as written, must match wherever the first-use flag is read.
            SPUtils.getInstance().put("isFristUse",false)
            startActivity<MainActivity>()

        }

        // subscribe{} discards the result, so the guide behaves the same whether permission is
        // granted or not.
        RxPermissions(this)
            .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
            .subscribe{}
    }

   override fun statusColorResId(): Int {
        return R.color.transparent
    }

    override fun statusTextBlack() = false
}
