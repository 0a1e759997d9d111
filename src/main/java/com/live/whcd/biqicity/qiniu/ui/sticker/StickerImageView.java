/*
 * Keeps the sticker as a centre point, a uniform scale and an angle, and updateMatrix rebuilds one
 * matrix from them before each draw and each touch down and up, so drawing, hit tests and handle
 * positions share the same mapped corners. The picture comes from a bitmap or a decoded GIF Movie,
 * and size queries prefer the Movie. Placement waits until both the view and the picture have a
 * size; until then nothing is drawn and touches are ignored. A touch down picks a mode (delete,
 * edit, rotate/resize, drag or none) that the following moves and the lift act on, and a GIF
 * redraws every animation frame while playing.
 */
package com.live.whcd.biqicity.qiniu.ui.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.live.whcd.biqicity.qiniu.ui.OnStickerOperateListener;
import com.qiniu.pili.droid.shortvideo.PLImageView;

/**
 * A picture or GIF sticker laid over the video being edited. The view covers its parent and draws
 * the sticker at its own place, size and angle: drag it to move it; while it is selected it shows
 * a frame with a delete handle (top left), an edit handle (top right) and a rotate / resize handle
 * (bottom right). Touches outside the sticker pass through to whatever lies below. The editor reads
 * its place ({@link #getViewX()}, {@link #getViewY()} = top-left corner before rotation), size
 * ({@link #getImageWidth()} × {@link #getImageScale()}), angle and display time
 * ({@link #setTime}). {@link #getGifPath()} is null for picture stickers.
 */
public class StickerImageView extends PLImageView {

    /**
     * The mode is chosen on ACTION_DOWN and kept until UP or CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_ROTATE = 2;
    private static final int MODE_DELETE = 3;
    private static final int MODE_EDIT = 4;

    /**
     * For a GIF this also holds its first frame, drawn whenever playback is off.
     */
    private Bitmap mBitmap;
    private Movie mMovie;
    private String mGifPath;
    private boolean mGifPlaying;
    /**
     * Uptime when playback started; the frame shown is the elapsed time modulo the GIF duration.
     */
    private long mGifStartedAt;

    /**
     * NaN means not yet placed; drawing, touch handling and getViewX/getViewY check it.
     */
    private float mCenterX = Float.NaN;
    private float mCenterY = Float.NaN;
    /**
     * Multiplies the picture's own pixel size; a rotate-handle drag keeps it between 0.1 and 10.
     */
    private float mScale = 1f;
    private float mDegree;
    private long mStartTime;
    private long mEndTime;

    private OnStickerOperateListener mListener;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mHandleMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final Matrix mInverse = new Matrix();
    /**
     * Picture corners in view pixels as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, so corner i sits at index 2i.
     */
    private final float[] mCorners = new float[8];
    private final Path mFramePath = new Path();
    /**
     * 12 dp in pixels; nearCorner also uses it for hit tests.
     */
    private float mHandleRadius;

    private int mMode = MODE_NONE;
    private float mLastX;
    private float mLastY;
    /**
     * Captured when the rotate handle goes down; each move scales and turns relative to these
     * values instead of adding per-move steps.
     */
    private float mStartDistance;
    private float mStartAngle;
    private float mStartScale;
    private float mStartDegree;

    public StickerImageView(Context context) {
        super(context);
        init();
    }

