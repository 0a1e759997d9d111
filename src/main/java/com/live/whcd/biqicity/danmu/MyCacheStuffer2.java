package com.live.whcd.biqicity.danmu;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;

import androidx.core.content.ContextCompat;

import com.live.whcd.biqicity.App;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;

/**
 * Danmaku drawn over its own background. Each item's tag is the Map that LiveActivity builds:
 * "backgroundId" (a drawable id, 0 for none, usually a nine-patch banner for guards, nobles and
 * fans) and "leftPadding" / "topPadding" / "rightPadding" / "bottomPadding" in pixels, which put
 * the text inside that banner. Items without such a tag are drawn as plain text.
 */
public class MyCacheStuffer2 extends SimpleTextCacheStuffer {

    private int intOf(BaseDanmaku danmaku, String key) {
        if (!(danmaku.tag instanceof Map)) {
            return 0;
        }
        Object value = ((Map<?, ?>) danmaku.tag).get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        super.measure(danmaku, paint, fromWorkerThread);
        danmaku.paintWidth += intOf(danmaku, "leftPadding") + intOf(danmaku, "rightPadding");
        danmaku.paintHeight += intOf(danmaku, "topPadding") + intOf(danmaku, "bottomPadding");
    }

    @Override
    protected void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {
        int backgroundId = intOf(danmaku, "backgroundId");
        if (backgroundId == 0) {
            return;
        }
        Context context = App.Companion.getContext();
        Drawable background;
        try {
            background = ContextCompat.getDrawable(context, backgroundId);
        } catch (RuntimeException e) {
            return;
        }
        if (background == null) {
            return;
        }
        background.setBounds(Math.round(left), Math.round(top),
                Math.round(left + danmaku.paintWidth), Math.round(top + danmaku.paintHeight));
        background.draw(canvas);
    }

    @Override
    protected void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        super.drawStroke(danmaku, lineText, canvas,
                left + intOf(danmaku, "leftPadding"), top + intOf(danmaku, "topPadding"), paint);
    }

    @Override
    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top,
                            TextPaint paint, boolean fromWorkerThread) {
        super.drawText(danmaku, lineText, canvas,
                left + intOf(danmaku, "leftPadding"), top + intOf(danmaku, "topPadding"), paint, fromWorkerThread);
    }
}
