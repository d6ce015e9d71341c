// Stand-in for the AnimatedPieView library (not served by any registry): draws the configured
// slices as arcs (a ring in stroke mode), each sized by its share of the total, with their labels.
package com.razerdp.widget.animatedpieview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

/**
 * Labels sit on the ring in stroke mode, or at 60% of the radius inside a filled slice; the
 * library draws them outside the pie, joined to their slices by guide lines.
 */
public class AnimatedPieView extends View {
    private final Paint slicePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private AnimatedPieViewConfig config;

    public AnimatedPieView(Context context) {
        this(context, null);
    }

    public AnimatedPieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void applyConfig(AnimatedPieViewConfig config) {
        this.config = config;
    }

    public void start() {
        // Here start() only redraws the finished pie at once, while the library's start() animates
        // the slices drawing in.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (config == null) return;
        double total = 0;
        for (SimplePieInfo info : config.data) total += Math.max(0, info.getValue());
        if (total <= 0) return;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        float radius = size / 2 * config.pieRadiusRatio - (config.strokeMode ? config.strokeWidth / 2f : 0);
        if (radius <= 0) return;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        oval.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);
        slicePaint.setStyle(config.strokeMode ? Paint.Style.STROKE : Paint.Style.FILL);
        slicePaint.setStrokeWidth(config.strokeWidth);
        textPaint.setTextSize(config.textSize);
        float angle = config.startAngle;
        for (SimplePieInfo info : config.data) {
            float sweep = (float) (Math.max(0, info.getValue()) / total * 360);
            slicePaint.setColor(info.getColor());
            canvas.drawArc(oval, angle + config.splitAngle / 2, Math.max(0, sweep - config.splitAngle), !config.strokeMode, slicePaint);
            if (config.drawText && sweep > 0 && info.getDesc() != null) {
                double middle = Math.toRadians(angle + sweep / 2);
                float labelRadius = config.strokeMode ? radius : radius * 0.6f;
                textPaint.setTypeface(info.getTypeFace());
                canvas.drawText(info.getDesc(), centerX + labelRadius * (float) Math.cos(middle),
                        centerY + labelRadius * (float) Math.sin(middle) + config.textSize / 3, textPaint);
            }
            angle += sweep;
        }
    }
}