    public StickerImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public StickerImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mHandleRadius = 12 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(Math.max(1, density));
        mFramePaint.setColor(Color.WHITE);
        mHandlePaint.setStyle(Paint.Style.FILL);
        mHandlePaint.setColor(0xFFFF6F3D);
        mHandleMarkPaint.setStyle(Paint.Style.STROKE);
        mHandleMarkPaint.setStrokeWidth(Math.max(1, 2 * density));
        mHandleMarkPaint.setColor(Color.WHITE);
    }

    /** Makes this a picture sticker showing bitmap. */
    public void setImageBitamp(Bitmap bitmap) {
        mBitmap = bitmap;
        // GIF state is cleared so size and drawing come from the bitmap alone.
        mMovie = null;
        mGifPath = null;
        super.setImageBitmap(bitmap);
        // Only the first picture causes placement; later pictures keep the current place and
        // scale.
        placeIfNeeded();
        invalidate();
    }

    /** Makes this a GIF sticker from the file at gifPath (its first frame until playing starts). */
    public void setGifFile(String gifPath) {
        mGifPath = gifPath;
        mBitmap = null;
        mMovie = null;
        try {
            // A decode failure or a GIF without a size leaves mMovie null; the sticker is then
            // sized and drawn from the bitmap decoded below, if there is one.
            mMovie = Movie.decodeFile(gifPath);
        } catch (Throwable e) {
            mMovie = null;
        }
        if (mMovie != null && (mMovie.width() <= 0 || mMovie.height() <= 0)) {
            mMovie = null;
        }
        try {
            mBitmap = BitmapFactory.decodeFile(gifPath);
        } catch (Throwable e) {
            mBitmap = null;
        }
        placeIfNeeded();
        invalidate();
    }

    public String getGifPath() {
        return mGifPath;
    }

    public void startGifPlaying() {
        mGifPlaying = true;
        // Restarting the clock makes playback begin at the GIF's first frame.
        mGifStartedAt = SystemClock.uptimeMillis();
        invalidate();
    }

    public void stopGifPlaying() {
        mGifPlaying = false;
        invalidate();
    }

    public boolean isGifPlaying() {
        return mGifPlaying;
    }

    public void setOnStickerOperateListener(OnStickerOperateListener listener) {
        mListener = listener;
    }

    /** The time the sticker shows, in ms of the video. */
    public void setTime(long startTime, long endTime) {
        mStartTime = startTime;
        mEndTime = endTime;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    /** Width of the sticker picture before scaling, in pixels. */
    public int getImageWidth() {
        if (mMovie != null) {
            return mMovie.width();
        }
        return mBitmap == null ? 0 : mBitmap.getWidth();
    }

    /** Height of the sticker picture before scaling, in pixels. */
    public int getImageHeight() {
        if (mMovie != null) {
            return mMovie.height();
        }
        return mBitmap == null ? 0 : mBitmap.getHeight();
    }

    public float getImageScale() {
        return mScale;
    }

    /** Clockwise angle in degrees. */
    public float getImageDegree() {
        return mDegree;
    }

    /** Left edge of the (unrotated) sticker in this view, in pixels. */
    public float getViewX() {
        // Centre minus half the scaled width: centre 540 with a 300 px picture at scale 0.5 gives
        // 465. Before placement the result is 0.
        return Float.isNaN(mCenterX) ? 0 : mCenterX - getImageWidth() * mScale / 2;
    }

    /** Top edge of the (unrotated) sticker in this view, in pixels. */
    public float getViewY() {
        return Float.isNaN(mCenterY) ? 0 : mCenterY - getImageHeight() * mScale / 2;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        placeIfNeeded();
    }

    /** The first time both the view and the picture have a size: centre it, at most a third wide. */
    private void placeIfNeeded() {
        // Called from both setters and from onSizeChanged, so whichever comes last does the
        // placing; once placed it returns early and later resizes keep the position.
        if (!Float.isNaN(mCenterX) || getWidth() <= 0 || getHeight() <= 0 || getImageWidth() <= 0) {
            return;
        }
        mCenterX = getWidth() / 2f;
        mCenterY = getHeight() / 2f;
        // A 1080 px wide view and a 600 px picture give min(1, 360 / 600) = 0.6; a 200 px picture
        // stays at 1 and is never enlarged.
        mScale = Math.min(1f, getWidth() / 3f / getImageWidth());
    }

    private void updateMatrix() {
        mMatrix.reset();
        // Moves the picture centre to the origin, scales, rotates about it, then moves it to
        // mCenterX/Y, so scaling and turning keep the centre still.
        mMatrix.postTranslate(-getImageWidth() / 2f, -getImageHeight() / 2f);
        mMatrix.postScale(mScale, mScale);
        mMatrix.postRotate(mDegree);
        mMatrix.postTranslate(mCenterX, mCenterY);
        // insideSticker maps touches back into picture pixels through the inverse.
        mMatrix.invert(mInverse);
        float w = getImageWidth();
        float h = getImageHeight();
        float[] src = {0, 0, w, 0, w, h, 0, h};
        mMatrix.mapPoints(mCorners, src);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before placement or without a picture size.
        if (Float.isNaN(mCenterX) || getImageWidth() <= 0) {
            return;
        }
        updateMatrix();
        int save = canvas.save();
        canvas.concat(mMatrix);
        if (mMovie != null && mGifPlaying) {
            // A zero duration falls back to 1000 to avoid a modulo by zero; 2500 ms elapsed over a
            // 1000 ms GIF shows time 500.
            int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
            mMovie.setTime((int) ((SystemClock.uptimeMillis() - mGifStartedAt) % duration));
            mMovie.draw(canvas, 0, 0);
        } else if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, 0, 0, mBitmapPaint);
        } else if (mMovie != null) {
            mMovie.setTime(0);
            mMovie.draw(canvas, 0, 0);
        }
        // Restored before the frame and handles, so their stroke widths and radii are not scaled
        // or rotated.
        canvas.restoreToCount(save);
        if (isSelected()) {
            mFramePath.reset();
            mFramePath.moveTo(mCorners[0], mCorners[1]);
            for (int i = 2; i < 8; i += 2) {
                mFramePath.lineTo(mCorners[i], mCorners[i + 1]);
            }
            mFramePath.close();
            canvas.drawPath(mFramePath, mFramePaint);
            // Delete, edit and rotate handles sit on the top-left, top-right and bottom-right
            // corners respectively.
            drawDeleteHandle(canvas, mCorners[0], mCorners[1]);
            drawEditHandle(canvas, mCorners[2], mCorners[3]);
            drawRotateHandle(canvas, mCorners[4], mCorners[5]);
        }
        if (mMovie != null && mGifPlaying) {
            // Asks for the next frame while a GIF plays, so the animation keeps going.
            postInvalidateOnAnimation();
        }
    }

    private void drawDeleteHandle(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
        float d = mHandleRadius / 2.5f;
        canvas.drawLine(x - d, y - d, x + d, y + d, mHandleMarkPaint);
        canvas.drawLine(x - d, y + d, x + d, y - d, mHandleMarkPaint);
    }

    private void drawEditHandle(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
        float d = mHandleRadius / 2.5f;
        canvas.drawLine(x - d, y + d, x + d, y - d, mHandleMarkPaint);
        canvas.drawLine(x - d, y + d, x - d / 2, y + d, mHandleMarkPaint);
    }

    private void drawRotateHandle(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, mHandleRadius, mHandlePaint);
        canvas.drawCircle(x, y, mHandleRadius / 2.5f, mHandleMarkPaint);
    }

    private boolean nearCorner(float x, float y, int index) {
        float dx = x - mCorners[index * 2];
        float dy = y - mCorners[index * 2 + 1];
        // A hit counts within 1.5 times the drawn radius (2.25 is 1.5 squared): a 24 px radius
        // takes touches up to 36 px away.
        return dx * dx + dy * dy <= mHandleRadius * mHandleRadius * 2.25f;
    }

    private boolean insideSticker(float x, float y) {
        float[] point = {x, y};
        mInverse.mapPoints(point);
        // Testing in picture pixels makes the check correct at any angle and scale.
        return point[0] >= 0 && point[1] >= 0 && point[0] <= getImageWidth() && point[1] <= getImageHeight();
    }

    private float distanceToCenter(float x, float y) {
        return (float) Math.hypot(x - mCenterX, y - mCenterY);
    }

    private float angleToCenter(float x, float y) {
        // Screen y points down, so the angle grows clockwise, the same direction postRotate turns.
        return (float) Math.toDegrees(Math.atan2(y - mCenterY, x - mCenterX));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets touches reach the views below before placement.
        if (Float.isNaN(mCenterX) || getImageWidth() <= 0) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Refreshes the corners and the inverse so handle and body tests match the
                // sticker's current place.
                updateMatrix();
                // Handles react only while selected and are tested before the body, since they
                // overlap its corners.
                if (isSelected() && nearCorner(x, y, 0)) {
                    mMode = MODE_DELETE;
                } else if (isSelected() && nearCorner(x, y, 1)) {
                    mMode = MODE_EDIT;
                } else if (isSelected() && nearCorner(x, y, 2)) {
                    mMode = MODE_ROTATE;
                    // At least 1 px, so a touch exactly on the centre cannot divide by zero later.
                    mStartDistance = Math.max(1f, distanceToCenter(x, y));
                    mStartAngle = angleToCenter(x, y);
                    mStartScale = mScale;
                    mStartDegree = mDegree;
                } else if (insideSticker(x, y)) {
                    mMode = MODE_DRAG;
                    if (mListener != null) {
                        mListener.onStickerSelected();
                    }
                    setSelected(true);
                } else {
                    mMode = MODE_NONE;
                    // Declining the down stream passes the whole gesture to the views below.
                    return false;
                }
                mLastX = x;
                mLastY = y;
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mMode == MODE_DRAG) {
                    mCenterX += x - mLastX;
                    mCenterY += y - mLastY;
                    invalidate();
                } else if (mMode == MODE_ROTATE) {
                    // Scale follows the distance ratio and the angle follows the turn: start scale
                    // 1 at 100 px moved to 150 px gives 1.5, and 45° moved to 90° adds 45°.
                    float scale = mStartScale * distanceToCenter(x, y) / mStartDistance;
                    mScale = Math.max(0.1f, Math.min(10f, scale));
                    mDegree = mStartDegree + angleToCenter(x, y) - mStartAngle;
                    invalidate();
                }
                mLastX = x;
                mLastY = y;
                return mMode != MODE_NONE;
            case MotionEvent.ACTION_UP:
                int mode = mMode;
                mMode = MODE_NONE;
                updateMatrix();
                // Delete and edit fire only if the finger lifts still on the handle it went down
                // on; lifting elsewhere does nothing.
                if (mode == MODE_DELETE && nearCorner(x, y, 0)) {
                    if (mListener != null) {
                        mListener.onDeleteClicked();
                    }
                } else if (mode == MODE_EDIT && nearCorner(x, y, 1)) {
                    if (mListener != null) {
                        mListener.onEditClicked();
                    }
                } else if (mode == MODE_DRAG) {
                    // Any drag, moved or not, ends as a click on this view.
                    performClick();
                }
                return mode != MODE_NONE;
            case MotionEvent.ACTION_CANCEL:
                mMode = MODE_NONE;
                // A cancelled gesture resets the mode without calling the listener.
                return true;
            default:
                return mMode != MODE_NONE;
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
