/*
 * Draws the line_divider drawable across the padded width of a RecyclerView, just below each
 * attached child, on top of the item views.
 */
package com.sytevik.iitprep.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.sytevik.iitprep.R;

public class SimpleDividerItem extends RecyclerView.ItemDecoration {

    private Drawable mDivider;

    public SimpleDividerItem(Context context) {
        try {
            mDivider = context.getResources().getDrawable(R.drawable.line_divider);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        try {
            // Left and right come from the list's padding, so every divider spans the same
            // horizontal extent.
            int left = parent.getPaddingLeft();
            int right = parent.getWidth() - parent.getPaddingRight();

            int childCount = parent.getChildCount();
            // Only the currently attached children get a divider, the last one included.
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);

                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

                // The divider starts below the child's bottom margin and is as tall as the
                // drawable's intrinsic height. No item offset is reserved, so it overlaps whatever
                // is drawn there.
                int top = child.getBottom() + params.bottomMargin;
                int bottom = top + mDivider.getIntrinsicHeight();

                mDivider.setBounds(left, top, right, bottom);
                mDivider.draw(c);
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
