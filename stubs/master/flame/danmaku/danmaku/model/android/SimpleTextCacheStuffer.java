// Stand-in for DanmakuFlameMaster (master.flame.danmaku): plain text danmaku drawing (background, stroke, text per line).
package master.flame.danmaku.danmaku.model.android;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextPaint;

import java.util.HashMap;
import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;

public class SimpleTextCacheStuffer extends BaseCacheStuffer {
    private final Map<Float, Float> textHeightCache = new HashMap<>();

    /** Line height for the paint's text size (font spacing), cached per size. */
    protected float getCacheHeight(BaseDanmaku danmaku, Paint paint) {
        Float size = paint.getTextSize();
        Float height = textHeightCache.get(size);
        if (height == null) {
            Paint.FontMetrics fm = paint.getFontMetrics();
            height = fm.descent - fm.ascent + fm.leading;
            if (height <= 0) {
                // no font metrics available: use the text size
                height = paint.getTextSize();
            }
            textHeightCache.put(size, height);
        }
        return height;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        float w = 0;
        float lineHeight = getCacheHeight(danmaku, paint);
        float h;
        if (danmaku.lines == null) {
            if (danmaku.text != null) {
                w = paint.measureText(danmaku.text.toString());
            }
            h = lineHeight;
        } else {
            for (String line : danmaku.lines) {
                if (line.length() > 0) {
                    w = Math.max(w, paint.measureText(line));
                }
            }
            h = danmaku.lines.length * lineHeight;
        }
        danmaku.paintWidth = w + 2 * danmaku.padding;
        danmaku.paintHeight = h + 2 * danmaku.padding;
    }

    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
    }

    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        if (lineText != null) {
            canvas.drawText(lineText, left, top, paint);
        } else if (danmaku.text != null) {
            canvas.drawText(danmaku.text.toString(), left, top, paint);
        }
    }

    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
                            TextPaint paint, boolean fromWorkerThread) {
        if (lineText != null) {
            canvas.drawText(lineText, left, top, paint);
        } else if (danmaku.text != null) {
            canvas.drawText(danmaku.text.toString(), left, top, paint);
        }
    }

    /**
     * Only the stroke style is drawn here; the library's version also applies the shadow and
     * projection styles and draws underlines and borders, which this stub skips.
     */
    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top,
                            boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        float x = left + danmaku.padding;
        float y = top + danmaku.padding;
        drawBackground(danmaku, canvas, left, top);
        TextPaint paint = displayerConfig.getPaint(danmaku, fromWorkerThread);
        boolean stroke = displayerConfig.hasStroke();
        float lineHeight = getCacheHeight(danmaku, paint);
        float baselineOffset = paint.ascent() < 0 ? -paint.ascent() : paint.getTextSize();
        if (danmaku.lines != null) {
            for (int i = 0; i < danmaku.lines.length; i++) {
                String line = danmaku.lines[i];
                if (line.length() == 0) {
                    continue;
                }
                float lineTop = y + i * lineHeight + baselineOffset;
                if (stroke) {
                    drawStroke(danmaku, line, canvas, x, lineTop, displayerConfig.getStrokePaint(danmaku));
                }
                drawText(danmaku, line, canvas, x, lineTop, paint, fromWorkerThread);
            }
        } else {
            float lineTop = y + baselineOffset;
            if (stroke) {
                drawStroke(danmaku, null, canvas, x, lineTop, displayerConfig.getStrokePaint(danmaku));
            }
            drawText(danmaku, null, canvas, x, lineTop, paint, fromWorkerThread);
        }
    }

    @Override
    public void clearCaches() {
        textHeightCache.clear();
    }
}
