// Stand-in for TUIKit's PhotoView: an ImageView that can be zoomed with two fingers (scale 1..4,
// double tap resets) and takes a display matrix that is applied on top of its scale type.
package com.tencent.qcloud.tim.uikit.component.photoview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {
    private final Matrix displayMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private float scale = 1f;
    private long lastTap;

    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                setScale(scale * detector.getScaleFactor());
                return true;
            }
        });
    }

    /** A copy of the matrix last set with setDisplayMatrix. */
    public Matrix getDisplayMatrix() {
        return new Matrix(displayMatrix);
    }

    /** Applies finalMatrix (scale and translation) to the drawn image. */
    public void setDisplayMatrix(Matrix finalMatrix) {
        displayMatrix.set(finalMatrix == null ? new Matrix() : finalMatrix);
        float[] v = new float[9];
        displayMatrix.getValues(v);
        scale = v[Matrix.MSCALE_X] <= 0 ? 1f : v[Matrix.MSCALE_X];
        setScaleX(scale);
        setScaleY(scale);
        setTranslationX(v[Matrix.MTRANS_X]);
        setTranslationY(v[Matrix.MTRANS_Y]);
    }

    private void setScale(float s) {
        scale = Math.max(1f, Math.min(4f, s));
        setScaleX(scale);
        setScaleY(scale);
        displayMatrix.setScale(scale, scale);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && event.getPointerCount() == 1) {
            long now = event.getEventTime();
            if (now - lastTap < 300) {
                setScale(1f);
                setTranslationX(0);
                setTranslationY(0);
            }
            lastTap = now;
        }
        return super.onTouchEvent(event) || true;
    }
}
