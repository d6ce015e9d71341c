// Stand-in for the AnimatedPieView library (not served by any registry): the settings the app
// chains. AnimatedPieView draws the slices with the values kept here; animation, touch and shadow
// settings are accepted and not used, as the stand-in draws a still pie.
package com.razerdp.widget.animatedpieview;

import com.razerdp.widget.animatedpieview.data.SimplePieInfo;

import java.util.ArrayList;
import java.util.List;

public class AnimatedPieViewConfig {
    final List<SimplePieInfo> data = new ArrayList<>();
    float startAngle;
    boolean drawText;
    boolean strokeMode;
    int strokeWidth;
    float textSize = 32;
    float splitAngle;
    float pieRadiusRatio = 1f;

    public AnimatedPieViewConfig addData(SimplePieInfo info, boolean autoDesc) {
        data.add(info);
        return this;
    }

    public AnimatedPieViewConfig startAngle(float startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public AnimatedPieViewConfig drawText(boolean drawText) {
        this.drawText = drawText;
        return this;
    }

    public AnimatedPieViewConfig strokeMode(boolean strokeMode) {
        this.strokeMode = strokeMode;
        return this;
    }

    public AnimatedPieViewConfig strokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public AnimatedPieViewConfig textSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public AnimatedPieViewConfig splitAngle(float splitAngle) {
        this.splitAngle = splitAngle;
        return this;
    }

    public AnimatedPieViewConfig pieRadiusRatio(float pieRadiusRatio) {
        this.pieRadiusRatio = pieRadiusRatio;
        return this;
    }

    public AnimatedPieViewConfig animatePie(boolean animatePie) {
        return this;
    }

    public AnimatedPieViewConfig canTouch(boolean canTouch) {
        return this;
    }

    public AnimatedPieViewConfig duration(long duration) {
        return this;
    }

    /**
     * textMargin is ignored because this stub draws labels on the slices, while the library uses
     * it to set how far labels sit from the pie.
     */
    public AnimatedPieViewConfig textMargin(int textMargin) {
        return this;
    }

    public AnimatedPieViewConfig animOnTouch(boolean animOnTouch) {
        return this;
    }

    public AnimatedPieViewConfig floatShadowRadius(float floatShadowRadius) {
        return this;
    }

    public AnimatedPieViewConfig floatExpandSize(float floatExpandSize) {
        return this;
    }
}
