/*
 * A TextView that draws in the typeface SplashActivity keeps in the static field
 * tf_openSans_regular; the field is read when each view is built, so a typeface loaded later never
 * reaches views that already exist.
 */
package com.sytevik.iitprep.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.sytevik.iitprep.SplashActivity;

public class OpenSansRegularTextView extends AppCompatTextView {
    public OpenSansRegularTextView(Context context) {
        super(context);
        init();
    }

    public OpenSansRegularTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public OpenSansRegularTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Applies SplashActivity.tf_openSans_regular to every constructor path. The layout editor skips it
     * because the typeface is not loaded there.
     */
    private void init() {
        try{
            if (!isInEditMode())
                setTypeface(SplashActivity.tf_openSans_regular);
        }catch (Exception e){
            // A failure is only logged, and the view keeps the typeface its attributes gave it.
            e.printStackTrace();
        }

    }
}
