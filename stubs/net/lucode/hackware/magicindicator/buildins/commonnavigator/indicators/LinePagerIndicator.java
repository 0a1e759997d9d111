/* Stand-in for MagicIndicator (buildins.commonnavigator.indicators.LinePagerIndicator): a (rounded) line drawn under the current tab title, following the pager's scroll. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.Arrays;
import java.util.List;

public class LinePagerIndicator extends View implements IPagerIndicator {
    /** The line spans the whole title. */
    public static final int MODE_MATCH_EDGE = 0;
    /** The line spans the title's text. */
    public static final int MODE_WRAP_CONTENT = 1;
    /** The line is lineWidth wide, centred under the title. */
    public static final int MODE_EXACTLY = 2;

    private static final ArgbEvaluator EVALUATOR = new ArgbEvaluator();

    private int mMode = MODE_MATCH_EDGE;
    private float mLineHeight;
    private float mLineWidth;
    private float mRoundRadius;
    private List<Integer> mColors;
    private List<PositionData> mPositionDataList;

    private int mPosition;
    private float mOffset;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mLineRect = new RectF();

    public LinePagerIndicator(Context context) {
        super(context);
        mPaint.setStyle(Paint.Style.FILL);
        float density = context.getResources().getDisplayMetrics().density;
        mLineHeight = 3 * density;
        mLineWidth = 10 * density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRoundRect(mLineRect, mRoundRadius, mRoundRadius, mPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        update();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mPosition = position;
        mOffset = positionOffset;
        update();
    }

    @Override
    public void onPageSelected(int position) {
        // The library's LinePagerIndicator leaves onPageSelected empty and moves only on scroll,
        // while this stub snaps the line to the selected tab.
        mPosition = position;
        mOffset = 0f;
        update();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        // The library only stores the list here, while this stub redraws at once.
        mPositionDataList = dataList;
        update();
    }

    private void update() {
        if (mPositionDataList == null || mPositionDataList.isEmpty()) {
            mLineRect.setEmpty();
            invalidate();
            return;
        }
        int last = mPositionDataList.size() - 1;
        // Out-of-range positions are clamped to an end tab, where the library extrapolates
        // position data.
        int index = Math.max(0, Math.min(mPosition, last));
        PositionData current = mPositionDataList.get(index);
        PositionData next = mPositionDataList.get(Math.min(index + 1, last));

        if (mColors != null && !mColors.isEmpty()) {
            int c1 = mColors.get(Math.abs(index) % mColors.size());
            int c2 = mColors.get(Math.abs(index + 1) % mColors.size());
            mPaint.setColor((Integer) EVALUATOR.evaluate(mOffset, c1, c2));
        }

        float[] a = span(current);
        float[] b = span(next);
        // Edges move linearly here, with no x or y offset, while the library eases them through
        // start and end interpolators.
        mLineRect.left = a[0] + (b[0] - a[0]) * mOffset;
        mLineRect.right = a[1] + (b[1] - a[1]) * mOffset;
        mLineRect.top = getHeight() - mLineHeight;
        mLineRect.bottom = getHeight();
        invalidate();
    }

    private float[] span(PositionData d) {
        float left;
        float right;
        if (mMode == MODE_MATCH_EDGE) {
            left = d.mLeft;
            right = d.mRight;
        } else if (mMode == MODE_WRAP_CONTENT) {
            left = d.mContentLeft;
            right = d.mContentRight;
        } else {
            left = d.mLeft + (d.width() - mLineWidth) / 2;
            right = d.mLeft + (d.width() + mLineWidth) / 2;
        }
        return new float[]{left, right};
    }

    /** The line's current bounds, in this view's coordinates. */
    public RectF getLineRect() {
        return new RectF(mLineRect);
    }

    public int getMode() {
        return mMode;
    }

    public void setMode(int mode) {
        if (mode != MODE_MATCH_EDGE && mode != MODE_WRAP_CONTENT && mode != MODE_EXACTLY) {
            throw new IllegalArgumentException("mode " + mode + " not supported.");
        }
        mMode = mode;
        update();
    }

    public float getLineHeight() {
        return mLineHeight;
    }

    public void setLineHeight(float lineHeight) {
        mLineHeight = lineHeight;
        update();
    }

    public float getLineWidth() {
        return mLineWidth;
    }

    public void setLineWidth(float lineWidth) {
        mLineWidth = lineWidth;
        update();
    }

    public float getRoundRadius() {
        return mRoundRadius;
    }

    public void setRoundRadius(float roundRadius) {
        mRoundRadius = roundRadius;
        invalidate();
    }

    public List<Integer> getColors() {
        return mColors;
    }

    public void setColors(Integer... colors) {
        mColors = Arrays.asList(colors);
        update();
    }

    public Paint getPaint() {
        return mPaint;
    }
}
