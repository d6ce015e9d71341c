/*
 * Measures an image view so its width comes from the parent's width spec and its height follows
 * the drawable's aspect ratio. With no drawable set, it falls back to normal ImageView measuring.
 */
package com.sytevik.iitprep.customview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that keeps the drawable's aspect ratio at the measured width.
 */

public class ResizableImageView extends AppCompatImageView {
    public ResizableImageView(Context context,AttributeSet attr){
        super(context,attr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            Drawable d = getDrawable();

            if (d != null) {
                int width = View.MeasureSpec.getSize(widthMeasureSpec);
                // The height is rounded up. For a width of 1080 and a 400x300 drawable: ceil(1080
                // * 300 / 400) = 810. The spec mode and height spec are not consulted.
                int height = (int) Math.ceil((float) width * (float) d.getIntrinsicHeight() / (float) d.getIntrinsicWidth());
                setMeasuredDimension(width, height);
            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    public ResizableImageView(Context context){
        super(context);
    }

}
