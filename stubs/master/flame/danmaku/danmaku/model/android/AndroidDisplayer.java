// Stand-in for DanmakuFlameMaster (master.flame.danmaku): the canvas displayer and its paint configuration.
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.IDisplayer;

public class AndroidDisplayer implements IDisplayer {
    private int width;
    private int height;
    public final DisplayerConfig mDisplayConfig = new DisplayerConfig();

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public int getWidth() {
        return width;
    }

    @Override
    public int getHeight() {
        return height;
    }

    /** The paints used to measure and draw danmaku text. */
    public static class DisplayerConfig {
        public final TextPaint PAINT = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        public final TextPaint PAINT_DUPLICATE = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        public final Paint STROKE_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);
        public float scaleTextSize = 1.0f;
        public int danmakuStyle = IDisplayer.DANMAKU_STYLE_DEFAULT;
        public float strokeWidth = 3.5f;

        public DisplayerConfig() {
            STROKE_PAINT.setStyle(Paint.Style.STROKE);
            STROKE_PAINT.setStrokeWidth(strokeWidth);
        }

        /** The text paint set up for the danmaku's size and colour. */
        public TextPaint getPaint(BaseDanmaku danmaku, boolean fromWorkerThread) {
            TextPaint paint = fromWorkerThread ? PAINT_DUPLICATE : PAINT;
            float size = danmaku.textSize > 0 ? danmaku.textSize : 25f;
            paint.setTextSize(size * scaleTextSize);
            paint.setColor(danmaku.textColor);
            paint.setAlpha(Color.alpha(danmaku.textColor) == 0 ? 255 : Color.alpha(danmaku.textColor));
            return paint;
        }

        public Paint getStrokePaint(BaseDanmaku danmaku) {
            STROKE_PAINT.setColor(danmaku.textShadowColor);
            STROKE_PAINT.setStrokeWidth(strokeWidth);
            return STROKE_PAINT;
        }

        public boolean hasStroke() {
            return danmakuStyle == IDisplayer.DANMAKU_STYLE_STROKEN || danmakuStyle == IDisplayer.DANMAKU_STYLE_DEFAULT;
        }
    }
}
