/*
 * Banner page holder: initView must run before updateUI, which loads each page's data into the
 * looked-up image view through GlideUtils.
 */
package com.live.whcd.biqicity.adapter

import android.view.View
import android.widget.ImageView

import com.bigkoo.convenientbanner.holder.Holder
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.utils.GlideUtils

class NetImgHolderView(itemView: View):Holder<Any>(itemView) {
    private var imageView:ImageView?=null
    override fun initView(itemView: View) {
        imageView= itemView.findViewById(R.id.imgHolder)
    }

    override fun updateUI(data: Any) {

        GlideUtils.loadImg(imageView!!,data)
    }
}
