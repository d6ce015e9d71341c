/*
 * Every constructor calls init, which installs an outline provider and turns on clipping to it.
 * Drawing is then cut to a rounded rectangle whose corner radius is half the shorter side.
 */
package com.sytevik.iitprep.customview;

import android.content.Context;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewOutlineProvider;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to its outline: a circle when square, otherwise fully rounded ends.
 */
public class RoundedImageView extends AppCompatImageView {
    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // With a 100×40 view the radius is 20, giving semicircular ends; with 80×80 the
                // radius is 40, which gives a circle.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), Math.min(view.getWidth(), view.getHeight()) / 2f);
            }
        });
        setClipToOutline(true);
    }
}
