// Stand-in for Tencent LiteAV (com.tencent.rtmp.ui): the video surface. It renders no video; it paints a dark
// frame with the source the player or pusher attached (the URL, or "camera preview"), so a screenshot shows it.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String source;
    private boolean destroyed;

    public TXCloudVideoView(Context context) {
        this(context, null);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        setBackgroundColor(Color.BLACK);
        textPaint.setColor(Color.LTGRAY);
        textPaint.setTextSize(24f);
    }

    /** What the view currently shows (a played or pushed URL, or "camera preview"), or null. */
    public String getSource() {
        return source;
    }

    /** Called by the player and pusher stand-ins when they attach to or detach from this view. */
    public void setSource(String source) {
        this.source = source;
        if (source != null) {
            destroyed = false;
        }
        postInvalidate();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public void onDestroy() {
        destroyed = true;
        source = null;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source != null) {
            canvas.drawText(source, 16f, getHeight() / 2f, textPaint);
        }
    }
}
