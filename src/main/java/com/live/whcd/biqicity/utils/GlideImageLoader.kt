/*
 * Lets the banner library load each of its images through the loadUrl extension on the target
 * ImageView.
 */
package com.live.whcd.biqicity.utils

import android.content.Context
import android.widget.ImageView
import com.live.whcd.biqicity.ext.loadUrl
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any?, imageView: ImageView) {
        imageView.loadUrl(path)
    }

}
