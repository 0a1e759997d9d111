/*
 * Shows one picture full screen in a zoomable PhotoView, loaded as a Bitmap through GlideUtils in
 * lazyLoadData. A tap closes the hosting activity. A long press offers one save option, which
 * writes a String source to storage on a background thread. The load callbacks show or hide the
 * progress bar and update the mIsLoading and mHasLoaded flags. Only a successful load sets
 * mHasLoaded, so after a failure it stays false.
 */
package com.live.whcd.biqicity.ui.fragment

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.ProgressBar
import android.widget.Toast
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.github.chrisbanes.photoview.PhotoView
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ui.base.BaseLazyFragmentX
import com.live.whcd.biqicity.utils.DialogUtil
import com.live.whcd.biqicity.utils.GlideUtils
import com.live.whcd.biqicity.utils.ImgUtil
import com.tencent.qcloud.tim.uikit.utils.MD5Utils
import kotlinx.android.synthetic.main.fragment_big_pic.*
import java.io.Serializable
import kotlin.concurrent.thread

/**
 * any goes straight to GlideUtils.loadImg, and only a String source can be saved. It is kept in
 * the arguments, so a page that the system rebuilds (the phone turned) shows the same picture.
 */
class BigPicFragment() : BaseLazyFragmentX() {
    constructor(any: Any) : this() {
        // any must be Serializable, otherwise this cast throws before the fragment is used.
        arguments = Bundle().apply { putSerializable("any", any as Serializable) }
    }

    /**
     * Read from the arguments on each access. It throws if the fragment was built without an "any"
     * entry.
     */
    val any: Any get() = requireArguments().getSerializable("any")!!

    override fun getFragmentLayoutID(): Int {
        return R.layout.fragment_big_pic
    }

    override fun initData() {

    }
    override fun initView() {
        pv.setOnClickListener {
            activity?.finish()
        }
        pv.setOnLongClickListener { v ->
            DialogUtil.showCenterChooseItemDialog(activity!!, mutableListOf("保存图片")) { position ->
                // Only URL sources can be saved; the file name is the MD5 of the URL
                if (position == 0 && any is String) {
                    // Saving runs off the main thread, so writing the file does not block the UI.
                    thread {
                        ImgUtil.savePicture(
                            context!!,
                            any as String,
                            MD5Utils.getMD5String(any as String)
                        )
                    }
                }
            }
            // Returning true consumes the long press, so the tap listener does not also close the
            // activity.
            true
        }
    }

    override fun lazyLoadData() {
        GlideUtils.loadImg(context!!,any,object : SimpleTarget<Bitmap>() {
            override fun onLoadStarted(placeholder: Drawable?) {
                super.onLoadStarted(placeholder)
                // requireView throws if the fragment's view is already gone when this callback
                // fires.
                requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.VISIBLE
                mIsLoading = true
            }
            override fun onResourceReady(
                resource: Bitmap,
                transition: Transition<in Bitmap>?
            ) {
                requireView().findViewById<PhotoView>(R.id.pv).setImageBitmap(resource)
                requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                // Only this path marks the picture as loaded.
                mHasLoaded = true
                mIsLoading = false
            }

            override fun onLoadFailed(errorDrawable: Drawable?) {
                super.onLoadFailed(errorDrawable)
                requireView().findViewById<ProgressBar>(R.id.pb).visibility = View.GONE
                // On failure the spinner is hidden and the PhotoView keeps whatever it showed
                // before.
                Toast.makeText(requireActivity(),"图片加载失败", Toast.LENGTH_SHORT).show()
                mIsLoading = false
            }
        })
    }
}
