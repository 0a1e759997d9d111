/*
 * Loads images with Glide into ImageViews, bitmap targets or a blocking Bitmap result. Empty
 * sources load a default drawable directly, while other sources pass through handlePicHttp. Those
 * loads, and getFirstImg, take their request options from getDefaultOption, which sets the
 * placeholder and error image, optional rounded corners and optional cache bypass.
 */
package com.live.whcd.biqicity.utils

import android.content.Context
import android.graphics.Bitmap
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.SimpleTarget
import com.live.whcd.biqicity.R
import com.live.whcd.biqicity.ext.handlePicHttp

object GlideUtils {
    /**
     * The default-avatar drawable serves as the empty-source, placeholder and error image.
     */
    fun loadAvatar(iv: ImageView, url: Any?) {
        loadImg(iv, url, R.mipmap.ic_default_avatar)
    }

    fun loadImg(
        iv: ImageView,
        url: Any?,
        defaultImage: Int = R.mipmap.ic_default_img,
        showGif: Boolean = false,
        needCahe: Boolean = true,
        corner: Int = 0
    ) {
        // An empty source loads the default drawable with no placeholder, corner or cache options.
        if (EmptyUtils.isEmpty(url)) {
            Glide.with(iv.context).load(defaultImage).into(iv)
        } else {
            // GIF decoding needs showGif plus a String ending in ".gif", and this path always
            // caches regardless of needCahe.
            if (showGif && url is String && url.endsWith(".gif")) {
                Glide.with(iv.context).asGif().load(url.handlePicHttp())
                    .apply(getDefaultOption(true, corner, defaultImage))
                    .into(iv)
            } else {
                Glide.with(iv.context).load(url.handlePicHttp())
                    .apply(getDefaultOption(needCahe, corner, defaultImage))
                    .into(iv)
            }
        }
    }

    fun loadImg(context: Context, url: Any?, target: SimpleTarget<Bitmap>) {
        if (EmptyUtils.isEmpty(url)) {
            Glide.with(context).asBitmap()
                .load(R.mipmap.ic_default_img).into(target)
        } else {
            Glide.with(context).asBitmap().load(url.handlePicHttp())
                .apply(getDefaultOption())
                .into(target)
        }
    }

    /**
     * Waits on the calling thread for the decoded bitmap, loads path without handlePicHttp and
     * disables caching.
     */
    fun <T> getFirstImg(context: Context, path: T): Bitmap {
        return Glide.with(context)
            .setDefaultRequestOptions(getDefaultOption(false))
            .asBitmap()
            .load(path)
            .submit()
            .get();
    }

    fun getDefaultOption(
        needCache: Boolean = true,
        corner: Int = 0,
        defaultImage: Int = R.mipmap.ic_default_img
    ): RequestOptions {
        var options = RequestOptions()
        options.error(defaultImage).placeholder(defaultImage)
        // A positive corner center-crops first, then rounds; for example, corner 8 gives 8-pixel
        // corners.
        if (corner > 0) {
            val corners = RoundedCorners(corner)
            options.transform(CenterCrop(), corners)
        }
        // With needCache off, both the disk and memory caches are skipped.
        if (!needCache) {
            options.diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
        }
        return options
    }
}
