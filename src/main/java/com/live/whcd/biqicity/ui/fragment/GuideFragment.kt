/*
 * Guide page that shows a single image. The value given to the constructor is passed unchanged to
 * GlideUtils.loadImg, and initData starts the load into a SimpleTarget. When the bitmap arrives,
 * it is set on the R.id.iv ImageView.
 */
package com.live.whcd.biqicity.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseFragmentX
import com.live.whcd.biqicity.utils.GlideUtils

class GuideFragment(val value: Any): BaseFragmentX() {

    override fun getFragmentLayoutID(): Int= R.layout.fragment_guide

    override fun initView() {

    }

    override fun initData() {
        // The target is a plain callback and not bound to an ImageView, so the bitmap only reaches
        // the screen through onResourceReady.
        GlideUtils.loadImg(requireContext(),value,object  : SimpleTarget<Bitmap>(){
            // The load-started and load-failed overrides only call super and add no behavior.
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
            }

            override fun onResourceReady(bitmap: Bitmap, transition: Transition<in Bitmap>?) {
                // The view may already be gone when the load finishes.
                view?.findViewById<ImageView>(R.id.iv)?.setImageBitmap(bitmap)
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
            }
        })
    }



}
