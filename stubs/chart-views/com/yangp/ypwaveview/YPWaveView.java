// Stand-in for the YPWaveView library (not served by any registry): a circle filled from the bottom
// to the progress level (0 to 100) under a wavy top edge; startAnimation() raises the fill to it.
package com.yangp.ypwaveview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class YPWaveView extends View {
    /**
     * The wave and border colours are fixed here, while the library's view lets XML attributes and
     * setters choose them.
     */
    private static final int WAVE_COLOR = Color.rgb(0x4C, 0xAF, 0x50);
    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final Path wavePath = new Path();
    private int progress;
    private float shownLevel = 1f;

    public YPWaveView(Context context) {
        this(context, null);
    }

    public YPWaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wavePaint.setColor(WAVE_COLOR);
        borderPaint.setColor(WAVE_COLOR);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(4);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public void startAnimation() {
        // This stub raises the fill once over a second and leaves the wave still, while the
        // library's view keeps its waves moving.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(1000);
        animator.addUpdateListener(animation -> {
            shownLevel = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = Math.min(getWidth(), getHeight()) / 2f - borderPaint.getStrokeWidth();
        if (radius <= 0) return;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        float top = centerY + radius - 2 * radius * progress / 100f * shownLevel;
        float amplitude = radius / 12;
        wavePath.reset();
        wavePath.moveTo(centerX - radius, top);
        for (float x = -radius; x <= radius; x += radius / 8) {
            wavePath.lineTo(centerX + x, top + amplitude * (float) Math.sin(Math.PI * x / radius * 2));
        }
        wavePath.lineTo(centerX + radius, centerY + radius);
        wavePath.lineTo(centerX - radius, centerY + radius);
        wavePath.close();
        clipPath.reset();
        clipPath.addCircle(centerX, centerY, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        if (progress > 0) canvas.drawPath(wavePath, wavePaint);
        canvas.restore();
        canvas.drawCircle(centerX, centerY, radius, borderPaint);
    }
}
