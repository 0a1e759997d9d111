/*
 * A danmaku renderer for the flame danmaku library whose data comes from a Map in danmaku.tag,
 * with key "content" and optional keys "inRoom" and "color". measure sizes each row as the text
 * width plus a leading area IMAGEHEIGHT wide plus the margins, at IMAGEHEIGHT tall. drawDanmaku
 * paints an optional nine-patch banner over that same rectangle, then draws the text after the
 * leading area. Entry notices are drawn in yellow and white; other danmaku use the tag colour or
 * white.
 */
package com.live.whcd.biqicity.ui.widget;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextPaint;

import com.live.whcd.biqicity.App;
import com.live.whcd.biqicity.R;

import java.util.Map;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.BaseCacheStuffer;

public class MyCacheStuffer extends BaseCacheStuffer {

    int count = 1;
    /* 弹幕布局相关 */
    private float LEFTMARGE;//文字左边的边距
    private float RIGHTMARGE;//文字右边的边距
    private float IMAGEHEIGHT;
    private int TEXT_RIGHT_PADDING;
    private float TEXT_SIZE;//文本字体大小
    private Activity mActivity;
    /**
     * Holds the danmaku drawn most recently; drawDanmaku compares it by reference.
     */
    BaseDanmaku drawn;

    /**
     * All sizes are resource dimensions already converted to pixels.
     */
    public MyCacheStuffer(Activity mActivity) {

        LEFTMARGE = mActivity.getResources().getDimension(R.dimen.sp_0);
        RIGHTMARGE = mActivity.getResources().getDimension(R.dimen.sp_0);
        IMAGEHEIGHT = mActivity.getResources().getDimension(R.dimen.DIMEN_55PX);
        TEXT_SIZE = mActivity.getResources().getDimension(R.dimen.sp_14);
        this.mActivity=mActivity;
    }

    @Override
    public void measure(BaseDanmaku danmaku, TextPaint paint, boolean fromWorkerThread) {
        // danmaku.tag 中保存弹幕内容
        Map hashMap = (Map) danmaku.tag;
        // Without "content", paintWidth and paintHeight are left as they were.
        if (!hashMap.containsKey("content")) {
            return;
        }
        String content = (String) hashMap.get("content");
        paint.setTextSize(TEXT_SIZE);
        //计算弹幕宽高，必须准确，否则弹幕可能无法更新到屏幕上
        danmaku.paintWidth = paint.measureText(content) + IMAGEHEIGHT + LEFTMARGE + RIGHTMARGE;
        danmaku.paintHeight = IMAGEHEIGHT;

    }

    @Override
    public void drawDanmaku(BaseDanmaku danmaku, Canvas canvas, float left, float top, boolean fromWorkerThread, AndroidDisplayer.DisplayerConfig displayerConfig) {
        // A second call for the danmaku drawn last paints nothing.
        if (drawn == danmaku) {
            return;
        }
        Map hashMap = (Map) danmaku.tag;
        if (hashMap == null || !hashMap.containsKey("content")) {
            return;
        }
        drawn = danmaku;

        Boolean isInRoomHello = false;
        if (hashMap.containsKey("inRoom")) {
            isInRoomHello = ((Boolean) hashMap.get("inRoom")).booleanValue();
        }

        StringBuilder sb = new StringBuilder();
        String content = (String) hashMap.get("content");
        sb.append(content);

        Paint paint = new Paint();
        // A fresh Paint with the same TEXT_SIZE as measure keeps the drawn text within the
        // measured width.
        paint.setTextSize(TEXT_SIZE);
        if (App.Companion.getChatBean() != null) {
            String guardCode = App.Companion.getChatBean().getGuardCode();
            int isNoble = App.Companion.getChatBean().getIsNoble();
            Bitmap bitmap = null;
            //设置背景图以及拉伸属性
            int measureTextWidth = (int) paint.measureText(content);
            NinePatch np = null;
            RectF rectF = new RectF(left, top, left + IMAGEHEIGHT + measureTextWidth + LEFTMARGE + RIGHTMARGE, IMAGEHEIGHT + top);

            // Banner priority is guard code "1", "2", "3", then noble, then fan level above 6;
            // with none of these no banner is drawn.
            if (guardCode.equals("1")) {

                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.danmu_junwang);
            } else if (guardCode.equals("2")) {
                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.danmu_qinwang);
            } else if (guardCode.equals("3")) {
                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.danmu_guowang);
            } else if (isNoble == 1) {
                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.guard_hengfu);
            } else if (App.Companion.getChatBean().getFansLv() > 6) {

                bitmap = BitmapFactory.decodeResource(mActivity.getResources(), R.drawable.bg_fans_inroom);
            }
            if (bitmap != null) {
                byte[] chunk = bitmap.getNinePatchChunk();
                // The nine-patch chunk stretches the banner to fill rectF.
                np = new NinePatch(bitmap, chunk, null);
                np.draw(canvas, rectF);
            }
        }
        // Text begins after the leading area and the left margin.
        left = left + IMAGEHEIGHT + LEFTMARGE;

        // 文字垂直居中，取整后再下移
        top = (int) (top + IMAGEHEIGHT / 2 - (paint.getFontMetrics().top / 2) - (paint.getFontMetrics().bottom / 2)) + 4;

        if (isInRoomHello != null && isInRoomHello) {
            paint.setColor(Color.YELLOW);

            // Content must contain a comma; the part before the last comma is drawn yellow, 40 px
            // further right.
            canvas.drawText(content.substring(0, content.lastIndexOf(",")), 40 + left, top, paint);

            float[] arrays = new float[content.length()];
            paint.getTextWidths(content, arrays);

            float f = 0;
            // f ends up as the width of the whole content, which positions the trailing white
            // label.
            for (int i = 0; i < arrays.length; i++) {
                f = f + arrays[i];
            }

            paint.setColor(Color.WHITE);
            canvas.drawText("进入直播间", left + f - 95, top, paint);
        } else {

            // The tag colour is hex without alpha and gets an "FF" prefix, so "ff0000" becomes
            // "#FFFF0000"; with no colour the text is white.
            paint.setColor(Color.parseColor("#" + (hashMap.get("color") != null ? "FF" + ((String) hashMap.get("color")).toUpperCase() : "FFFFFF")));
            canvas.drawText(content, left, top + 5, paint);
        }
    }

    @Override
    public void clearCaches() {

    }

}
