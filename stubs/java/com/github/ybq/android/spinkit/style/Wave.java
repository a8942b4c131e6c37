// Stand-in for SpinKit's Wave style (com.github.ybq:Android-SpinKit), which is not served here.
package com.github.ybq.android.spinkit.style;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Five bars whose heights follow the level the ProgressBar animates, so they move as a wave.
 */
public class Wave extends Drawable {
    private static final int BARS = 5;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width() / (BARS * 2f - 1);
        double phase = getLevel() / 10000.0 * 2 * Math.PI;
        for (int i = 0; i < BARS; i++) {
            // Bar heights follow the level the ProgressBar animates, whereas SpinKit's Wave runs
            // animators of its own.
            float half = bounds.height() * (0.2f + 0.3f * (float) Math.abs(Math.sin(phase - i * 0.6)));
            float left = bounds.left + i * 2 * width;
            canvas.drawRect(left, bounds.exactCenterY() - half, left + width, bounds.exactCenterY() + half, paint);
        }
    }

    @Override
    protected boolean onLevelChange(int level) {
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
