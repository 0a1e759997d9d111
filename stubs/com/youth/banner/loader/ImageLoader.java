/* Stand-in for youth banner 1.x (com.youth.banner.loader.ImageLoader): makes a banner page's ImageView and loads a picture into it. */
package com.youth.banner.loader;

import android.content.Context;
import android.widget.ImageView;

public abstract class ImageLoader {
    public abstract void displayImage(Context context, Object path, ImageView imageView);

    public ImageView createImageView(Context context) {
        return new ImageView(context);
    }
}
