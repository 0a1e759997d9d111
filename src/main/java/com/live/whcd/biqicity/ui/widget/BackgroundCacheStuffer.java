/*
 * Draws danmaku (scrolling chat text) with a framed background. measure() enlarges each item's
 * cached area by 200 px in width and 20 px in height. drawText() shifts the text 150 px right and
 * 20 px down inside that area. drawBackground() reads the paintWidth and paintHeight that
 * measure() stored and stretches a nine-patch frame chosen by the app's current chat bean guard
 * code. Outlines are switched off.
 */
package com.live.whcd.biqicity.ui.widget;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.live.whcd.biqicity.App;
import com.live.whcd.biqicity.R;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.SpecialDanmaku;
import master.flame.danmaku.danmaku.model.android.SimpleTextCacheStuffer;

public class BackgroundCacheStuffer extends SimpleTextCacheStuffer {

    /**
     * Only changed in drawBackground's empty-guard-code case. measure's and drawText's paint
     * parameters hide this field.
     */
    final Paint paint = new Paint();

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // 绘制padding
        danmaku.padding = 20;
        // 在 paintWidth 基础上增加padding
        float paintWidth = 0, paintHeight = 0f;
        // Single-line case: the whole text's width plus 200 and one line's height plus 20. With
        // null text the area is just 200 by 20.
        if (danmaku.lines == null) {
            if (danmaku.text != null) {
                paintWidth = paint.measureText(danmaku.text.toString());
                paintHeight = getCacheHeight(danmaku, paint);
            }
            danmaku.paintWidth = paintWidth + 200;
            danmaku.paintHeight = paintHeight + 20;
        } else {
            // Multi-line case: the widest non-empty line plus 200, and line count times line
            // height plus 20. For example, 3 lines of height 30 give 110.
            float cacheHeight = getCacheHeight(danmaku, paint);
            for (String line : danmaku.lines) {
                if (line.length() > 0) {
                    final float measureText = paint.measureText(line);
                    paintWidth = Math.max(measureText, paintWidth);
                }
            }
            danmaku.paintWidth = paintWidth + 200;
            danmaku.paintHeight = danmaku.lines.length * cacheHeight + 20;
        }
    }

    @Override
    protected void drawText(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, TextPaint paint, boolean fromWorkerThread) {
            // Gives items built on the worker thread full opacity for SpecialDanmaku.
            if (fromWorkerThread && danmaku instanceof SpecialDanmaku) {
                paint.setAlpha(255);
            }
            if (lineText != null) {
                // The 150 px offset leaves 50 px of the added 200 px width at the right of the
                // text.
                canvas.drawText(lineText, left + 150, top + 20, paint);
            } else {
                canvas.drawText(danmaku.text.toString(), left + 150, top + 20, paint);
            }
    }

    @Override
    public void drawBackground(BaseDanmaku danmaku, Canvas canvas, float left, float top) {

        // Without a chat bean, no background is drawn.
        if (App.Companion.getChatBean()==null){
            return;
        }
        Bitmap bitmap=null;
        // Guard codes "1" to "3" each pick a frame drawable. Any other code leaves bitmap null, so
        // no frame is drawn.
        switch (App.Companion.getChatBean().getGuardCode()){
            case "":
                paint.setColor(0xFFFFFF);
                bitmap=null;
                break;
            case "1":
                bitmap= BitmapFactory.decodeResource(App.Companion.getContext().getResources(), R.drawable.icon_junwang_danmu);
                break;
            case "2":
                bitmap=BitmapFactory.decodeResource(App.Companion.getContext().getResources(), R.drawable.icon_qinwang_danmu);
                break;
            case "3":
                bitmap=BitmapFactory.decodeResource(App.Companion.getContext().getResources(), R.drawable.icon_guowang_danmu);
                break;
        }
        if (bitmap!=null){
            // The stretch regions come from the chunk stored in the nine-patch drawable.
            NinePatch drawable=new NinePatch(bitmap,bitmap.getNinePatchChunk(),null);
            // The frame is inset 2 px on each side. It runs from 10 px below top to 12 px below
            // the measured height.
            drawable.draw(canvas,new RectF(2+left,top+10,left+(danmaku.paintWidth)-2,top+(danmaku.paintHeight)+12));
        }

    }

    @Override
    public void drawStroke(BaseDanmaku danmaku, String lineText, Canvas canvas, float left, float top, Paint paint) {
        // 禁用描边绘制
    }
}
