// Stand-in for the CustomGaugeView library (not served by any registry): a 270-degree gauge whose
// arc is filled to the target value on a 0 to 100 scale, with the range ends labelled on request.
package com.ntt.customgaugeview.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GaugeView extends View {
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private static final float MAX_VALUE = 100f;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint valuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean showRangeValues;
    private float targetValue;

    public GaugeView(Context context) {
        this(context, null);
    }

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setColor(Color.LTGRAY);
        valuePaint.setStyle(Paint.Style.STROKE);
        valuePaint.setColor(Color.rgb(0x4C, 0xAF, 0x50));
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setShowRangeValues(boolean showRangeValues) {
        this.showRangeValues = showRangeValues;
        invalidate();
    }

    public void setTargetValue(float targetValue) {
        this.targetValue = Math.max(0, Math.min(MAX_VALUE, targetValue));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        float strokeWidth = size / 12;
        float radius = size / 2 - strokeWidth;
        if (radius <= 0) return;
        float centerX = getWidth() / 2f;
        float centerY = getHeight() / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        trackPaint.setStrokeWidth(strokeWidth);
        valuePaint.setStrokeWidth(strokeWidth);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(oval, START_ANGLE, SWEEP_ANGLE * targetValue / MAX_VALUE, false, valuePaint);
        textPaint.setTextSize(strokeWidth * 1.5f);
        canvas.drawText(String.valueOf(Math.round(targetValue)), centerX, centerY + strokeWidth / 2, textPaint);
        if (showRangeValues) {
            float labelY = centerY + radius * 0.71f + strokeWidth * 1.5f;
            canvas.drawText("0", centerX - radius * 0.71f, labelY, textPaint);
            canvas.drawText(String.valueOf((int) MAX_VALUE), centerX + radius * 0.71f, labelY, textPaint);
        }
    }
}
