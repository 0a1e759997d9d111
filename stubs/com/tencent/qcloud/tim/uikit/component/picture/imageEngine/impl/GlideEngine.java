// Stand-in for TUIKit's GlideEngine: image loading through Glide (animated GIFs play).
package com.tencent.qcloud.tim.uikit.component.picture.imageEngine.impl;

import android.app.Activity;
import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class GlideEngine {
    /** Loads url (a GIF animates, other images show still) into imageView. */
    public static void loadGif(ImageView imageView, String url) {
        if (imageView == null) return;
        Context ctx = imageView.getContext();
        if (ctx instanceof Activity && ((Activity) ctx).isDestroyed()) return;
        Glide.with(ctx).load(url).into(imageView);
    }
}
