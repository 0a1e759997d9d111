// Stand-in for android-gif-drawable (pl.droidsonroids.gif, native-only decoder): a Drawable showing
// the resource decoded as a plain bitmap (a GIF's first frame), or a placeholder colour when it
// can't be decoded. start() "plays" it once: after DURATION_MS on the main looper every
// AnimationListener gets onAnimationCompleted(0).
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends Drawable implements Animatable {

    /** How long one play-through of the stand-in lasts. */
    public static final int DURATION_MS = 1000;
    /** Shown when the resource can't be decoded (a light grey). */
    public static final int PLACEHOLDER_COLOR = 0xFFCCCCCC;

    private final Bitmap bitmap;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable completion = this::complete;
    private boolean running;

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException {
        Bitmap decoded = null;
        try {
            decoded = BitmapFactory.decodeResource(res, id);
        } catch (RuntimeException ignored) {
            // left null: the placeholder colour is drawn
        }
        bitmap = decoded;
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public int getDuration() {
        return DURATION_MS;
    }

    @Override
    public void start() {
        if (running) return;
        running = true;
        handler.postDelayed(completion, DURATION_MS);
    }

    @Override
    public void stop() {
        running = false;
        handler.removeCallbacks(completion);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    private void complete() {
        running = false;
        for (AnimationListener l : listeners) l.onAnimationCompleted(0);
    }

    @Override
    public void draw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, null, getBounds(), paint);
        } else {
            int alpha = paint.getAlpha();
            paint.setColor(PLACEHOLDER_COLOR);
            paint.setAlpha(alpha);
            canvas.drawRect(getBounds(), paint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return bitmap != null ? bitmap.getWidth() : -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return bitmap != null ? bitmap.getHeight() : -1;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
