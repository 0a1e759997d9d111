/*
 * Displays one reward image and sizes its height from the loaded bitmap so that it fills iv's
 * width without distortion. Callers supply the image through setImg once the view exists.
 */
package com.live.whcd.biqicity.ui.fragment

import android.graphics.Bitmap
import android.view.ViewGroup

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseFragmentX
import com.live.whcd.biqicity.utils.EmptyUtils
import com.live.whcd.biqicity.utils.GlideUtils
import kotlinx.android.synthetic.main.fragment_celebrate_reward.*

class CelebrateRewardFragment : BaseFragmentX() {
    override fun initData() {
    }

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_celebrate_reward
    }

    override fun initView() {
    }

    fun setImg(url: Any) {
        // An empty url falls back to the default image resource. context!! and iv mean this must
        // run after the view has been created.
        GlideUtils.loadImg(context!!, if (EmptyUtils.isEmpty(url)) R.mipmap.ic_default_img else url, object : SimpleTarget<Bitmap>() {
            public override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                // scale the height so the image keeps its aspect ratio at the view's width
                val sheight = iv.width / (bitmap.width.toFloat() / bitmap.height)
                val params: ViewGroup.LayoutParams = iv.layoutParams
                // For example, iv width 1080 and a 540x270 bitmap give a ratio of 2 and a height
                // of 540. iv must already be laid out, since its width drives the result.
                params.height = sheight.toInt()
                iv.layoutParams = params
                iv.setImageBitmap(bitmap)
            }
        });
    }

}
