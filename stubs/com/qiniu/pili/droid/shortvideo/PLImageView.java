// Stand-in for Qiniu PLDroidShortVideo (com.qiniu.pili.droid.shortvideo): an ImageView that the editor can lay over the video as a sticker.
package com.qiniu.pili.droid.shortvideo;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PLImageView extends ImageView {
    public PLImageView(Context context) {
        super(context);
    }

    public PLImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PLImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
