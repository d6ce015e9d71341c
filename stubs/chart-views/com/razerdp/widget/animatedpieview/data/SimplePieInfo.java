// Stand-in for the AnimatedPieView library (not served by any registry): one pie slice, its value,
// colour, label and label typeface.
package com.razerdp.widget.animatedpieview.data;

import android.graphics.Typeface;

public class SimplePieInfo {
    private final double value;
    private final int color;
    private final String desc;
    private Typeface typeFace = Typeface.DEFAULT;

    public SimplePieInfo(double value, int color, String desc) {
        this.value = value;
        this.color = color;
        this.desc = desc;
    }

    public SimplePieInfo setTypeFace(Typeface typeFace) {
        this.typeFace = typeFace;
        return this;
    }

    public double getValue() {
        return value;
    }

    public int getColor() {
        return color;
    }

    public String getDesc() {
        return desc;
    }

    public Typeface getTypeFace() {
        return typeFace;
    }
}
